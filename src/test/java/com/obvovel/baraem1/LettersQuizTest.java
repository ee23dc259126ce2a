package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.Button;

import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LettersQuizTest extends QuizRules {
    private NSDictionary[] entries;

    @Before
    public void open() throws Exception {
        open(LettersAndNumbersTriviaActivity.class);
        entries = entries(quiz, "LettersandAnimals.plist");
    }

    @Override
    MediaPlayer mp() {
        return ((LettersAndNumbersTriviaActivity) quiz).mp;
    }

    /** The text an entry should show: the letter, or the character of ID 26's and the digits' codes. */
    private static String character(NSDictionary entry) {
        int id = Integer.parseInt(text(entry, "ID"));
        String letter = text(entry, "LETTER");
        return id == 26 || id >= 29 ? String.valueOf((char) Integer.parseInt(letter)) : letter;
    }

    /** Letters and digits stand as text on transparent buttons; over the rounds codes come up too. */
    @Override
    Button[] round() throws Exception {
        NSDictionary asked = null;
        Set<String> others = new HashSet<>();
        for (NSDictionary entry : entries) {
            if (text(entry, "LETTERTITLE").equals(title())) {
                asked = entry;
            } else {
                others.add(character(entry));
            }
        }
        assertEquals(text(asked, "LETTERSOUND") + ".mp3", sound(quiz, mp()));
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
}
