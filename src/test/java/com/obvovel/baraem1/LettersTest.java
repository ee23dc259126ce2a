/*
 * Drives the letter list screen through row taps, the letter button and the up and down buttons,
 * checking each letter's staged sequence against its entry in LettersandAnimals.plist. With clips
 * fixed at 400 ms, the letter shows first. After STEP_MS the animal step follows, and after
 * another the entry's SOUND plays. showsLetter and showsAnimal read the labels, the button, the
 * row highlight and the asset the MediaPlayer was last given, so each holds only at the moment it
 * is called.
 */
package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.plist.NSDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {
    /**
     * Each step waits for its clip and then a further second, so STEP_MS = 400 + 1000 = 1400 ms
     * moves one step on.
     */
    private static final int CLIP_MS = 400;
    private static final int STEP_MS = CLIP_MS + 1000;
    private LettersActivity letters;
    private NSDictionary[] entries;
    private Button letterButton;
    private ListView list;

    @Before
    public void open() throws Exception {
        decoder(CLIP_MS);
        letters = Robolectric.buildActivity(LettersActivity.class).setup().get();
        entries = entries(letters, "LettersandAnimals.plist");
        letterButton = letters.findViewById(R.id.imageButton1);
        list = letters.findViewById(R.id.lettersListView);
    }

    private String shown(int id) {
        return ((TextView) letters.findViewById(id)).getText().toString();
    }

    /** Letter i is chosen and highlighted: its letter, LETTERTITLE and LETTERSOUND. */
    private void showsLetter(int i) throws Exception {
        // Row 25 is checked against a fixed character, the one the test below names the isolated
        // ha, rather than against its LETTER text.
        String letter = i == 25 ? "\u06BE" : text(entries[i], "LETTER");
        assertEquals(letter, shown(R.id.letterLabel));
        assertEquals(letter, shown(R.id.imageButton1));
        assertEquals(text(entries[i], "LETTERTITLE"), shown(R.id.mainTitle));
        assertEquals(text(entries[i], "LETTERSOUND") + ".mp3", sound(letters, letters.mp));
        // A short idle lets the list lay out and colour its rows before they are read.
        idle(letters, 20);
        for (int row = 0; row < list.getChildCount(); row++) {
            int colour = ((ColorDrawable) list.getChildAt(row).getBackground()).getColor();
            // Rows are counted from the first visible position; only the chosen row is cyan.
            assertEquals(row + list.getFirstVisiblePosition() == i, colour == Color.CYAN);
        }
    }

    /** The second step of letter i: the animal's picture and TITLE with SOUNDNAME. */
    private void showsAnimal(int i) throws Exception {
        // The animal step clears the button's text and shows the picture as its background,
        // compared by the colour at pixel (1, 1).
        assertEquals("", shown(R.id.imageButton1));
        assertEquals(assetColour(letters, text(entries[i], "NAME")), colour(letterButton.getBackground()));
        assertEquals(text(entries[i], "TITLE"), shown(R.id.mainTitle));
        assertEquals(text(entries[i], "SOUNDNAME") + ".mp3", sound(letters, letters.mp));
    }

    @Test
    public void openingChoosesTheFirstLetterAndARowTapPlaysItsWholeSequence() throws Exception {
        showsLetter(0);
        // At opening the first visible row is 0, so child 3 is letter 3.
        list.performItemClick(list.getChildAt(3), 3, 3);
        showsLetter(3);
        idle(letters, STEP_MS);
        showsAnimal(3);
        idle(letters, STEP_MS);
        assertEquals(text(entries[3], "SOUND") + ".mp3", sound(letters, letters.mp));

        // Tapping the letter button restarts the chosen letter from its first step.
        letterButton.performClick();
        showsLetter(3);
    }

    @Test
    public void upAndDownMoveOneLetterAndStopAtTheEnds() throws Exception {
        // After one step letter 0 is on its animal step; Up at the top does not move, so that step
        // is still seen.
        idle(letters, STEP_MS);
        letters.findViewById(R.id.btnMoveUp).performClick();
        showsAnimal(0);
        // 27 taps on Down walk letters 1 to 27, and each restarts at its letter step.
        for (int i = 1; i < 28; i++) {
            letters.findViewById(R.id.btnMoveDown).performClick();
            showsLetter(i);
        }
        idle(letters, STEP_MS);
        // Down on the last letter, index 27, stays there, so its animal step remains.
        letters.findViewById(R.id.btnMoveDown).performClick();
        showsAnimal(27);
        letters.findViewById(R.id.btnMoveUp).performClick();
        showsLetter(26);
    }

    @Test
    public void aNewChoiceDropsThePreviousLettersSteps() throws Exception {
        // Down is tapped 200 ms before letter 0's animal step was due; if that step survived, it
        // would show within the next 400 ms.
        idle(letters, STEP_MS - 200);
        letters.findViewById(R.id.btnMoveDown).performClick();
        idle(letters, 400);
        showsLetter(1);
        // Letter 1's animal step comes a full STEP_MS after its own tap: 400 + 1000 = 1400 ms in
        // all.
        idle(letters, STEP_MS - 400);
        showsAnimal(1);
    }

    @Test
    public void row25ShowsTheIsolatedHa() throws Exception {
        // The row is chosen by position alone, with no view passed.
        list.performItemClick(null, 25, 25);
        showsLetter(25);
    }

    @Test
    public void hexPairsBecomeCharacters() {
        // Each pair of hex digits becomes one character: 41, 42 and 43 give A, B and C.
        assertEquals("ABC", letters.convertHexToString("414243"));
    }
}
