/*
 * Checks that leaving a game screen silences its sound, cancels work it had posted to the main
 * looper and, for home and Up, starts the menu activity. A screen is left by its home button, by
 * ending its lifecycle, or by the action bar's Up item. Each test first fixes every clip's length
 * with decoder, so the screens' delays have a known span. It then advances the looper with idle to
 * show that nothing posted before leaving still changes the views. Up uses UpShadow, which keeps
 * the navigateUpTo intent in a static field that the test clears before each tap.
 */
package com.obvovel.baraem1;

import static com.obvovel.baraem1.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeAndUpTest {

    /**
     * Reads and consumes the next intent the screen started, so each call checks only what that
     * screen started; the screen must also be finishing rather than staying on the back stack.
     */
    private static void opensTheMenu(Activity screen) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quizHomeStopsItsSoundAndPendingStepsAndOpensTheMenu() {
        // Every clip lasts 10 s, longer than any idle in this test.
        decoder(10_000);
        // Both quiz screens run the same checks, each with its own activity and MediaPlayer.
        for (Class<? extends Activity> screen : new Class[] {TriviaGameActivity.class, LettersAndNumbersTriviaActivity.class}) {
            Activity quiz = Robolectric.buildActivity(screen).setup().get();
            // The two screens share no type that declares mp, so the field is read through a cast
            // to the concrete class.
            MediaPlayer mp = quiz instanceof TriviaGameActivity
                    ? ((TriviaGameActivity) quiz).mp : ((LettersAndNumbersTriviaActivity) quiz).mp;
            ViewGroup layout = quiz.findViewById(R.id.fun_layout);
            // A tap on the first answer adds a mark view with a drawable background, so lastAdded
            // is not 0; the later check is that this mark is still the last child.
            quiz.findViewById(R.id.answer1).performClick();
            int mark = lastAdded(layout);
            assertNotEquals(0, mark);

            quiz.findViewById(R.id.home).performClick();

            // END is the state a released player reaches, so home must release the player, not
            // merely pause it.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
            opensTheMenu(quiz);
            // Nine seconds cover the steps a tap schedules, since the quiz tests see a mark
            // replaced within 3 s; the mark still being last shows those steps were cancelled.
            idle(quiz, 9000);
            assertEquals(mark, lastAdded(layout));
        }
    }

    @Test
    public void letterListHomeStopsItsSoundAndPendingStepsAndOpensTheMenu() {
        decoder(10_000);
        LettersActivity letters = Robolectric.buildActivity(LettersActivity.class).setup().get();
        TextView letterButton = letters.findViewById(R.id.imageButton1);
        // The first letter shown, which the posted sequence would replace with the animal step
        // once a clip ends.
        String letter = letterButton.getText().toString();

        letters.findViewById(R.id.home).performClick();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(letters.mp).getState());
        opensTheMenu(letters);
        // 12 s covers a 10 s clip plus the further second that LettersTest's STEP_MS allows per
        // step, so a surviving step would have fired.
        idle(letters, 12_000);
        assertEquals(letter, letterButton.getText().toString());
    }

    @Test
    public void leavingTheLetterListMidSequenceDropsItsStepsAndReleasesItsSound() {
        decoder(10_000);
        ActivityController<LettersActivity> controller = Robolectric.buildActivity(LettersActivity.class).setup();
        LettersActivity letters = controller.get();
        TextView letterButton = letters.findViewById(R.id.imageButton1);
        String letter = letterButton.getText().toString();

        // No home tap here, so only the lifecycle callbacks can have released the player and
        // dropped the steps.
        controller.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(letters.mp).getState());
        idle(letters, 12_000);
        assertEquals(letter, letterButton.getText().toString());
    }

    @Test
    @Config(shadows = UpShadow.class)
    public void upInTheGameScreensGoesToTheMenu() {
        // Short clips suffice, as no step is awaited.
        decoder(400);
        for (Class<? extends Activity> screen : new Class[] {TriviaGameActivity.class, LettersActivity.class,
                LettersAndNumbersTriviaActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The options menu must be created, and masking the display options leaves just the
            // home-as-Up flag, which must be set.
            assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                    activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // Cleared so that an intent left by the previous screen in the loop cannot pass the
            // check below.
            UpShadow.up = null;

            // android.R.id.home is the item id the action bar sends for Up.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

            assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
        }
    }
}
