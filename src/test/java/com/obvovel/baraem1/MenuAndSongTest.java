/*
 * Covers the menu's game buttons, the interstitial ad they show, the click sound's players and the
 * song screen's timed frames. GAMES lists the activity each menu button opens, by its child index
 * in LinearLayout1. The ad stub's static switches make loading or showing fail, and adsBack resets
 * them because they outlive each activity. tapOpens taps twice and idles across the 400 ms click
 * clip. This shows the game starts only once, and only after the click sound ends.
 */
package com.obvovel.baraem1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSongTest {
    /**
     * Length of every clip here, including the menu's click sound.
     */
    private static final int CLICK_MS = 400;
    /**
     * Entry i is the game opened by the i-th child of the menu's button row.
     */
    private static final Class<?>[] GAMES = {TriviaGameActivity.class, LettersActivity.class,
            LettersAndNumbersTriviaActivity.class, Song.class};

    @Before
    public void decoder() {
        Support.decoder(CLICK_MS);
    }

    /**
     * The fail switches are static, so one left on would change the tests that run after.
     */
    @After
    public void adsBack() {
        InterstitialAd.setLoadsFail(false);
        InterstitialAd.setShowsFail(false);
    }

    /**
     * Reads the private ad field by reflection; the tests take null to mean no ad is held.
     */
    private static Object interstitial(MainActivity menu) throws Exception {
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return field.get(menu);
    }

    /** Taps menu button i twice and checks that its game, and only it, opens after the click. */
    private static void tapOpens(MainActivity menu, int i) {
        LinearLayout buttons = menu.findViewById(R.id.LinearLayout1);
        Button button = (Button) buttons.getChildAt(i);
        // The double tap must still start a single activity.
        button.performClick();
        button.performClick();
        // At 350 ms the 400 ms click has not ended, so nothing has started; by 450 ms the game
        // has.
        Support.idle(menu, CLICK_MS - 50);
        assertNull(shadowOf(menu).getNextStartedActivity());
        Support.idle(menu, 100);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(GAMES[i].getName(), opened.getComponent().getClassName());
        // A second intent here would mean the double tap started the game twice.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void eachMenuButtonShowsTheInterstitialThenOpensItsGame() throws Exception {
        for (int i = 0; i < GAMES.length; i++) {
            MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A fresh menu holds a loaded ad; after the tap the field is null, which the message
            // takes to mean the ad was shown and dismissed.
            assertNotNull(interstitial(menu));
            tapOpens(menu, i);
            assertNull("the ad was shown and dismissed", interstitial(menu));
        }
    }

    @Test
    public void withoutAnAdEachMenuButtonOpensItsGameAfterTheClick() throws Exception {
        // With loading failing no ad is held, yet each button must still open its game after the
        // click.
        InterstitialAd.setLoadsFail(true);
        for (int i = 0; i < GAMES.length; i++) {
            MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(interstitial(menu));
            tapOpens(menu, i);
        }
    }

    @Test
    public void aTapWhoseAdFailsToShowStillOpensItsGame() throws Exception {
        // Loading succeeds but showing fails; the game must open all the same.
        InterstitialAd.setShowsFail(true);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(interstitial(menu));
        tapOpens(menu, 2);
    }

    @Test
    public void eachClickPlayerIsReleasedOnceTheClickEnds() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set after setup, so it collects only players made by the tap, not the
        // intro player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        tapOpens(menu, 0);
        assertFalse(players.isEmpty());
        for (MediaPlayer player : players) {
            // Every player the tap created must have reached END, the released state.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void theMenuTakesATapAgainOnceResumed() {
        // Without an ad, the menu must accept a tap again after pause and resume, once a game has
        // started.
        InterstitialAd.setLoadsFail(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapOpens(controller.get(), 3);
        controller.pause().resume();
        tapOpens(controller.get(), 1);
    }

    /**
     * The resource the frame's bitmap was decoded from, which identifies the frame shown.
     */
    private static int frame(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void songPlaysWithFramesOnScheduleAndStopsWhenPaused() {
        // A 200 s song outlasts the 18.5 s checked, so the song does not end during the checks.
        Support.decoder(200_000);
        ActivityController<Song> controller = Robolectric.buildActivity(Song.class).setup();
        Song song = controller.get();
        ImageView view = song.findViewById(R.id.songAnimationImage);
        assertEquals(R.raw.song1, shadowOf(song.songPlayer).getSourceResId());
        assertTrue(song.songPlayer.isPlaying());

        // Each pair is a time in ms since setup and the frame due then; the loop idles only the
        // gap from the previous time, e.g. 1500 - 500 = 1000 ms.
        int[][] expected = {{500, R.drawable.a1}, {1500, R.drawable.a2}, {7500, R.drawable.a4},
                {8500, R.drawable.a3}, {10500, R.drawable.a1}, {18500, R.drawable.a5}};
        long now = 0;
        for (int[] step : expected) {
            Support.idle(song, step[0] - now);
            now = step[0];
            assertEquals("frame at " + now + " ms", step[1], frame(view));
        }

        // Pausing must release the player, and the frame must then stay put for 3 s.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song.songPlayer).getState());
        int shown = frame(view);
        Support.idle(song, 3000);
        assertEquals(shown, frame(view));
    }

    @Test
    public void songHomeStopsTheSongAndOpensTheMenu() {
        Support.decoder(200_000);
        Song song = Robolectric.buildActivity(Song.class).setup().get();
        ImageView view = song.findViewById(R.id.songAnimationImage);
        // By 1500 ms the second frame is up, so a frame change after home would show.
        Support.idle(song, 1500);

        song.findViewById(R.id.home).performClick();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song.songPlayer).getState());
        assertEquals(MainActivity.class.getName(),
                shadowOf(song).getNextStartedActivity().getComponent().getClassName());
        assertTrue(song.isFinishing());
        int shown = frame(view);
        Support.idle(song, 3000);
        assertEquals(shown, frame(view));
    }
}
