/*
 * Runs the shared quiz rules on the picture quiz, whose entries come from MASTER_AR.plist and are
 * asked by TITLE and SOUNDNAME. Pictures are told apart by the colour at pixel (1, 1). Each
 * asset's colour is read once in open, then compared with each button's background.
 */
package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;

import android.media.MediaPlayer;
import android.widget.Button;

import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PictureQuizTest extends QuizRules {
    /** Each picture's colour, which tells the pictures apart, by file name. */
    private final Map<String, Integer> colours = new HashMap<>();

    @Before
    public void open() throws Exception {
        open(TriviaGameActivity.class, "MASTER_AR.plist", "TITLE", "SOUNDNAME");
        for (NSDictionary entry : entries) {
            colours.put(text(entry, "NAME"), assetColour(quiz, text(entry, "NAME")));
        }
    }

    @Override
    MediaPlayer mp() {
        return ((TriviaGameActivity) quiz).mp;
    }

    @Override
    Object face(NSDictionary entry) {
        return colours.get(text(entry, "NAME"));
    }

    @Override
    Object face(Button button) {
        // A background that is not a bitmap gives 0.
        return colour(button.getBackground());
    }
}
