/*
 * Start menu that restores the last saved credit, bet, line and win values from the "game_result"
 * preferences and offers new game, continue and exit buttons. Continue works only when the saved
 * credit is above zero. New game resets the values, continue keeps the loaded ones, and both pass
 * through startGame, which saves them and opens Game. The actionTaken flag lets only the first
 * accepted tap act. A banner ad is laid over the top of the layout.
 */
package com.melvovia.slots;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Menu extends Activity implements OnClickListener {
		
	Button newGameButton, continueButton, exitButton;
	boolean hasStarted;
	/**
	 * Working copy of the saved game values, filled by loadState and written back by saveState.
	 */
	int credit, bet, line, win;
	String label;
	private int buttonSoundId;
	/**
	 * 1 when credit is above zero and Continue may be used, else 0, as set by
	 * updateContinueButton.
	 */
	int continueEnabled;
	/**
	 * Set by the first accepted button tap so later taps do nothing while the menu is closing.
	 */
	boolean actionTaken;
	boolean startPending;
	
	private SoundPool soundPool;
	
	SharedPreferences preferences;
	/**
	 * saveState and loadState use these same keys, so a changed key no longer finds values stored
	 * under the old one.
	 */
	final String creditKey = "credit";
	final String betKey = "bet";
	final String lineKey = "line";
	final String winKey = "win";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		 // Create a SoundPool
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		buttonSoundId = soundPool.load(Menu.this, R.raw.s_button_lines, 1);
		
		newGameButton = findViewById(R.id.button_menu_newgame);
		newGameButton.setOnClickListener(this);
	    newGameButton.setSoundEffectsEnabled(false); // to disable default sound
		continueButton = findViewById(R.id.button_menu_continue);
		continueButton.setOnClickListener(this);
	    continueButton.setSoundEffectsEnabled(false); // to disable default sound
		exitButton = findViewById(R.id.button_menu_exit);
		exitButton.setOnClickListener(this);
	    exitButton.setSoundEffectsEnabled(false); // to disable default sound
		
		// The user has not selected anything yet
		actionTaken = false;
		
		// Load the state of the previous game, if any
		loadState();
		// Must follow loadState, because it decides from the credit just loaded.
		updateContinueButton();

		// Create the adView and add it to the view
		showBanner(this);
	}
	
	// Game shows the same banner.
	static AdView showBanner(Activity activity) {
		AdView mAdView = new AdView(activity);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdView.setAdSize(AdSize.BANNER);
		// The banner is laid over the layout, pinned to the top.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
														FrameLayout.LayoutParams.MATCH_PARENT,
														FrameLayout.LayoutParams.WRAP_CONTENT,
														Gravity.TOP);
		activity.addContentView(mAdView, params);
	
		// Start loading the ad in the background.
		mAdView.loadAd(new AdRequest.Builder().build());
		return mAdView;
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		// On the first start both flags are set; a later start only clears startPending.
		if (!hasStarted) {
			hasStarted = true;
			startPending = true;
		}
		else if (startPending){
			startPending = false;			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (!actionTaken)
		{
			new Handler().postDelayed(new Runnable() { 
	            @Override 
	            public void run() { 
	            } 
	        }, 100);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop(); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool created in onCreate; buttonSoundId is of no use after this.
		soundPool.release();
	}
	
	@Override
	public void onBackPressed() {
	   // Nothing to do, to disable the back button		
	}
	
	/**
	 * For example, with no saved game credit loads as 0, so Continue gets the inactive image and
	 * stays disabled.
	 */
	public void updateContinueButton(){
		if(credit > 0){
			continueEnabled = 1;
			continueButton.setBackgroundResource(R.drawable.bmc_continue);
		}
		else{
			continueEnabled = 0;
			continueButton.setBackgroundResource(R.drawable.menu_button_continue_null);
		}
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()){
			case R.id.button_menu_newgame:
				if (!actionTaken) {
					actionTaken = true;
					soundPool.play(buttonSoundId, 1f, 1f, 0, 0, 1f);
					// Fresh game values, stored by saveState inside startGame.
					credit = 900;
					bet = 1;
					line = 9;
					win = 0;
					startGame();					
				}
				break;
			case R.id.button_menu_continue:
				// A tap on a disabled Continue leaves actionTaken false, so another button can
				// still be chosen.
				if (continueEnabled != 0){
					if (!actionTaken) {
						actionTaken = true;
						soundPool.play(buttonSoundId, 1f, 1f, 0, 0, 1f);
						startGame();
					}					
				}
				break;
			case R.id.button_menu_exit:
				if (!actionTaken) {
					actionTaken = true;
					soundPool.play(buttonSoundId, 1f, 1f, 0, 0, 1f);
					
					saveState();

					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() { 
						public void run() {
						} 
					}, 300); 

					// The activity is finished 1000 ms after the tap, with the values already
					// saved.
					handler.postDelayed(new Runnable() { 
						public void run() {
							finish();
						} 
					}, 1000);
				}
				break;
		}
	}
	
	/**
	 * commit writes synchronously, so the values are stored before the menu finishes and the
	 * process ends.
	 */
	public void startGame(){
		 saveState();
	    // Start an activity to display a second window
		Intent i = new Intent (Menu.this, Game.class);
        startActivity(i);
		finish();
		System.exit(0);
	}
	
	 void saveState(){
		preferences = getSharedPreferences("game_result", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(creditKey, credit);
		editor.putInt(betKey, bet);
		editor.putInt(lineKey, line);
		editor.putInt(winKey, win);
		 
		editor.commit();
	}
	 
	 void loadState(){
		preferences = getSharedPreferences("game_result", MODE_PRIVATE);
		// Every value defaults to 0 when nothing has been saved yet.
		credit = preferences.getInt(creditKey, 0);
		bet = preferences.getInt(betKey, 0);
		line = preferences.getInt(lineKey, 0);
		win = preferences.getInt(winKey, 0);
	}
	
}
