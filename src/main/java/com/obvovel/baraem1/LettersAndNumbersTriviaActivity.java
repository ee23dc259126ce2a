/*
 * Runs a letter quiz round by round. Each round picks a random entry from the PUZZLEPIECES array
 * of the plist asset, plays its sound, shows its title as the question, and puts its letter plus
 * two other distinct entries' letters on three buttons. Each button's tag holds the index of the
 * entry it shows, so checkAnswer only compares the tapped tag with currentId. All asset clips
 * share the player mp through playAudio, so a new clip cuts off the one playing. A Handler chains
 * the feedback overlay, the animation, the level sound and the next round on fixed delays, and
 * every fifth correct answer adds a splash image first.
 */
package com.obvovel.baraem1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class LettersAndNumbersTriviaActivity extends Activity {

	/**
	 * Holds every delayed round step; onDestroy and goHome empty its queue so queued steps do not
	 * touch views or a released player after leaving.
	 */
	private Handler myHandler;
	/**
	 * Becomes true on the first goHome call, so the handler and player teardown runs only once.
	 */
	public boolean homeButton;
	private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * The one player used for every asset clip; after a correct answer its duration also sets the
     * delay before the next round.
     */
    MediaPlayer mp;
    /**
     * Entries of the plist PUZZLEPIECES array, indexed by button tags and currentId; stays null if
     * LoadMasterData fails.
     */
    NSObject[] parameters;
	/**
	 * Index into parameters of the correct entry for the current round.
	 */
	int currentId = 0;
	int answerBtnNumber = 1;
	/**
	 * Correct answers since the last splash; it goes back to 0 when it reaches 5.
	 */
	int numberOfCorrectLevels = 0;
	private TextView levelTitle;
	private Button answerBtn1, answerBtn2, answerBtn3;
	private ImageView animationView;
	private AnimationDrawable animation;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trivia_game);
		
		// Large screens get the wider LEADERBOARD size and the tablet unit id, and others get
		// BANNER.
		if(isTablet(this))
		{
			adView = new AdView(this);
		    adView.setAdSize(AdSize.LEADERBOARD);
		    adView.setAdUnitId("YOUR_TABLET_BANNER_AD_UNIT_ID");
		}
		else
		{
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_PHONE_BANNER_AD_UNIT_ID");	
		}
		LinearLayout layout = findViewById(R.id.funForAdsLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		mp = new MediaPlayer();
		
		answerBtn1 = findViewById(R.id.answer1);
		answerBtn2 = findViewById(R.id.answer2);
		answerBtn3 = findViewById(R.id.answer3);
		levelTitle = findViewById(R.id.QuestionText);

		animationView = findViewById(R.id.mainAnimationImage);
		answerBtn1.setBackgroundColor(Color.TRANSPARENT);
		answerBtn2.setBackgroundColor(Color.TRANSPARENT);
		answerBtn3.setBackgroundColor(Color.TRANSPARENT);
		myHandler = new Handler();
		
		// The order matters: setButtonsData indexes parameters, which LoadMasterData fills.
		LoadMasterData();
		setButtonsData();
	}

	/**
	 * Masks the size bits of screenLayout; only the large and xlarge size classes count as a
	 * tablet, so small and normal return false.
	 */
	public boolean isTablet(Context context) {
		 boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		 boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		 return (xlarge || large);
	}
	
	@Override
	public void onDestroy() {
		myHandler.removeCallbacksAndMessages(null);
		if(adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		animationView.clearAnimation();
		mp.release();
		super.onDestroy();
	}
	
	/**
	 * On the first call this clears pending round steps and, if mp is playing, stops, resets and
	 * releases it. Each call then plays the click on its own player, opens MainActivity and
	 * finishes this activity.
	 */
	public void goHome(View view)
	{
		if(homeButton == false)
		{
			homeButton = true;
		    try{
		        if(myHandler != null)
		        	myHandler.removeCallbacksAndMessages(null);
		    }catch(Exception e){e.printStackTrace();}

		    try{
		        if(mp != null && mp.isPlaying()){
		        	
		            if(mp != null)
		            	mp.stop();

		            if(mp != null)
		            	mp.reset();
		            
		            if(mp != null)
		            	mp.release();
		        }
		    }catch(Exception e){e.printStackTrace();}
		}
		
		if(homeButton)
		{
			playClickSound();
		    Intent gotoActivity = new Intent(this,MainActivity.class);
			startActivity(gotoActivity);
			finish();
		}
    }
	  
	/**
	 * Uses a separate player, released by its completion listener, so the click never interrupts
	 * mp.
	 */
	private void playClickSound() {
		MediaPlayer clickPlayer = MediaPlayer.create(this, R.raw.click1);
		clickPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		clickPlayer.setOnCompletionListener(MediaPlayer::release);
		clickPlayer.start();	
	}
	
	public void checkAnswer(View view){
		
		// The tag is the decimal string index written by setButtonsData or setOtherButtonsData,
		// such as "4" for parameters[4].
		int answerId = Integer.parseInt((String)view.getTag());
		
		// The buttons stay disabled until the feedback ends, so a second tap cannot start a second
		// chain of delayed steps.
		enableButtons(false);
		if(answerId == currentId)
        {
			//right answer
			ImageView answerImage = new ImageView(this);
			answerImage.setBackgroundResource(R.drawable.right);
			RelativeLayout layout = findViewById(R.id.fun_layout);
			// The tapped button's params are set first and then replaced by centered WRAP_CONTENT
			// params, so the mark appears in the middle of fun_layout.
			answerImage.setLayoutParams(view.getLayoutParams());
			layout.addView(answerImage);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			answerImage.setLayoutParams(params);
			
			playPassed();
			numberOfCorrectLevels++;
			
			Random randomizer = new Random();
			// m is between 0 and 4: values 3 and 4 pick anim1 (2 chances in 5), and values 0 to 2
			// pick anim2.
			int m = randomizer.nextInt(5);
			if(m > 2)
				animationView.setBackgroundResource(R.drawable.anim1);
			else
				animationView.setBackgroundResource(R.drawable.anim2);
			
			// The AnimationDrawable is read back from the background set just above and started in
			// a posted step.
			myHandler.post(() -> {
                animationView.setVisibility(View.VISIBLE);
                animation = (AnimationDrawable)animationView.getBackground();
                animation.start();
            });
			
			// After 3000 ms the mark and animation are removed, lvl.mp3 plays, and the next round
			// is scheduled.
			myHandler.postDelayed(() -> {
                layout.removeView(answerImage);
                animationView.setVisibility(View.INVISIBLE);
                animation.stop();
                // In the else branch, the next round waits for this sound to end, since its prompt
                // would stop this sound on mp.
                playAudio("lvl.mp3");
                // On the fifth correct answer the splash stays for 4000 ms, and the next round
                // comes at 5000 ms, after it is gone.
                if (numberOfCorrectLevels >= 5) {
                    numberOfCorrectLevels = 0;
                    showSplashScreenAndFullAd();
                    myHandler.postDelayed(() -> {
                        setButtonsData();
                        enableButtons(true);
                    }, 5000);

                } else {
                    myHandler.postDelayed(() -> {
                        setButtonsData();
                        enableButtons(true);
                    }, mp.getDuration());
                }
            }, 3000);

		}
		else
		{
			//wrong answer
			ImageView answerImage = new ImageView(this);
			answerImage.setBackgroundResource(R.drawable.wrong);
			RelativeLayout layout = findViewById(R.id.fun_layout);
			answerImage.setLayoutParams(view.getLayoutParams());
			layout.addView(answerImage);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			answerImage.setLayoutParams(params);

			playFailed();
			// A wrong tap keeps the same question and buttons; only the mark is removed and the
			// buttons re-enabled after 3000 ms.
			myHandler.postDelayed(() -> {
                layout.removeView(answerImage);
                enableButtons(true);
            }, 3000);

		}
	}

	private void enableButtons(boolean Enabled){
		answerBtn1.setEnabled(Enabled);
		answerBtn2.setEnabled(Enabled);
		answerBtn3.setEnabled(Enabled);
	}
	
	/**
	 * nextInt(3) gives 0 to 2, and the increment makes it 1 to 3, so a draw of 2 plays
	 * passed3.mp3.
	 */
	private void playPassed() {
		Random randomizer = new Random();
		int n = randomizer.nextInt(3);
		n++;
		Log.d("passed file name", String.format("passed%d.mp3", n));
		playAudio(String.format("passed%d.mp3", n));
	}
	
	/**
	 * Adds bg3splash centered over fun_layout and removes it 4000 ms later through the image's own
	 * postDelayed.
	 */
	private void showSplashScreenAndFullAd(){
		ImageView splashImage = new ImageView(this);
		splashImage.setBackgroundResource(R.drawable.bg3splash);
		final RelativeLayout rlayout = findViewById(R.id.fun_layout);
		rlayout.addView(splashImage);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		splashImage.setLayoutParams(params);
		splashImage.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
		
		splashImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlayout.removeView(splashImage);
                
            }
        }, 4000);
	}

	
	/**
	 * Shows the stored interstitial when the load callback has set one, and otherwise only logs.
	 */
	private void showFullscreenAds(){
		
		if (mInterstitialAd != null) {
			  mInterstitialAd.show(this);
			} else {
			  Log.d("TAG", "The interstitial wasn't loaded yet.");
			}
	}
	
	/**
	 * The load callback stores the loaded interstitial in mInterstitialAd, or sets it to null when
	 * loading fails.
	 */
	private void loadFullScreenAds() {
	
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		    }
		});
		        
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			       
			 @Override
			 public void onAdLoaded(InterstitialAd interstitialAd) {
			     // The mInterstitialAd reference will be null until
			     // an ad is loaded.
				 mInterstitialAd = interstitialAd;
			 }
			       
			 @Override
			 public void onAdFailedToLoad(LoadAdError loadAdError) {
				 mInterstitialAd = null;
			 }
		});
		mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
			@Override
			  public void onAdDismissedFullScreenContent() {
			    // Called when fullscreen content is dismissed.
			    Log.d("TAG", "The ad was dismissed.");
			  }

			  @Override
			  public void onAdFailedToShowFullScreenContent(AdError adError) {
			    // Called when fullscreen content failed to show.
			    Log.d("TAG", "The ad failed to show.");
			  }

			  @Override
			  public void onAdShowedFullScreenContent() {
			    // Called when fullscreen content is shown.
			    // Make sure to set your reference to null so you don't
			    // show it a second time.
			    mInterstitialAd = null;
			    Log.d("TAG", "The ad was shown.");
			  }

		});

	}
	
	/**
	 * Picks wrong1.mp3 or wrong2.mp3 with equal chance.
	 */
	private void playFailed() {
		Random randomizer = new Random();
		int n = randomizer.nextInt(2);
		n++;
		playAudio(String.format("wrong%d.mp3", n));
	}

	private void playAnimalName(String trackName) {
		playAudio(trackName);
	}

	/**
	 * Stop and reset return mp to a state where a new data source can be set. The clip is then
	 * prepared synchronously and started. Exceptions are printed and swallowed, so a missing asset
	 * only gives silence.
	 */
	public void playAudio(String url) {
		try {
			mp.stop();
			mp.reset();

			// openFd points into the packaged asset, so the start offset and length select just
			// this clip; the descriptor can be closed once setDataSource has it.
			AssetFileDescriptor descriptor = getAssets().openFd(url);
			mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			mp.prepare();
			mp.setLooping(false);
			mp.start();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the PUZZLEPIECES array from the root dictionary of LettersandAnimals.plist; any
	 * exception is printed and leaves parameters unchanged.
	 */
	public void LoadMasterData() {
		try {
			InputStream inputStream = getAssets().open("LettersandAnimals.plist");
			NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(inputStream);
			NSArray array = (NSArray) rootDict.objectForKey("PUZZLEPIECES");
			parameters = array.getArray();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the round's entry uniformly, plays its LETTERSOUND clip, shows its LETTERTITLE, and
	 * places its letter on one of the three buttons at random. The other two buttons get
	 * distractors.
	 */
	private void setButtonsData() {
		Random randomizer = new Random();
		int n = randomizer.nextInt(parameters.length);
		currentId = n;
		NSDictionary parameter = (NSDictionary) parameters[n];
		String letterTitle = parameter.objectForKey("LETTER").toString();
		String id = parameter.objectForKey("ID").toString();
		// these entries store the letter as a character code
		if(Integer.parseInt(id) >= 29 || Integer.parseInt(id) == 26)
		{
			// The stored decimal code is cast to a single char, so a LETTER value of "65" shows as
			// "A".
			letterTitle = String.valueOf((char)Integer.parseInt(letterTitle));
		}
		playAnimalName(parameter.objectForKey("LETTERSOUND").toString() + ".mp3");
		setQuestionText(parameter.objectForKey("LETTERTITLE").toString());
		
		// nextInt(3) plus one gives button 1, 2 or 3 for the correct letter.
		int randomButton = randomizer.nextInt(3);
		randomButton++;
		
		if(randomButton == 0 || randomButton == 4)
			randomButton = 1;
		
		switch(randomButton) {
		case 1:
			answerBtn1.setTag(String.format("%d", n));
			answerBtn1.setText(letterTitle);
			setOtherButtonsData(answerBtn2, answerBtn3);
			break;
		case 2:	
			answerBtn2.setTag(String.format("%d", n));
			answerBtn2.setText(letterTitle);
			setOtherButtonsData(answerBtn1, answerBtn3);
			break;
		case 3:
			answerBtn3.setTag(String.format("%d", n));
			answerBtn3.setText(letterTitle);
			setOtherButtonsData(answerBtn1, answerBtn2);
			break;
		}
	}

	private void setQuestionText(String title) {
		levelTitle.setText(title);
	}
	
	/**
	 * Fills the two buttons without the correct letter with entries that differ from currentId and
	 * from each other. parameters needs at least three entries, or the second loop can never
	 * finish.
	 */
	private void setOtherButtonsData(Button otherAnswer1, Button otherAnswer2) {
		int randomId1 = getRandomDictIndex();

		while(currentId == randomId1)
		 	randomId1 = getRandomDictIndex();
		
		NSDictionary parameter1 = (NSDictionary) parameters[randomId1];
		otherAnswer1.setTag(String.format("%d", randomId1));
		String letterTitle1 = parameter1.objectForKey("LETTER").toString();
		String id1 = parameter1.objectForKey("ID").toString();
		// Uses the same ID rule as setButtonsData for turning a character code into a letter.
		if(Integer.parseInt(id1) >= 29 || Integer.parseInt(id1) == 26)
		{
			letterTitle1 = String.valueOf((char)Integer.parseInt(letterTitle1));
		}
		otherAnswer1.setText(letterTitle1);
	
		int randomId2 = getRandomDictIndex();

		while(randomId1 == randomId2 || randomId2 == currentId)
		 	randomId2 = getRandomDictIndex();
		
		NSDictionary parameter2 = (NSDictionary) parameters[randomId2];
		String letterTitle2 = parameter2.objectForKey("LETTER").toString();
		String id2 = parameter2.objectForKey("ID").toString();
		if(Integer.parseInt(id2) >= 29 || Integer.parseInt(id2) == 26)
		{
			letterTitle2 = String.valueOf((char)Integer.parseInt(letterTitle2));
		}
		otherAnswer2.setText(letterTitle2);
		otherAnswer2.setTag(String.format("%d", randomId2));
	}

	/**
	 * Draws again, recursively, until the index differs from currentId. With 10 entries, each draw
	 * repeats with a chance of 1 in 10.
	 */
	private int getRandomDictIndex() {
		Random randomizer = new Random();
		int result = randomizer.nextInt(parameters.length);
		
		if(result == currentId) {
			return getRandomDictIndex();
		}
		else {
			return result;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.letters_and_numbers, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up button returns to the parent activity declared for this one.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
