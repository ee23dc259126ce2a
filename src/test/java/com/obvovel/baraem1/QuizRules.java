/*
 * Holds the tests both quizzes share; JUnit runs every test here once per subclass. Each
 * subclass's @Before calls open and supplies the player and the two face methods. round reads the
 * question text and finds the entry with that title, then checks the sound asked. It sorts the
 * three answer buttons into one right and two distinct wrong ones, right first. The tests then tap
 * and advance the main looper by fixed delays: 3 s for a mark, then a 400 ms clip before the next
 * round.
 */
package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dd.plist.NSDictionary;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** The rounds and answers that both quizzes share, run on each through its subclass. */
abstract class QuizRules {
    /**
     * Every clip lasts this long, and the waits before a new round add it.
     */
    private static final int CLIP_MS = 400;
    Activity quiz;
    ViewGroup layout;
    NSDictionary[] entries;
    private String titleKey;
    private String soundKey;

    /** Opens the quiz screen; its entries are asked by titleKey's text and soundKey's sound. */
    void open(Class<? extends Activity> screen, String plist, String titleKey, String soundKey) throws Exception {
        decoder(CLIP_MS);
        quiz = Robolectric.buildActivity(screen).setup().get();
        layout = quiz.findViewById(R.id.fun_layout);
        entries = entries(quiz, plist);
        this.titleKey = titleKey;
        this.soundKey = soundKey;
    }

    abstract MediaPlayer mp();

    /** What an entry looks like on its button. */
    abstract Object face(NSDictionary entry);

    /** What a button shows, to compare with an entry's face. */
    abstract Object face(Button button);

    /**
     * Checks the round on screen: the asked entry's title and sound, its face on one button and two
     * other distinct entries' faces on the others. Returns the buttons, the right one first.
     */
    Button[] round() throws Exception {
        // If no title matches, asked stays null and reading its sound throws, failing the test.
        NSDictionary asked = null;
        Set<Object> others = new HashSet<>();
        for (NSDictionary entry : entries) {
            if (text(entry, titleKey).equals(title())) {
                asked = entry;
            } else {
                // Faces go into a set, so entries that look alike count once.
                others.add(face(entry));
            }
        }
        assertEquals(text(asked, soundKey) + ".mp3", sound(quiz, mp()));
        Button[] buttons = new Button[3];
        // Wrong buttons fill slots 1 and 2 in screen order.
        int wrong = 1;
        for (int id : new int[] {R.id.answer1, R.id.answer2, R.id.answer3}) {
            Button button = quiz.findViewById(id);
            Object shown = face(button);
            if (shown.equals(face(asked))) {
                // A second button showing the right face fails here.
                assertEquals(null, buttons[0]);
                buttons[0] = button;
            } else {
                // Removing the face means two wrong buttons cannot show the same entry; the
                // message names a face that fits none.
                assertTrue(String.valueOf(shown), others.remove(shown));
                buttons[wrong++] = button;
            }
        }
        return buttons;
    }

    String title() {
        return ((TextView) quiz.findViewById(R.id.QuestionText)).getText().toString();
    }

    @Test
    public void aRightTapMarksPlaysAnimatesAndBringsANewRound() throws Exception {
        Button[] round = round();
        round[0].performClick();
        // A right tap adds the right mark and plays one of three passed clips.
        assertEquals(R.drawable.right, lastAdded(layout));
        assertTrue(sound(quiz, mp()).matches("passed[123]\\.mp3"));
        // All three answers stay disabled until the next round.
        assertFalse(round[0].isEnabled() || round[1].isEnabled() || round[2].isEnabled());
        // After 100 ms the celebration animation is visible and running.
        idle(quiz, 100);
        View animation = quiz.findViewById(R.id.mainAnimationImage);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(((AnimationDrawable) animation.getBackground()).isRunning());

        // By 3.1 s the mark is replaced, the animation hidden and lvl.mp3 playing, while the
        // answers are still off.
        idle(quiz, 3000);
        assertNotEquals(R.drawable.right, lastAdded(layout));
        assertEquals(View.INVISIBLE, animation.getVisibility());
        assertEquals("lvl.mp3", sound(quiz, mp()));
        assertFalse(round[0].isEnabled());
        // One more clip length later, the new round is set up with all answers enabled.
        idle(quiz, CLIP_MS);
        Button[] next = round();
        assertTrue(next[0].isEnabled() && next[1].isEnabled() && next[2].isEnabled());
    }

    @Test
    public void otherButtonsAreWrongAndKeepTheRound() throws Exception {
        // 80 rounds repeat the check over many questions and button positions.
        for (int i = 0; i < 80; i++) {
            Button[] round = round();
            String title = title();
            for (Button other : new Button[] {round[1], round[2]}) {
                other.performClick();
                assertEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(sound(quiz, mp()).matches("wrong[12]\\.mp3"));
                assertFalse(other.isEnabled());
                // 3 s after a wrong tap its mark is replaced and the button works again, with the
                // same question.
                idle(quiz, 3000);
                assertNotEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(other.isEnabled());
                assertEquals(title, title());
            }
            round[0].performClick();
            // 8100 ms covers a right answer's longest wait, the fifth round's splash: 3000 + 4000
            // + 1000 = 8000, plus a margin.
            idle(quiz, 8100);
        }
    }

    @Test
    public void everyFifthRightAnswerShowsTheSplashBeforeTheNextRound() throws Exception {
        // Four right answers, each followed by 3 s and a clip, bring no splash.
        for (int i = 1; i <= 4; i++) {
            round()[0].performClick();
            idle(quiz, 3000);
            assertNotEquals(R.drawable.bg3splash, lastAdded(layout));
            idle(quiz, CLIP_MS);
        }
        Button right = round()[0];
        right.performClick();
        idle(quiz, 3000);
        // The fifth right answer brings the splash 3 s later, with lvl.mp3 playing.
        assertEquals(R.drawable.bg3splash, lastAdded(layout));
        assertEquals("lvl.mp3", sound(quiz, mp()));
        // The splash is gone 4 s later, but the answers stay disabled until the round set up a
        // second after that.
        idle(quiz, 4000);
        assertNotEquals(R.drawable.bg3splash, lastAdded(layout));
        assertFalse(right.isEnabled());
        idle(quiz, 1000);
        round();
        assertTrue(right.isEnabled());
    }
}
