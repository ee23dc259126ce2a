package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.Button;

import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LettersQuizTest extends QuizRules {

    @Before
    public void open() throws Exception {
        open(LettersAndNumbersTriviaActivity.class, "LettersandAnimals.plist", "LETTERTITLE", "LETTERSOUND");
    }

    @Override
    MediaPlayer mp() {
        return ((LettersAndNumbersTriviaActivity) quiz).mp;
    }

    /** The letter, or the character of ID 26's and the digits' codes; over the rounds codes come up too. */
    @Override
    Object face(NSDictionary entry) {
        int id = Integer.parseInt(text(entry, "ID"));
        String letter = text(entry, "LETTER");
        return id == 26 || id >= 29 ? String.valueOf((char) Integer.parseInt(letter)) : letter;
    }

    /** Letters and digits stand as text on transparent buttons. */
    @Override
    Object face(Button button) {
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) button.getBackground()).getColor());
        return button.getText().toString();
    }
}
