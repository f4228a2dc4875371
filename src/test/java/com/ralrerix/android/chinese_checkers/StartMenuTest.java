/*
 * Exercises StartMenuActivity page by page: music and the mute toggle, choosing seats and
 * difficulty for a new game, back-key navigation, the saved-game slots, statistics and the rules
 * and about pages. Every test builds a fresh activity from the launcher intent through start(),
 * which ScreenSizesTest and UpdateCheckTest also use, and reads saved settings through
 * GameDriver.prefs(). The click helpers idle the main looper after each click so posted work has
 * run before the checks. Private state is read by reflection on mediaPlayer or through Robolectric
 * shadows of the player, drawables, toasts and dialogs.
 */
package com.ralrerix.android.chinese_checkers;

import static com.ralrerix.android.chinese_checkers.GameDriver.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

	@Before
	public void reset() {
		GameDriver.resetStatics();
		// Registering the music length lets each menu create its player.
		StartApp.knowMusicLength();
	}

	static StartMenuActivity start() {
		return Robolectric.buildActivity(StartMenuActivity.class, StartApp.launcherIntent()).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs anything the click posted to the main looper before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static MediaPlayer player(StartMenuActivity menu) throws Exception {
		// mediaPlayer is private; it is null when the menu created no player.
		Field field = StartMenuActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(menu);
	}

	private static int icon(Activity menu) {
		// The resource the mute button's background came from tells the sound-on icon from the
		// muted one.
		return shadowOf(menu.findViewById(R.id.btn_start_menu_mute).getBackground()).getCreatedFromResId();
	}

	private static void back(StartMenuActivity menu) {
		// onKeyDown must report the back key as handled on every page, including the menu page
		// where it finishes the activity.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void startShowsMenuPlaysMusicAndFallsBackToChartboostOnce() throws Exception {
		StartMenuActivity menu = start();
		for (int id : new int[] {R.id.btn_continue, R.id.btn_new_game, R.id.btn_stats, R.id.btn_help,
				R.id.btn_exit, R.id.btn_start_menu_info, R.id.btn_start_menu_mute}) {
			assertTrue(menu.findViewById(id).isShown());
		}
		// Music starts as soon as the menu is set up.
		assertEquals(State.STARTED, shadowOf(player(menu)).getState());
		ShadowLooper.idleMainLooper();
		// displayedChartboost is only set once queued work has run, hence the idle.
		assertTrue(CommonUtil.displayedChartboost);

		// Clearing the flag and starting a second menu leaves it false: the second start does not
		// set it again.
		CommonUtil.displayedChartboost = false;
		start();
		ShadowLooper.idleMainLooper();
		assertFalse(CommonUtil.displayedChartboost);

		// With the mute setting stored, the menu creates no player at all.
		prefs().edit().putBoolean(CommonUtil.ISMUTE_PREFKEY, true).commit();
		assertNull(player(start()));
	}

	@Test
	public void muteButtonTogglesMusicIconAndPref() throws Exception {
		StartMenuActivity menu = start();
		assertEquals(R.drawable.btn_audio_2, icon(menu));
		click(menu, R.id.btn_start_menu_mute);
		// Muting pauses rather than stops the player, stores true under ISMUTE_PREFKEY and swaps
		// the icon; unmuting restarts it and stores false.
		assertEquals(State.PAUSED, shadowOf(player(menu)).getState());
		assertEquals(R.drawable.btn_audio_2_mute, icon(menu));
		assertTrue(prefs().getBoolean(CommonUtil.ISMUTE_PREFKEY, false));
		click(menu, R.id.btn_start_menu_mute);
		assertEquals(State.STARTED, shadowOf(player(menu)).getState());
		assertEquals(R.drawable.btn_audio_2, icon(menu));
		assertFalse(prefs().getBoolean(CommonUtil.ISMUTE_PREFKEY, true));

		prefs().edit().putBoolean(CommonUtil.ISMUTE_PREFKEY, true).commit();
		// A menu started muted shows the muted icon, and its first click starts the music.
		menu = start();
		assertEquals(R.drawable.btn_audio_2_mute, icon(menu));
		click(menu, R.id.btn_start_menu_mute);
		assertEquals(State.STARTED, shadowOf(player(menu)).getState());
		assertFalse(prefs().getBoolean(CommonUtil.ISMUTE_PREFKEY, true));

		// Music that cannot be created leaves no player; the menu still starts and toggles sound.
		ShadowMediaPlayer.resetStaticState();
		menu = start();
		assertNull(player(menu));
		click(menu, R.id.btn_start_menu_mute);
		// Two clicks from unmuted end unmuted, with the setting stored as false.
		click(menu, R.id.btn_start_menu_mute);
		assertEquals(R.drawable.btn_audio_2, icon(menu));
		assertFalse(prefs().getBoolean(CommonUtil.ISMUTE_PREFKEY, true));
	}

	@Test
	public void newGameChoosesSeatsAndStartsGameBoard() {
		prefs().edit().putInt("DIFFICULTY", 3).commit();
		StartMenuActivity menu = start();
		click(menu, R.id.btn_new_game);
		// The selected difficulty's button is the disabled one: the stored 3 starts selected, and
		// picking 4 moves the selection.
		assertFalse(menu.findViewById(R.id.btn_difficulity_3).isEnabled());
		assertTrue(menu.findViewById(R.id.btn_difficulity_1).isEnabled());
		click(menu, R.id.btn_difficulity_4);
		assertFalse(menu.findViewById(R.id.btn_difficulity_4).isEnabled());
		assertTrue(menu.findViewById(R.id.btn_difficulity_3).isEnabled());

		click(menu, R.id.btn_options_2_players);
		// On the two-player page red starts human, green computer and blue empty; each click on a
		// seat cycles human, computer, none, then back to human.
		int red = R.id.btn_options_player_type_red;
		assertEquals(menu.getString(R.string.btn_human), text(menu, red));
		assertEquals(menu.getString(R.string.btn_ai), text(menu, R.id.btn_options_player_type_green));
		assertEquals(menu.getString(R.string.btn_none), text(menu, R.id.btn_options_player_type_blue));
		click(menu, red);
		assertEquals(menu.getString(R.string.btn_ai), text(menu, red));
		click(menu, red);
		assertEquals(menu.getString(R.string.btn_none), text(menu, red));
		// With red empty only one player remains, so starting shows a toast and opens no dialog.
		click(menu, R.id.btn_options_start);
		assertEquals(menu.getString(R.string.msg_select_two_players), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		click(menu, red);
		assertEquals(menu.getString(R.string.btn_human), text(menu, red));

		click(menu, R.id.btn_options_start);
		DialogTips tips = (DialogTips) ShadowDialog.getLatestDialog();
		// The tips dialog takes two OK clicks: the first swaps its text for an image, the second
		// closes it and starts GameBoard.
		click(tips, R.id.btn_tips_ok);
		assertEquals(View.GONE, tips.findViewById(R.id.tv_tips).getVisibility());
		assertEquals(View.VISIBLE, tips.findViewById(R.id.img_tips).getVisibility());
		assertNull(shadowOf(menu).getNextStartedActivity());
		click(tips, R.id.btn_tips_ok);
		assertFalse(tips.isShowing());
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameBoard.class.getName(), game.getComponent().getClassName());
		// Seat types are sent as 1 for human, 0 for computer and -1 for empty, with red in seat 0
		// and green in seat 3; the difficulty sent is the 4 just picked, and the menu finishes.
		assertArrayEquals(new int[] {1, -1, -1, 0, -1, -1}, game.getIntArrayExtra("PLAYER_TYPES"));
		assertEquals(4, game.getIntExtra("DIFFICULTY", 0));
		assertTrue(menu.isFinishing());

		menu = start();
		click(menu, R.id.btn_new_game);
		click(menu, R.id.btn_options_3_players);
		click(menu, R.id.btn_options_start);
		// A second new game opens no new dialog, so the tips show only once, and GameBoard starts
		// at once with the three-player default of seats 0, 2 and 4.
		assertSame(tips, ShadowDialog.getLatestDialog());
		game = shadowOf(menu).getNextStartedActivity();
		assertArrayEquals(new int[] {1, -1, 0, -1, 0, -1}, game.getIntArrayExtra("PLAYER_TYPES"));
		// This menu sends 3, the value stored at the start of the test, not the 4 picked in the
		// earlier menu.
		assertEquals(3, game.getIntExtra("DIFFICULTY", 0));
	}

	@Test
	public void backStepsToCountPageAndMenuThenFinishes() {
		StartMenuActivity menu = start();
		click(menu, R.id.btn_new_game);
		click(menu, R.id.btn_options_6_players);
		back(menu);
		// Back from a player-count options page returns to the page that chooses the count, not
		// straight to the menu.
		assertEquals(StartMenuActivity.PLAYER_NUM_PAGE, menu.currentPageId);
		assertNotNull(menu.findViewById(R.id.btn_options_6_players));
		back(menu);
		assertNotNull(menu.findViewById(R.id.btn_new_game));
		for (int id : new int[] {R.id.btn_continue, R.id.btn_stats, R.id.btn_help, R.id.btn_start_menu_info}) {
			click(menu, id);
			assertNull(menu.findViewById(R.id.btn_new_game));
			back(menu);
			assertNotNull(menu.findViewById(R.id.btn_new_game));
		}
		// Back on the start menu itself finishes the activity, as does the exit button.
		back(menu);
		assertTrue(menu.isFinishing());
		menu = start();
		click(menu, R.id.btn_exit);
		assertTrue(menu.isFinishing());
	}

	private static ListView slots(StartMenuActivity menu) {
		click(menu, R.id.btn_continue);
		ListView list = (ListView) menu.findViewById(R.id.lv_saved_game_data);
		// The continue page must list four slots, filled or empty.
		assertEquals(4, list.getChildCount());
		return list;
	}

	private static String slotName(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.tv_save_name)).getText().toString();
	}

	@Test
	public void continueListsSlotsAndResumesUsedOne() throws Exception {
		StartMenuActivity menu = start();
		ListView list = slots(menu);
		for (int i = 0; i < 4; i++) {
			assertEquals(menu.getString(R.string.empty_data), slotName(list, i));
		}
		// Clicking an empty slot starts nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(menu).getNextStartedActivity());

		// Starting a game, then pausing and stopping it, fills the first slot with an auto save
		// shown with its date.
		GameDriver.start(GameDriver.newGame(new int[] {1, -1, -1, 0, -1, -1}, 1)).pause().stop();

		menu = start();
		list = slots(menu);
		assertEquals(menu.getString(R.string.auto_save), slotName(list, 0));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_save_date).getVisibility());
		assertEquals(menu.getString(R.string.empty_data), slotName(list, 1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(menu).getNextStartedActivity());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent resume = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameBoard.class.getName(), resume.getComponent().getClassName());
		assertTrue(resume.getBooleanExtra("CONTINUE_GAME", false));
		// Slot 0 resumes with CONTINUE_GAME set and SAVE_ID 1, so save ids count from 1 while list
		// positions count from 0.
		assertEquals(1, resume.getIntExtra("SAVE_ID", 0));
	}

	@Test
	public void statisticsShowAndResetOnlyOnConfirm() {
		// The three counters are stored beforehand and appear as text on the statistics page.
		prefs().edit().putInt("PLAYED_TIMES", 7).putInt("PLAYER_WIN_COUNT", 4).putInt("COMPUTER_WIN_COUNT", 3).commit();
		StartMenuActivity menu = start();
		click(menu, R.id.btn_stats);
		assertEquals("7", text(menu, R.id.txt_played_times));
		assertEquals("4", text(menu, R.id.txt_win_count));
		assertEquals("3", text(menu, R.id.txt_loss_count));
		click(menu, R.id.btn_stats_reset);
		// Cancelling the confirmation leaves both the shown counts and the stored ones unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("7", text(menu, R.id.txt_played_times));
		assertEquals(7, prefs().getInt("PLAYED_TIMES", 0));

		click(menu, R.id.btn_stats_reset);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.msg_reset_stats), shadowOf(ask).getMessage().toString());
		// Confirming zeroes all three counters on screen and in the stored settings.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		for (int id : new int[] {R.id.txt_played_times, R.id.txt_win_count, R.id.txt_loss_count}) {
			assertEquals("0", text(menu, id));
		}
		for (String key : new String[] {"PLAYED_TIMES", "PLAYER_WIN_COUNT", "COMPUTER_WIN_COUNT"}) {
			assertEquals(0, prefs().getInt(key, -1));
		}
		click(menu, R.id.btn_stats_quit);
		// The quit button returns to the start menu page.
		assertEquals(StartMenuActivity.START_MENU_PAGE, menu.currentPageId);
	}

	@Test
	public void rulesAndAboutQuitToMenu() {
		StartMenuActivity menu = start();
		click(menu, R.id.btn_help);
		assertEquals(StartMenuActivity.RULES_PAGE, menu.currentPageId);
		// Both info pages return to the start menu through their own quit buttons.
		click(menu, R.id.btn_help_quit);
		assertNotNull(menu.findViewById(R.id.btn_new_game));
		click(menu, R.id.btn_start_menu_info);
		assertEquals(StartMenuActivity.ABOUT_PAGE, menu.currentPageId);
		click(menu, R.id.btn_about_quit);
		assertEquals(StartMenuActivity.START_MENU_PAGE, menu.currentPageId);
		assertNotNull(menu.findViewById(R.id.btn_new_game));
	}
}
