package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.Button;

import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PictureQuizTest extends QuizRules {
    private NSDictionary[] entries;
    private int[] colours;

    @Before
    public void open() throws Exception {
        open(TriviaGameActivity.class);
        entries = entries(quiz, "MASTER_AR.plist");
        colours = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            colours[i] = assetColour(quiz, text(entries[i], "NAME"));
        }
    }

    @Override
    MediaPlayer mp() {
        return ((TriviaGameActivity) quiz).mp;
    }

    /** Pictures are told apart by their colour. */
    @Override
    Button[] round() throws Exception {
        NSDictionary asked = null;
        int askedColour = 0;
        Set<Integer> others = new HashSet<>();
        for (int i = 0; i < entries.length; i++) {
            if (text(entries[i], "TITLE").equals(title())) {
                asked = entries[i];
                askedColour = colours[i];
            } else {
                others.add(colours[i]);
            }
        }
        assertEquals(text(asked, "SOUNDNAME") + ".mp3", sound(quiz, mp()));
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
}
