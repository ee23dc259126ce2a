package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PictureQuizTest {
    private TriviaGameActivity quiz;
    private ViewGroup layout;
    private NSDictionary[] entries;

    @Before
    public void open() throws Exception {
        decoder(400);
        quiz = Robolectric.buildActivity(TriviaGameActivity.class).setup().get();
        layout = quiz.findViewById(R.id.fun_layout);
        entries = entries(quiz, "MASTER_AR.plist");
    }

    /**
     * Checks the round on screen: the asked entry's title and sound, its picture on one button and
     * two other distinct entries' pictures on the others. Returns the right button first.
     */
    private Button[] round() throws Exception {
        String title = ((TextView) quiz.findViewById(R.id.QuestionText)).getText().toString();
        NSDictionary asked = null;
        Set<Integer> others = new HashSet<>();
        for (NSDictionary entry : entries) {
            if (text(entry, "TITLE").equals(title)) {
                asked = entry;
            } else {
                others.add(assetColour(quiz, text(entry, "NAME")));
            }
        }
        assertEquals(text(asked, "SOUNDNAME") + ".mp3", sound(quiz, quiz.mp));
        int askedColour = assetColour(quiz, text(asked, "NAME"));
        Button[] buttons = new Button[3];
        int wrong = 1;
        for (int id : new int[] {R.id.answer1, R.id.answer2, R.id.answer3}) {
            Button button = quiz.findViewById(id);
            int colour = colour(button.getBackground());
            if (colour == askedColour) {
                assertEquals(null, buttons[0]);
                buttons[0] = button;
            } else {
                assertTrue(others.remove(colour));
                buttons[wrong++] = button;
            }
        }
        return buttons;
    }

    private String title() {
        return ((TextView) quiz.findViewById(R.id.QuestionText)).getText().toString();
    }

    @Test
    public void aRightTapMarksPlaysAnimatesAndBringsANewRound() throws Exception {
        Button[] round = round();
        round[0].performClick();
        assertEquals(R.drawable.right, lastAdded(layout));
        assertTrue(sound(quiz, quiz.mp).matches("passed[123]\\.mp3"));
        assertFalse(round[0].isEnabled() || round[1].isEnabled() || round[2].isEnabled());
        idle(quiz, 100);
        View animation = quiz.findViewById(R.id.mainAnimationImage);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(((android.graphics.drawable.AnimationDrawable) animation.getBackground()).isRunning());

        idle(quiz, 3000);
        assertNotEquals(R.drawable.right, lastAdded(layout));
        assertEquals(View.INVISIBLE, animation.getVisibility());
        Button[] next = round();
        assertTrue(next[0].isEnabled() && next[1].isEnabled() && next[2].isEnabled());
    }

    @Test
    public void otherButtonsAreWrongAndKeepTheRound() throws Exception {
        for (int i = 0; i < 20; i++) {
            Button[] round = round();
            String title = title();
            for (Button other : new Button[] {round[1], round[2]}) {
                int picture = colour(other.getBackground());
                other.performClick();
                assertEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(sound(quiz, quiz.mp).matches("wrong[12]\\.mp3"));
                assertFalse(other.isEnabled());
                idle(quiz, 3000);
                assertNotEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(other.isEnabled());
                assertEquals(title, title());
                assertEquals(picture, colour(other.getBackground()));
            }
            round[0].performClick();
            idle(quiz, 8100);
        }
    }

    @Test
    public void everyFifthRightAnswerShowsTheSplashBeforeTheNextRound() throws Exception {
        for (int i = 1; i <= 4; i++) {
            round()[0].performClick();
            idle(quiz, 3000);
            assertNotEquals(R.drawable.bg3splash, lastAdded(layout));
        }
        Button right = round()[0];
        right.performClick();
        idle(quiz, 3000);
        assertEquals(R.drawable.bg3splash, lastAdded(layout));
        assertEquals("lvl.mp3", sound(quiz, quiz.mp));
        assertFalse(right.isEnabled());
        idle(quiz, 4000);
        assertNotEquals(R.drawable.bg3splash, lastAdded(layout));
        assertFalse(right.isEnabled());
        idle(quiz, 1000);
        round();
        assertTrue(right.isEnabled());
    }
}
