/*
 * Plays a song with a looping frame animation while this screen is in the foreground, and shows a
 * banner ad at the bottom whose size depends on the screen category. onResume rebuilds the player,
 * handler and animation through playMySong each time, and onPause tears them down through
 * StopMySong. goHome sets homeButton before it stops playback, so the onPause that follows
 * finish() skips a second StopMySong on a player that is already released. onDestroy only disposes
 * of the banner ad.
 */
package com.obvovel.baraem1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Song extends Activity {
    private AnimationDrawable animation;
    MediaPlayer songPlayer;
    private ImageView animationView;
    private Handler myHandler;
    private AdView adView;
    /**
     * Set by goHome before it stops playback, so that onPause leaves the already released
     * songPlayer alone.
     */
    public boolean homeButton;
    /**
     * Built in loadAnimation and set to null in StopMySong, so the null check there skips stopping
     * it again.
     */
    private AnimationsContainer.FramesSequenceAnimation anim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set the ads according to devece type
        if (isTablet(this)) {
            // Both branches build the AdView the same way; only the ad size and the unit ID
            // differ.
            adView = new AdView(this);
            adView.setAdSize(AdSize.LEADERBOARD);
            adView.setAdUnitId("YOUR_TABLET_BANNER_AD_UNIT_ID");
        } else {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_PHONE_BANNER_AD_UNIT_ID");
        }

        RelativeLayout rlayout = findViewById(R.id.song_Layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // adding bottom rule
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The banner is added in code, pinned to the bottom centre of the song layout, and its ad
        // request is built right after.
        rlayout.addView(adView, params);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Called from onResume, so a new handler, animation and player are made each time the screen
     * comes back, matching the StopMySong call in onPause.
     */
    private void playMySong() {
        animationView = findViewById(R.id.songAnimationImage);
        myHandler = new Handler();
        loadAnimation();
        playSongAudio();
    }

    public boolean isTablet(Context context) {
        // A large or xlarge screen counts as a tablet and gets the leaderboard banner instead of the
        // phone banner.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    private void loadAnimation() {
        anim = AnimationsContainer.getInstance().createSplashAnim(animationView);
        anim.start();
    }

    private void playSongAudio() {
        // MediaPlayer.create returns an already prepared player, so start can follow without a
        // prepare call.
        songPlayer = MediaPlayer.create(this, R.raw.song1);
        songPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        songPlayer.start();
    }

    public void goHome(View view) {

        // On the first call the flag is set and playback stopped; the flag is then true, so the
        // block below also runs in that same call, playing the click, opening MainActivity and
        // finishing.
        if (homeButton == false) {
            homeButton = true;
            StopMySong();
        }

        if (homeButton) {
            playClickSound();
            Intent intentHome = new Intent(this, MainActivity.class);
            startActivity(intentHome);
            finish();
        }
    }

    private void StopMySong() {
        // Each teardown step has its own try, so an exception in one does not stop the later
        // steps; release runs whether or not the song was playing.
        try {
            if (songPlayer.isPlaying()) {
                songPlayer.stop();
                songPlayer.reset();
            }
            songPlayer.release();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        try {
            if (anim != null) anim.stop();
            anim = null;
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        try {
            if (myHandler != null) {
                myHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playClickSound() {
        // The click uses its own player, which releases itself on completion, so it does not
        // depend on songPlayer, which has been released by this point.
        MediaPlayer tempPlayer = MediaPlayer.create(this, R.raw.click1);
        tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        tempPlayer.setOnCompletionListener(MediaPlayer::release);
        tempPlayer.start();
    }

    @Override
    public void onDestroy() {
        // Destroy Ads
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When goHome already stopped and released everything, calling StopMySong again here is
        // skipped.
        if (homeButton == false) {
            StopMySong();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        playMySong();
        super.onResume();
    }

    public void goHome1() {
        anim.stop();
        homeButton = false;
        myHandler.removeCallbacksAndMessages(null);
        //stop running song if it's running
        if (songPlayer != null && songPlayer.isPlaying()) {
            songPlayer.stop();
            songPlayer.reset();
            songPlayer.release();
        }

        playClickSound();
        //Go Home
        Intent intentHome = new Intent(this, MainActivity.class);
        startActivity(intentHome);
        finish();
    }

}
