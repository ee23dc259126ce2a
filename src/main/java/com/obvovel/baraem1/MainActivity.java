/*
 * Start screen that plays an intro clip, shows an adaptive banner and preloads one interstitial,
 * with ad requests tagged for child-directed treatment. Each of the four menu handlers stores a
 * scene id and sets levelPressed, so further taps are ignored until onResume clears it. If an
 * interstitial is loaded, the tap only shows it; its dismiss or failed-to-show callback then calls
 * playScene, which opens the activity for the stored id. Without an ad, the handler plays the
 * click and opens the activity itself after clickDuration ms.
 */
package com.obvovel.baraem1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;

public class MainActivity extends Activity {

	public final static String EXTRA_MESSAGE = "com.obvovel.baraem1.MESSAGE";
	private AdView adView;
	/**
	 * Blocks repeated menu taps while an ad or a navigation is pending; onResume clears it.
	 */
	private boolean levelPressed;
	/**
	 * 1 means trivia, 2 letters, 3 letters and numbers, and 4 the song; playScene reads it after
	 * the ad closes.
	 */
	private int selectedSceneId;
	/**
	 * Starts at 1000 ms; each playClickSound sets it to the click clip's length.
	 */
	private int clickDuration = 1000;
	MediaPlayer mokademaPlayer;
    private InterstitialAd mInterstitialAd;
    private static final String TAG = "MainActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		    }
		});

		// The child-directed tag is set here, before the banner and interstitial requests below
		// are built.
		RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
		        .toBuilder()
		        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
				.build();
		MobileAds.setRequestConfiguration(requestConfiguration);

		// Both branches use the same adaptive size; only the ad unit id depends on isTablet.
		AdSize adSize = getAdSize();

		if(isTablet(this)) {
			adView = new AdView(this);
		    adView.setAdSize(adSize);
		    adView.setAdUnitId("YOUR_TABLET_BANNER_AD_UNIT_ID");
		}
		else
		{
			adView = new AdView(this);
			adView.setAdSize(adSize);
			adView.setAdUnitId("YOUR_PHONE_BANNER_AD_UNIT_ID");	
		}
		LinearLayout layout = findViewById(R.id.LinearLayout1);
		layout.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    playMokadema();
	    loadInterstitialAds();
	}

	/**
	 * Turns the display width into dp for the anchored adaptive banner: for example, 1080 px at
	 * density 3.0 gives 360 dp.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	protected void onResume() {
		// Clears the tap guard so the menu works again after returning from a game.
		levelPressed = false;
		super.onResume();
	}

	/**
	 * Counts only the large and xlarge screen-size classes as tablets.
	 */
	public boolean isTablet(Context context) {
		 boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		 boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		 return (xlarge || large);
	}
	
	@Override
	public void onDestroy() {			
		if(adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		// Releases the intro player, which playMokadema created in onCreate.
		mokademaPlayer.release();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pauses the intro when the screen leaves the foreground.
		if(mokademaPlayer != null){
			mokademaPlayer.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Scene 1 opens TriviaGameActivity. The IOException is only declared and never thrown by this
	 * body.
	 */
	public void ShowFunGames(View funGamesBtn) throws IOException
	{
		if(!levelPressed) {
			selectedSceneId = 1;
			levelPressed = true;
			// With an interstitial ready, the ad is shown instead. Navigation then waits for its
			// dismiss or failed-to-show callback, which calls playScene.
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);

			} else {
				// playClickSound runs before postDelayed reads clickDuration, so the start waits
				// about as long as the click clip.
				Intent gotoActivity = new Intent(MainActivity.this, TriviaGameActivity.class);
				playClickSound();
				funGamesBtn.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoActivity);
					}

				}, clickDuration);
			}
		}
	}
		
	/**
	 * Scene 2 opens LettersActivity, with the same ad-or-direct rule as ShowFunGames.
	 */
	public void ShowLettersGames(View funGamesBtn)
	{
		if(!levelPressed) {

			selectedSceneId = 2;
			levelPressed = true;
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);
			} else {
				Intent gotoActivity = new Intent(MainActivity.this, LettersActivity.class);
				playClickSound();
				funGamesBtn.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoActivity);
					}

				}, clickDuration);

			}
		}
	}
		
	/**
	 * Scene 3 opens LettersAndNumbersTriviaActivity, with the same ad-or-direct rule.
	 */
	public void ShowLettersAndNumbersGames(View funGamesBtn)
	{
		if(!levelPressed)
		{
			selectedSceneId = 3;
			levelPressed = true;
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);

			} else {
				Intent gotoActivity = new Intent(MainActivity.this,LettersAndNumbersTriviaActivity.class);
				playClickSound();
				funGamesBtn.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoActivity);
					}

				}, clickDuration);
			}
		}
	}
		
	/**
	 * Scene 4 opens Song, with the same ad-or-direct rule.
	 */
	public void ShowSong(View song)	
	{
		if(!levelPressed)
		{
			selectedSceneId = 4;
			levelPressed = true;
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);

			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");

				Intent gotoActivity = new Intent(MainActivity.this,Song.class);
				playClickSound();
				song.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoActivity);
					}

				}, clickDuration);
			}
		}
	}

	/**
	 * Called from the interstitial callbacks; ids other than 1 to 4 do nothing. The delay is
	 * posted on the main layout because no tapped view is at hand.
	 */
	public void playScene() {
		LinearLayout mainLayout = findViewById(R.id.LinearLayout1);
		switch (selectedSceneId) {
			case 1:
				final Intent gotoTrivia = new Intent(this, TriviaGameActivity.class);
				playClickSound();
				mainLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoTrivia);
					}

				}, clickDuration);
				break;
			case 2:
				final Intent gotoLetters = new Intent(this, LettersActivity.class);
				playClickSound();
				mainLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoLetters);
					}

				}, clickDuration);
				break;
			case 3:
				final Intent gotoLettersAndNumbers = new Intent(this, LettersAndNumbersTriviaActivity.class);
				playClickSound();
				mainLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoLettersAndNumbers);
					}

				}, clickDuration);
				break;
			case 4:
				final Intent gotoSong = new Intent(this, Song.class);
				playClickSound();
				mainLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(gotoSong);
					}

				}, clickDuration);
				break;
		}
	}

	/**
	 * Stops the intro, then plays the click on its own player, released on completion. Its length
	 * in ms becomes the navigation delay.
	 */
	private void playClickSound() {
		mokademaPlayer.stop();
		MediaPlayer ClickSound=MediaPlayer.create(this, R.raw.click1);
		ClickSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
		clickDuration = ClickSound.getDuration();
		ClickSound.setOnCompletionListener(MediaPlayer::release);
		ClickSound.start();
	}

	private void playMokadema(){
		// MediaPlayer.create returns a prepared player, so start can follow at once.
		mokademaPlayer = MediaPlayer.create(this, R.raw.mokademah1);
		mokademaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mokademaPlayer.start();
	}


	/**
	 * Loads one interstitial. Both content callbacks null the reference before navigating, and
	 * only onCreate calls this method, so after one ad has closed, later taps navigate directly.
	 */
	private void loadInterstitialAds(){
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						Log.i(TAG, "onAdLoaded");
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								mInterstitialAd = null;
								Log.d("TAG", "The ad was dismissed.");
								// For a tap that showed an ad, navigation happens here, or in
								// onAdFailedToShowFullScreenContent when the ad cannot show.
								playScene();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								mInterstitialAd = null;
								Log.d("TAG", "The ad failed to show.");
								playScene();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// A failed load leaves the reference null, so menu taps navigate without
						// an ad.
						Log.i(TAG, loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
	}
}
