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

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rounds and answers that both quizzes share, run on each through its subclass. */
abstract class QuizRules {
    Activity quiz;
    ViewGroup layout;

    void open(Class<? extends Activity> screen) {
        decoder(400);
        quiz = Robolectric.buildActivity(screen).setup().get();
        layout = quiz.findViewById(R.id.fun_layout);
    }

    abstract MediaPlayer mp();

    /**
     * Checks the round on screen: the asked entry's title and sound, the entry on one button and two
     * other distinct entries on the others. Returns the buttons, the right one first.
     */
    abstract Button[] round() throws Exception;

    String title() {
        return ((TextView) quiz.findViewById(R.id.QuestionText)).getText().toString();
    }

    @Test
    public void aRightTapMarksPlaysAnimatesAndBringsANewRound() throws Exception {
        Button[] round = round();
        round[0].performClick();
        assertEquals(R.drawable.right, lastAdded(layout));
        assertTrue(sound(quiz, mp()).matches("passed[123]\\.mp3"));
        assertFalse(round[0].isEnabled() || round[1].isEnabled() || round[2].isEnabled());
        idle(quiz, 100);
        View animation = quiz.findViewById(R.id.mainAnimationImage);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(((AnimationDrawable) animation.getBackground()).isRunning());

        idle(quiz, 3000);
        assertNotEquals(R.drawable.right, lastAdded(layout));
        assertEquals(View.INVISIBLE, animation.getVisibility());
        Button[] next = round();
        assertTrue(next[0].isEnabled() && next[1].isEnabled() && next[2].isEnabled());
    }

    @Test
    public void otherButtonsAreWrongAndKeepTheRound() throws Exception {
        for (int i = 0; i < 80; i++) {
            Button[] round = round();
            String title = title();
            for (Button other : new Button[] {round[1], round[2]}) {
                other.performClick();
                assertEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(sound(quiz, mp()).matches("wrong[12]\\.mp3"));
                assertFalse(other.isEnabled());
                idle(quiz, 3000);
                assertNotEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(other.isEnabled());
                assertEquals(title, title());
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
        assertEquals("lvl.mp3", sound(quiz, mp()));
        idle(quiz, 4000);
        assertNotEquals(R.drawable.bg3splash, lastAdded(layout));
        assertFalse(right.isEnabled());
        idle(quiz, 1000);
        round();
        assertTrue(right.isEnabled());
    }
}
