/*
 * Teaches the Arabic alphabet: a list of 28 letters where selecting one shows the letter and plays
 * its sound, then shows an animal picture and plays the animal's name and call. A tap, the up and
 * down buttons, or a replay all end in playLetterData, which reads the plist entry at the same
 * index as the list position. playLetterData chains the steps as delayed posts on myHandler, timed
 * by the clip lengths that playAudio records, and all steps share one MediaPlayer. A new selection
 * clears pending posts first, so steps from different letters never mix. A banner ad is sized by
 * screen class, and goHome stops playback before returning to MainActivity.
 */
package com.obvovel.baraem1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LettersActivity extends Activity 

{
	private TextView mainTitletxv;
	private TextView letterLabel; 
	/**
	 * One player for the letter, animal name and animal sound. Each playAudio call stops and
	 * reuses it, so a new clip cuts off the one before it.
	 */
	MediaPlayer mp;
	private Handler myHandler;
	/**
	 * All three durations are set from whichever clip playAudio last prepared. playLetterData
	 * reads each one right after playing the matching clip.
	 */
	private int animalNameSoundDuration;//sound for animal name
	private int animalSoundDuration;//sound for animal
	private int letterSoundDuration;//sound for letter
	
	/**
	 * Position i here pairs with parameters[i] from the plist, so both must keep the same order.
	 */
	private ArrayList<String> list; 
	private SelectedAdapter selectedAdapter;
	private ListView listview;
	/**
	 * Dictionaries from the plist's PUZZLEPIECES array; stays null if loading failed.
	 */
	NSObject[] parameters;
	private Button myImageBtn;
	/**
	 * Set once goHome has torn down playback, so a repeated tap skips teardown but still
	 * navigates.
	 */
	public boolean homeButton;
	Runnable myRunnable1;
	Runnable myRunnable2;
	Runnable myRunnable3;
	private AdView adView;



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letters);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//ads==============================================================

		if(isTablet(this)) {
			// Large and extra-large screens get a leaderboard; every other size gets a standard
			// banner.
			adView = new AdView(this);
			adView.setAdSize(AdSize.LEADERBOARD);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		} else {
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		}


		// Add the AdView to the view hierarchy, centered at the bottom.
		RelativeLayout layout = findViewById(R.id.activity_letters_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(adView, params);


		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
// Start loading the ad in the background.
		adView.loadAd(adRequest);


		//ads_end==========================================================


		
		mp=new MediaPlayer();
		myImageBtn=findViewById(R.id.imageButton1);
		mainTitletxv=findViewById(R.id.mainTitle);
		letterLabel=findViewById(R.id.letterLabel);
		

		
		this.myHandler= new Handler();
		
		mainTitletxv.setEnabled(false);
		letterLabel.setEnabled(false);
		

	
        // Order matters: moveDown plays a letter, so the list, the adapter and parameters must
        // already exist.
        initListView();
        initMoveButtons();
        LoadMasterData();
        
        //to initiate moveDown
        moveDown();

	}
	//ads
	public boolean isTablet(Context context) {
		// screenLayout packs several fields, so the size class is masked out before it is
		// compared.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}


	/**
	 * Turns each pair of hex digits into one char of that code (0–255). The loop stops at
	 * length-1, so an odd trailing digit is dropped: "abcde" reads only "ab" and "cd". A pair that
	 * is not hex throws NumberFormatException.
	 */
	public String convertHexToString(String hex){
		  
		  StringBuilder sb = new StringBuilder();
		  StringBuilder temp = new StringBuilder();

		  //49204c6f7665204a617661 split into two characters 49, 20, 4c...
		  for( int i=0; i<hex.length()-1; i+=2 ){

		      //grab the hex in pairs
		      String output = hex.substring(i, (i + 2));
		      //convert hex to decimal
		      int decimal = Integer.parseInt(output, 16);
		      //convert the decimal to character
		      sb.append((char)decimal);

		      // Decimal values are appended with no separator, only for the printed line.
		      temp.append(decimal);
		  }
		  System.out.println("Decimal : " + temp.toString());

		  return sb.toString();
		}
	
	
	@Override
	public void onDestroy() {

		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		// Pending letter steps would play on a released mp.
		myHandler.removeCallbacksAndMessages(null);
		mp.release();
		super.onDestroy();

	}



    public void goHome(View view)
 	{
    	
    	// Teardown runs once: pending letter steps are removed, then the player is stopped and
    	// released.
    	if (!homeButton) {
    		homeButton = true;
	        try {
	        	if(this.myHandler!=null)
	        	this.myHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

	
			try {
				
				// Teardown happens only while a clip plays; an idle player is released later in
				// onDestroy.
				if(mp!=null)
					if (mp.isPlaying()) {
						if (mp!=null)
							mp.stop();
						if (mp!=null)
							mp.reset();
						if (mp!=null)
							mp.release();
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	if (homeButton) {
       		//little bit sound for home button
    		playClickSound();
   	  		// Replaces this screen with MainActivity, and finish removes it from the back stack.
   	  		Intent playIntent = new Intent(this,MainActivity.class);
   	  		startActivity(playIntent);
   	  		finish();
	    	
		}



	}

	
	/*****************sound of menu click********************************/
    
    private void playClickSound()
	{

		// A separate short-lived player, so the click sounds even after mp has been released.
		MediaPlayer mp2 = MediaPlayer.create(this, R.raw.click1);
		mp2.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Frees this player when the click ends, since nothing else keeps a reference to it.
		mp2.setOnCompletionListener(MediaPlayer::release);
		mp2.start();
	}
    
    
    private void initListView()
    {
        this.list = new ArrayList<String>();
        this.list.add("أ");
        this.list.add("ب");
        this.list.add("ت");
        this.list.add("ث");
        this.list.add("ج");
        this.list.add("ح");
        this.list.add("خ");
        this.list.add("د");
        this.list.add("ذ");
        this.list.add("ر");
        this.list.add("ز");
        this.list.add("س");
        this.list.add("ش");
        this.list.add("ص");
        this.list.add("ض");
        this.list.add("ط");
        this.list.add("ظ");
        this.list.add("ع");
        this.list.add("غ");
        this.list.add("ف");
        this.list.add("ق");
        this.list.add("ك");
        this.list.add("ل");
        this.list.add("م");
        this.list.add("ن");
        // The same character playLetterData shows for position 25.
        this.list.add(String.valueOf('\u06BE'));

        
        this.list.add("و");
        this.list.add("ي");
        
        
 
        
        

        // the ArrayAdapter "selectedadapter" will help up to create <code>View</code> objects for our
        // ListView. The ArrayAdapter will take the data from "list" and populate our ListView
 
        selectedAdapter = new SelectedAdapter(this,0,this.list);
 
        selectedAdapter.setNotifyOnChange(true); //listen for data changed and update the ListView
 
        listview = findViewById(R.id.lettersListView);
 
        // set the adapter for my listview
        listview.setAdapter(selectedAdapter);
 
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // just set the selected position and notify data changed. The ListView will be updated
                selectedAdapter.setSelectedPosition(position);
                listview.smoothScrollToPosition(position);
                int selectedPosition = selectedAdapter.getSelectedPosition();
                playLetterData(selectedPosition);

                
            }
        });
    }
    
    
    private void initMoveButtons(){
        Button btnMoveUp = findViewById(R.id.btnMoveUp);
        btnMoveUp.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
                moveUp();
            }
        });
 
        Button btnMoveDown = findViewById(R.id.btnMoveDown);
        btnMoveDown.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
                moveDown();
            }
        });
    }
    
    // moves selection up one
    private void moveUp(){
        int selectedPosition = selectedAdapter.getSelectedPosition();
        // At the first letter nothing happens and no sound plays.
        if (selectedPosition > 0){
            selectedAdapter.setSelectedPosition(--selectedPosition);
            listview.smoothScrollToPosition(selectedPosition);
            playLetterData(selectedPosition);
        }
    }
 
    // moves selection down one
    private void moveDown(){
        int selectedPosition = selectedAdapter.getSelectedPosition();
        // With 28 letters the last valid position is 27, so a press there is ignored.
        if (selectedPosition < list.size() - 1){
            selectedAdapter.setSelectedPosition(++selectedPosition);
            listview.smoothScrollToPosition(selectedPosition);
            playLetterData(selectedPosition);
        }
    }

	public void playAudio (String audioTitle) {
		  
        try {
         // Stop and reset bring the player back to idle, which setDataSource requires.
         mp.stop();
        mp.reset();
         // openFd works only for assets stored uncompressed in the package.
         AssetFileDescriptor descriptor = getAssets().openFd(audioTitle);
         mp.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
         descriptor.close();
         mp.prepare();
         mp.setLooping(false);
         mp.start();
         // prepare is synchronous, so the duration is known here, in milliseconds.
         this.animalNameSoundDuration=mp.getDuration();
         this.animalSoundDuration=mp.getDuration();
         this.letterSoundDuration=mp.getDuration();
         
            
        } 
        catch (IllegalArgumentException e) {
         e.printStackTrace();
        } 
        catch (IllegalStateException e) {
         e.printStackTrace();
        } 
        catch (IOException e) {
         e.printStackTrace();
        }
    }


	/************************get data from plist****************************/
	
	public void  LoadMasterData() 
	{
		
		
		 InputStream is;
		try 
		{
			is = getAssets().open("LettersandAnimals.plist");
			// The root must be a dictionary whose PUZZLEPIECES value is an array, or the cast
			// fails and is caught below.
			NSDictionary root = (NSDictionary)PropertyListParser.parse(is);
			NSArray res=(NSArray)root.objectForKey("PUZZLEPIECES");
			parameters = res.getArray();
			is.close();
		}
		catch (Exception e1) 
		{
			// parameters stays null, so each later playLetterData throws inside its try and shows
			// nothing.
			e1.printStackTrace();
			
		}
		
		
	}

	/**
	 * Replays the current selection from its first step.
	 */
	public void playCurrentLetterData(View view)
	{
		playLetterData(selectedAdapter.getSelectedPosition());
	}

	private void playLetterData(int selectedPosition)
	{
		try {

			//stop pending callbacks of the previous letter
			myHandler.removeCallbacksAndMessages(null);
			//set new Handler
			myHandler= new Handler();


	      
	        // A missing or out-of-range entry throws here. Pending steps are already cleared, so
	        // the old letter's remaining steps are dropped and nothing new plays.
	        NSDictionary parameter=(NSDictionary) parameters[selectedPosition];
	        String pictureTitle=parameter.objectForKey("NAME").toString();
			
		    
		    // NAME holds an asset path for the picture, loaded before any text changes.
		    InputStream pictureStream=getAssets().open(pictureTitle);
		    Drawable drawImage=Drawable.createFromStream(pictureStream, null);
		    pictureStream.close();
		    
		    
		    // SOUNDNAME, SOUND and LETTERSOUND hold asset names without the extension.
		    String animalName=parameter.objectForKey("SOUNDNAME").toString()+".mp3";
		    String animalSound=parameter.objectForKey("SOUND").toString()+".mp3";

		    String letterSound=parameter.objectForKey("LETTERSOUND").toString()+".mp3";
		    final String description=parameter.objectForKey("TITLE").toString();
		    
		    
		    //Description in title.
		    String letterTitle=parameter.objectForKey("LETTERTITLE").toString();

			String displayedLetter=parameter.objectForKey("LETTER").toString();
			// show the isolated form of ha
			if (displayedLetter.equals("\u0647")|| selectedPosition == 25){
				displayedLetter=String.valueOf('\u06BE');
			}

			myImageBtn.setText(displayedLetter);
			// Clears the previous picture, so only the letter text shows during its sound.
			myImageBtn.setBackgroundDrawable(null);
			mainTitletxv.setText(letterTitle);
			this.letterLabel.setText(displayedLetter);
			// Played before the delay below is computed, so letterSoundDuration is this clip's
			// length. A 1800 ms clip shows the picture after 2800 ms.
			playAudio(letterSound);

			// after the letter sound: show the picture and play the animal name, then the animal sound
			this.myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					myImageBtn.setText("");

					mainTitletxv.setText(description);

					myImageBtn.setBackgroundDrawable(drawImage);

					playAudio(animalName);

					// Posted through the field, so the next playLetterData clears it too. Its
					// delay is computed after the animal name has been prepared.
					LettersActivity.this.myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
					        playAudio(animalSound);
						}
					}, animalNameSoundDuration+1000);

				}
			}, letterSoundDuration+1000);


			    
	        
	    } catch (Exception e) {
			// Any failure leaves whatever step was already shown; no later steps are posted.
			e.printStackTrace();
		}
	
	}
	
	
	

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.letters, menu);
		return true;
	}


	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation goes through NavUtils, which finds its target from this activity's
		// declared parent.
		switch (item.getItemId()) {
			case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onResume() 
	{
        super.onResume();

    }
	
	
	
	



}
