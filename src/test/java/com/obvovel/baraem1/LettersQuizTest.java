package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
public class LettersQuizTest {
    private LettersAndNumbersTriviaActivity quiz;
    private ViewGroup layout;
    private NSDictionary[] entries;

    @Before
    public void open() throws Exception {
        decoder(400);
        quiz = Robolectric.buildActivity(LettersAndNumbersTriviaActivity.class).setup().get();
        layout = quiz.findViewById(R.id.fun_layout);
        entries = entries(quiz, "LettersandAnimals.plist");
    }

    /** The text an entry should show: the letter, or the character of ID 26's and the digits' codes. */
    private static String character(NSDictionary entry) {
        int id = Integer.parseInt(text(entry, "ID"));
        String letter = text(entry, "LETTER");
        return id == 26 || id >= 29 ? String.valueOf((char) Integer.parseInt(letter)) : letter;
    }

    private String title() {
        return ((TextView) quiz.findViewById(R.id.QuestionText)).getText().toString();
    }

    /** Checks the round on screen and returns its buttons, the right one first. */
    private Button[] round() throws Exception {
        NSDictionary asked = null;
        Set<String> others = new HashSet<>();
        for (NSDictionary entry : entries) {
            if (text(entry, "LETTERTITLE").equals(title())) {
                asked = entry;
            } else {
                others.add(character(entry));
            }
        }
        assertEquals(text(asked, "LETTERSOUND") + ".mp3", sound(quiz, quiz.mp));
        Button[] buttons = new Button[3];
        int wrong = 1;
        for (int id : new int[] {R.id.answer1, R.id.answer2, R.id.answer3}) {
            Button button = quiz.findViewById(id);
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) button.getBackground()).getColor());
            String shown = button.getText().toString();
            if (shown.equals(character(asked))) {
                assertEquals(null, buttons[0]);
                buttons[0] = button;
            } else {
                assertTrue(shown, others.remove(shown));
                buttons[wrong++] = button;
            }
        }
        return buttons;
    }

    @Test
    public void aRoundAsksALetterAndARightTapBringsANewOne() throws Exception {
        Button[] round = round();
        round[0].performClick();
        assertEquals(R.drawable.right, lastAdded(layout));
        assertTrue(sound(quiz, quiz.mp).matches("passed[123]\\.mp3"));
        assertFalse(round[1].isEnabled());
        idle(quiz, 3000);
        assertNotEquals(R.drawable.right, lastAdded(layout));
        round();
        assertTrue(round[1].isEnabled());
    }

    @Test
    public void codesShowAsCharactersAndOtherButtonsAreWrong() throws Exception {
        for (int i = 0; i < 80; i++) {
            Button[] round = round();
            String title = title();
            for (Button other : new Button[] {round[1], round[2]}) {
                other.performClick();
                assertEquals(R.drawable.wrong, lastAdded(layout));
                assertTrue(sound(quiz, quiz.mp).matches("wrong[12]\\.mp3"));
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
    public void everyFifthRightAnswerShowsTheSplash() throws Exception {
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
        idle(quiz, 4000);
        assertNotEquals(R.drawable.bg3splash, lastAdded(layout));
        assertFalse(right.isEnabled());
        idle(quiz, 1000);
        round();
        assertTrue(right.isEnabled());
    }
}
