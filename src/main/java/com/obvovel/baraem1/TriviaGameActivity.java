/*
 * Runs a picture quiz: on create it parses the PUZZLEPIECES array of the MASTER_AR.plist asset,
 * then each round picks a random entry, shows its TITLE, plays its SOUNDNAME audio and puts its
 * NAME image on one of three buttons, filling the other two with different entries. Each button's
 * tag holds the index of the entry it shows, so checkAnswer only has to compare that tag with
 * currentId. A tap disables the buttons, shows a right or wrong mark and plays feedback on the one
 * shared MediaPlayer mp. Delayed Runnables on myHandler then remove the mark and either start the
 * next round or re-enable the buttons. A banner ad is placed by screen size, and onDestroy cancels
 * pending callbacks and releases the player.
 */
package com.obvovel.baraem1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class TriviaGameActivity extends Activity {

    /**
     * Entries of the PUZZLEPIECES array, each read as a dictionary with NAME, SOUNDNAME and TITLE
     * keys; stays null if LoadMasterData fails.
     */
    NSObject[] parameters;
    /**
     * Index in parameters of the entry asked this round; it is also the tag text of the button
     * showing that entry.
     */
    int currentId = 0;
    int answerBtnNumber = 1;
    /**
     * Single player for every asset sound; playAudio stops and resets it before each file, so any
     * new sound cuts off the one playing.
     */
    MediaPlayer mp;

    private AdView adView;
    private TextView levelTitle;
    private Button answerBtn1;
    private Button answerBtn2;
    private Button answerBtn3;
    private ImageView animationView;
    private AnimationDrawable animation;
    private Handler myHandler;
    /**
     * Set on the first goHome, so the player shutdown there runs only once.
     */
    public boolean homeButton;
    private InterstitialAd mInterstitialAd;
    /**
     * Correct answers since the last splash; checkAnswer sets it back to 0 when it reaches 5.
     */
    int numberOfCorrectLevels = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trivia_game);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set the ads according to devece type
        if (isTablet(this)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.LEADERBOARD);
            adView.setAdUnitId("YOUR_TABLET_BANNER_AD_UNIT_ID");
        } else {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_PHONE_BANNER_AD_UNIT_ID");
        }

        LinearLayout funForAdsLayout = findViewById(R.id.funForAdsLayout);
        funForAdsLayout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // Created empty, since playAudio resets it and sets a data source before every play.
        mp = new MediaPlayer();

        answerBtn1 = findViewById(R.id.answer1);
        answerBtn2 = findViewById(R.id.answer2);
        answerBtn3 = findViewById(R.id.answer3);
        levelTitle = findViewById(R.id.QuestionText);
        animationView = findViewById(R.id.mainAnimationImage);
        myHandler = new Handler();

        // The plist has to be loaded first, because setButtonsData indexes into parameters.
        LoadMasterData();
        setButtonsData();
    }

    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onDestroy() {
        // Pending callbacks are removed first, so no delayed round or mark removal runs after mp
        // is released.
        myHandler.removeCallbacksAndMessages(null);
        // Destroy Ads
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        animationView.clearAnimation();
        mp.release();

        super.onDestroy();
    }

    public void goHome(View view) {
        // The first tap cancels pending callbacks and stops, resets and releases mp, each part
        // guarded by its own try; the flag is then true, so the same call also plays the click,
        // opens MainActivity and finishes.
        if (homeButton == false) {
            homeButton = true;
            try {
                if (myHandler != null) {
                    myHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //stop running song if it's running
                if (mp != null)
                    if (mp.isPlaying()) {
                        if (mp != null)
                            mp.stop();
                        if (mp != null)
                            mp.reset();
                        if (mp != null)
                            mp.release();
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (homeButton) {
            playClickSound();
            //Go Home
            Intent intentHome = new Intent(this, MainActivity.class);
            startActivity(intentHome);
            finish();
        }
    }

    private void playClickSound() {
        // A separate player releases itself on completion, so the click does not pass through the
        // shared mp, which may already be released.
        MediaPlayer tempPlayer = MediaPlayer.create(this, R.raw.click1);
        tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        tempPlayer.setOnCompletionListener(MediaPlayer::release);
        tempPlayer.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.display_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up/home item goes to the parent activity through NavUtils; every other item is
        // handed to the superclass.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void checkAnswer(View v) {
        //get the index of answer user clicked

        final int answerId = Integer.parseInt((String) v.getTag());
        // The buttons stay disabled until the feedback timers re-enable them, so extra taps cannot
        // stack more marks and timers.
        enableButtons(false);
        // Every button carries its entry's index, so only the asked entry's button equals currentId.
        if (answerId == currentId) {
            ImageView PassedFailedImage = new ImageView(this);

            PassedFailedImage.setBackgroundResource(R.drawable.right);
            final RelativeLayout rlayout = findViewById(R.id.fun_layout);
            PassedFailedImage.setLayoutParams(v.getLayoutParams());
            rlayout.addView(PassedFailedImage);

            // These centred wrap-content params replace the button's params copied above, so the
            // mark appears in the middle of the layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            PassedFailedImage.setLayoutParams(params);
            playPassed();

            numberOfCorrectLevels++;
            // nextInt(5) gives 0 to 4; 3 or 4 (2 in 5) picks anim1, and 0 to 2 (3 in 5) picks
            // anim2.
            if (new Random().nextInt(5) > 2)
                animationView.setBackgroundResource(R.drawable.anim1);
            else
                animationView.setBackgroundResource(R.drawable.anim2);

            // The start is posted after the background is set; the drawable is kept in the
            // animation field so the 3 s Runnable can stop it.
            myHandler.post(new Runnable() {
                public void run() {
                    animationView.setVisibility(View.VISIBLE);
                    animation = (AnimationDrawable) animationView.getBackground();
                    animation.start();
                }
            });

            // After 3 s the mark is removed and the next round is set up once the level sound ends.
            // On every 5th correct answer the splash shows and the next round waits another 5 s,
            // 8 s after the tap.
            myHandler.postDelayed(new Runnable() {
                public void run() {
                    rlayout.removeView(PassedFailedImage);
                    animationView.setVisibility(View.INVISIBLE);
                    animation.stop();
                    // In the else branch below, the next round waits for this sound to end, since
                    // its name would stop this sound on the shared player.
                    playAudio("lvl.mp3");
                    // For example, when the count goes from 4 to 5, it is set back to 0 and the
                    // splash covers the screen before the next round.
                    if (numberOfCorrectLevels >= 5) {
                        numberOfCorrectLevels = 0;
                        showSplashScreenAndFullAd();
                        myHandler.postDelayed(new Runnable() {
                            public void run() {
                                setButtonsData();
                                enableButtons(true);
                            }
                        }, 5000);
                    } else {
                        // mp.getDuration is the length in milliseconds of lvl.mp3, which playAudio
                        // has just prepared, so the next round's name sound starts after it.
                        myHandler.postDelayed(new Runnable() {
                            public void run() {
                                setButtonsData();
                                enableButtons(true);
                            }
                        }, mp.getDuration());
                    }
                }
            }, 3000);
        } else {
            // On a wrong answer the round stays the same: the question and button images are kept
            // and only a mark and a failure sound are shown.
            ImageView PassedFailedImage = new ImageView(this);
            PassedFailedImage.setBackgroundResource(R.drawable.wrong);
            final RelativeLayout rlayout = findViewById(R.id.fun_layout);
            PassedFailedImage.setLayoutParams(v.getLayoutParams());
            rlayout.addView(PassedFailedImage);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            PassedFailedImage.setLayoutParams(params);
            playFailed();

            // After 3 s the mark goes away and the buttons come back, so the same question can be
            // tried again.
            myHandler.postDelayed(new Runnable() {
                public void run() {
                    rlayout.removeView(PassedFailedImage);
                    enableButtons(true);
                }
            }, 3000);
        }
    }

    private void showSplashScreenAndFullAd() {
        // Covers the layout with a centred splash image for 4 s; checkAnswer starts the next round
        // 5 s after calling this, so the splash is gone by then.
        ImageView splashImage = new ImageView(this);
        splashImage.setBackgroundResource(R.drawable.bg3splash);
        final RelativeLayout rlayout = findViewById(R.id.fun_layout);
        rlayout.addView(splashImage);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        splashImage.setLayoutParams(params);

        splashImage.postDelayed(new Runnable() {
            public void run() {
            }
        }, 2000);

        // Posted on the splash view itself, so removing it does not depend on myHandler.
        splashImage.postDelayed(new Runnable() {
            public void run() {
                rlayout.removeView(splashImage);
            }
        }, 4000);
    }

    private void showFullscreenAds() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(TriviaGameActivity.this);
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    private void loadFullScreenAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Set the ad reference to null so the ad is not shown a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    private void enableButtons(boolean enable) {
        answerBtn1.setEnabled(enable);
        answerBtn2.setEnabled(enable);
        answerBtn3.setEnabled(enable);
    }

    private void playPassed() {
        // nextInt(3) + 1 gives 1 to 3; for example, 2 plays passed2.mp3.
        int number = new Random().nextInt(3) + 1;
        Log.d("passed file name", String.format("passed%d.mp3", number));
        playAudio(String.format("passed%d.mp3", number));
    }

    private void playFailed() {
        // nextInt(2) + 1 gives 1 or 2, so wrong1.mp3 or wrong2.mp3 plays.
        int number = new Random().nextInt(2) + 1;
        playAudio(String.format("wrong%d.mp3", number));
    }

    private void playAnimalName(String name) {
        playAudio(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void playAudio(String fileName) {
        // stop and reset put mp back to idle, so a new data source can be set even while another
        // sound is playing; failures are only printed and leave the sound unplayed.
        try {
            mp.stop();
            mp.reset();
            AssetFileDescriptor descriptor = getAssets().openFd(fileName);
            // The offset and length select this asset's bytes inside the file the descriptor
            // refers to.
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare is synchronous, so the duration is already known when checkAnswer reads
            // mp.getDuration right after playAudio.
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

    public void LoadMasterData() {
        // Any failure, such as a missing asset, a different root type or a missing key, is printed
        // and leaves parameters as it was.
        try {
            InputStream inputStream = getAssets().open("MASTER_AR.plist");
            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(inputStream);
            NSArray pieces = (NSArray) rootDict.objectForKey("PUZZLEPIECES");
            this.parameters = pieces.getArray();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setButtonsData() {
        try {
            Drawable drawable;
            String fileName;
            // The asked entry is drawn uniformly from 0 to length - 1.
            currentId = new Random().nextInt(parameters.length);
            NSDictionary obj1 = (NSDictionary) parameters[currentId];
            fileName = obj1.objectForKey("NAME").toString();

            InputStream stream = getAssets().open(fileName);
            drawable = Drawable.createFromStream(stream, null);
            stream.close();

            String soundName = obj1.objectForKey("SOUNDNAME").toString();
            // ".mp3" is added to SOUNDNAME; an entry whose SOUNDNAME is x plays the asset x.mp3.
            playAnimalName(soundName + ".mp3");

            String title = obj1.objectForKey("TITLE").toString();
            setQuestionText(title);

            //Get the button number which contains the correct answer.
            int buttonNumber = new Random().nextInt(3) + 1;
            if (buttonNumber == 0 || buttonNumber == 4)
                buttonNumber = 1;

            // The correct image goes on one of buttons 1 to 3, and the other two buttons are
            // handed to setOtherButtonsData for wrong answers.
            switch (buttonNumber) {
                case 1:
                    answerBtn1.setTag(String.format("%d", currentId));
                    answerBtn1.setBackgroundDrawable(drawable);
                    this.setOtherButtonsData(answerBtn2, answerBtn3);
                    break;
                case 2:
                    answerBtn2.setTag(String.format("%d", currentId));
                    answerBtn2.setBackgroundDrawable(drawable);
                    this.setOtherButtonsData(answerBtn1, answerBtn3);
                    break;
                case 3:
                    answerBtn3.setTag(String.format("%d", currentId));
                    answerBtn3.setBackgroundDrawable(drawable);
                    this.setOtherButtonsData(answerBtn1, answerBtn2);
                    break;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void setQuestionText(String title) {
        this.levelTitle.setText(title);
    }

    private void setOtherButtonsData(Button b1, Button b2) {
        // randomId differs from currentId, and randomId1 differs from both, so the three buttons
        // show three different entries; this needs at least three entries for the loops to end.
        try {
            int randomId = this.getRandomDictIndex();
            while (currentId == randomId) {
                randomId = this.getRandomDictIndex();
            }

            NSDictionary obj2 = (NSDictionary) parameters[randomId];
            b1.setTag(String.format("%d", randomId));
            String fileName2 = obj2.objectForKey("NAME").toString();
            InputStream stream1 = getAssets().open(fileName2);
            Drawable drawable1 = Drawable.createFromStream(stream1, null);
            stream1.close();
            b1.setBackgroundDrawable(drawable1);

            int randomId1 = this.getRandomDictIndex();
            while (randomId1 == randomId || randomId1 == currentId) {
                randomId1 = this.getRandomDictIndex();
            }

            NSDictionary obj3 = (NSDictionary) parameters[randomId1];
            String fileName3 = obj3.objectForKey("NAME").toString();
            InputStream stream2 = getAssets().open(fileName3);
            Drawable drawable2 = Drawable.createFromStream(stream2, null);
            stream2.close();
            b2.setBackgroundDrawable(drawable2);
            b2.setTag(String.format("%d", randomId1));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private int getRandomDictIndex() {
        // Draws from 0 to length - 1 and draws again recursively whenever it hits currentId, so it
        // never returns the asked index; it needs at least two entries to return.
        int result = new Random().nextInt(parameters.length);
        if (result == currentId)
            result = getRandomDictIndex();
        return result;
    }

    private String getXml(String fileName) {
        AssetManager assetManager = getAssets();
        String xml = null;
        try {
            InputStream stream = assetManager.open(fileName);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            xml = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xml;
    }

}
