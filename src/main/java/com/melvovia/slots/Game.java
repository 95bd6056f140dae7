/*
 * Runs a three-reel slot machine. onCreate restores credit, bet, line count and last win from the
 * "game_result" preferences and onPause writes them back. Each click on bet, lines or spin changes
 * that state, then show redraws it. A spin charges bet × lines, fills the nine cells with random
 * symbol indices and adds what lineWin pays. A timer runs shedulershow every 60 s, starting one
 * minute after creation, and onDestroy cancels it.
 */
package com.melvovia.slots;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;

/** The slot game that Menu starts: three reels, three rows, nine lines. */
public class Game extends Activity implements OnClickListener {

	// Set by shedulershow; the next spin loads a new ad.
	static boolean showAd;

	static final int MAX_BET = 5;
	static final String SYMBOLS = "JQKA7";
	/**
	 * Indexed by symbol index in SYMBOLS order, so index 4 ('7') pays 20 per unit bet.
	 */
	static final int[] VALUES = {2, 3, 5, 10, 20};
	// The row of each line on each reel: middle, top, bottom, the two diagonals, then the V shapes.
	static final int[][] LINES = {{1, 1, 1}, {0, 0, 0}, {2, 2, 2}, {0, 1, 2}, {2, 1, 0},
									{0, 1, 0}, {2, 1, 2}, {1, 0, 1}, {1, 2, 1}};

	/**
	 * bet and line are 0 when nothing is saved, so a spin then costs 0 and pays nothing until the
	 * buttons raise them.
	 */
	int credit, bet, line, win;
	// reels[reel][row]
	int[][] reels = new int[3][3];
	Random random = new Random();
	AdView adView;
	Timer timer = new Timer();
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		findViewById(R.id.button_game_bet).setOnClickListener(this);
		findViewById(R.id.button_game_lines).setOnClickListener(this);
		findViewById(R.id.button_game_spin).setOnClickListener(this);

		preferences = getSharedPreferences("game_result", MODE_PRIVATE);
		credit = preferences.getInt("credit", 0);
		bet = preferences.getInt("bet", 0);
		line = preferences.getInt("line", 0);
		win = preferences.getInt("win", 0);
		show();

		adView = Menu.showBanner(this);
		timer.schedule(new shedulershow(this), 60000, 60000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Menu's Continue resumes from these.
		preferences.edit().putInt("credit", credit).putInt("bet", bet)
				.putInt("line", line).putInt("win", win).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()){
			case R.id.button_game_bet:
				// Cycles 1..MAX_BET: 5 % 5 + 1 = 1, and a loaded 0 becomes 1.
				bet = bet % MAX_BET + 1;
				break;
			case R.id.button_game_lines:
				// Same wrap over the nine lines: 9 becomes 1.
				line = line % LINES.length + 1;
				break;
			case R.id.button_game_spin:
				// With too little credit the reels, win and ad flag stay as they are, so a pending
				// ad waits for a paid spin.
				if (credit >= bet * line) {
					credit -= bet * line;
					for (int[] reel : reels)
						for (int row = 0; row < 3; row++)
							reel[row] = random.nextInt(VALUES.length);
					win = lineWin();
					credit += win;
					if (showAd) {
						adView.loadAd(new AdRequest.Builder().build());
						showAd = false;
					}
				}
				break;
		}
		show();
	}

	// Each played line with one symbol on all three reels pays bet × that symbol's value.
	int lineWin(){
		// Example: bet 2 with three A (index 3, value 10) on the middle line only gives 2 × 10 =
		// 20.
		int sum = 0;
		for (int l = 0; l < line; l++) {
			// Only the first line entries are played, in LINES order, so lines = 1 checks the
			// middle row alone.
			int symbol = reels[0][LINES[l][0]];
			if (reels[1][LINES[l][1]] == symbol && reels[2][LINES[l][2]] == symbol)
				sum += bet * VALUES[symbol];
		}
		return sum;
	}

	void show(){
		String text = "";
		// reels is stored per reel, so this walks row first and then reel to print three rows of
		// three symbols.
		for (int row = 0; row < 3; row++) {
			for (int[] reel : reels)
				text += SYMBOLS.charAt(reel[row]);
			text += "\n";
		}
		((TextView)findViewById(R.id.text_game)).setText(
				text + "Credit " + credit + " Bet " + bet + " Lines " + line + " Win " + win);
	}
}
