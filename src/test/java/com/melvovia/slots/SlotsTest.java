/*
 * Drives the app under Robolectric. launch starts whatever activity the manifest marks as launcher
 * and casts it to Menu. tap clicks a view while a temporary SecurityManager turns System.exit into
 * a caught exception. saved reads the same "game_result" preferences Game uses. The tests cover
 * new game, spin, pause and continue, the exit timing, payouts on a fixed board with button wrap,
 * and the ad flag.
 */
package com.melvovia.slots;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SlotsTest {

	static String saved() {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("game_result", 0);
		// The -1 defaults tell a missing key from a saved 0.
		return p.getInt("credit", -1) + " " + p.getInt("bet", -1) + " " + p.getInt("line", -1) + " " + p.getInt("win", -1);
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
	static Menu launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (Menu) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Taps the button and tells whether it called System.exit, which is caught instead. */
	static boolean tap(Activity activity, int id) {
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets every other check pass, including the reset to null in
			// finally.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			activity.findViewById(id).performClick();
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			// Restored even when the click threw, so later code can exit normally.
			System.setSecurityManager(null);
		}
	}

	static Intent startedGame(Menu menu) {
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(Game.class.getName(), started.getComponent().getClassName());
		// Menu finishes itself after starting Game.
		assertTrue(menu.isFinishing());
		return started;
	}

	@Test
	public void newGameSpinsAndContinueResumesIt() throws Exception {
		Menu menu = launch();
		// With nothing saved, Continue does not exit; New game does.
		assertFalse(tap(menu, R.id.button_menu_continue));
		assertTrue(tap(menu, R.id.button_menu_newgame));
		// New game saved 900 credit, bet 1, nine lines and no win.
		assertEquals("900 1 9 0", saved());

		ActivityController<Game> controller = Robolectric.buildActivity(Game.class, startedGame(menu)).setup();
		Game game = controller.get();
		tap(game, R.id.button_game_spin);
		assertEquals(game.lineWin(), game.win);
		// The spin cost 1 × 9 from the 900, then added the win.
		assertEquals(900 - 9 + game.win, game.credit);
		assertTrue(((TextView) game.findViewById(R.id.text_game)).getText().toString()
				.endsWith("Credit " + game.credit + " Bet 1 Lines 9 Win " + game.win));

		// Pausing runs onPause, which commits the four values.
		controller.pause();
		String left = game.credit + " 1 9 " + game.win;
		assertEquals(left, saved());
		menu = launch();
		// Continue exits without changing what was saved.
		assertTrue(tap(menu, R.id.button_menu_continue));
		assertEquals(left, saved());
		startedGame(menu);
	}

	@Test
	public void exitSavesAndClosesAfterOneSecondTakingTheOnlyAction() throws Exception {
		Menu menu = launch();
		assertFalse(tap(menu, R.id.button_menu_exit));
		// Exit stored zeros rather than leaving the keys missing.
		assertEquals("0 0 0 0", saved());
		// After Exit, New game no longer calls exit.
		assertFalse(tap(menu, R.id.button_menu_newgame));
		// The finish lands exactly at 1000 ms, not at 999.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(menu.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void gameRules() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// Only the top row, the second line, matches: three 7s.
		game.reels = new int[][] {{4, 0, 1}, {4, 1, 2}, {4, 2, 3}};
		game.credit = 8;
		game.bet = 1;
		game.line = 9;
		assertEquals(20, game.lineWin());
		game.line = 1;
		assertEquals(0, game.lineWin());

		game.line = 9;
		// Nine lines at bet 1 cost 9, more than the 8 credit, so nothing is charged.
		tap(game, R.id.button_game_spin);
		assertEquals(8, game.credit);

		game.bet = Game.MAX_BET;
		tap(game, R.id.button_game_bet);
		assertEquals(1, game.bet);
		tap(game, R.id.button_game_lines);
		assertEquals(1, game.line);
	}

	@Test
	public void adTimerFlagsTheNextSpinToLoadAnAd() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// Cost 1 × 1 fits credit 1, so the spin goes ahead and consumes the flag.
		game.credit = game.bet = game.line = 1;
		new shedulershow(game).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Game.showAd);
		tap(game, R.id.button_game_spin);
		// Because showAd is static, clearing it here also keeps it out of later tests.
		assertFalse(Game.showAd);
	}
}
