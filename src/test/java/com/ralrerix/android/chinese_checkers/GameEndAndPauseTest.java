/*
 * Drives GameBoard through GameDriver's touches and keys, from a prepared position to the end of a
 * game, and checks what follows: the win dialog, the ranking page, the rating dialog and the play
 * counters in the shared preferences. The same driver opens the pause dialog with Back or Menu and
 * works its buttons for resume, quit, saving into a slot, sound, auto zoom out, help and the
 * two-controls switch. Each test starts from the statics that resetStatics sets back.
 */
package com.ralrerix.android.chinese_checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralrerix.android.chinese_checkers.GameDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameEndAndPauseTest {

	/**
	 * Seats 1, 3 and 5 hold humans and the other seats are empty, so players 0, 1 and 2 get the
	 * purple, green and orange points, as the ranking balls show.
	 */
	private static final int[] THREE_HUMANS = { -1, 1, -1, 1, -1, 1 };
	/**
	 * Seat 0 (red) is the human and seat 1 (purple) is the computer.
	 */
	private static final int[] HUMAN_AND_COMPUTER = { 1, 0, -1, -1, -1, -1 };

	@Before
	public void reset() {
		resetStatics();
	}

	/** Nine of the player's chesses in its facing point, the tenth at near, as a game could have them. */
	private static Position[] arrange(GameBoard board, int playerIndex, Position near) {
		// The chesses are moved straight onto the holes with place, with no touches, so this
		// builds a position without taking turns.
		Player player = board.gameUtil.players[playerIndex];
		Position[] facing = player.area.getOppsiteArea().areaPositions;
		for (int i = 0; i < 10; i++) {
			// facing[9] is the last hole of the facing point, so near has to be next to it for one
			// hop to finish.
			place(board, player.chesses[i], i < 9 ? facing[i] : near);
		}
		return facing;
	}

	/** Touches the chess, then the ring at the hole, lets it hop and touches the tick. */
	private static void play(GameBoard board, Chess chess, Position hole) {
		touchScene(board, chess);
		hopTo(board, chess, hole);
		tick(board);
	}

	private static void finishByTouch(GameBoard board, int playerIndex, Position near) {
		// Player 0's facing point ends at (13, 8) and player 1's at (10, 14), so the nears used in
		// these tests, (12, 8) and (10, 13), are one step from those holes.
		play(board, board.gameUtil.players[playerIndex].chesses[9], arrange(board, playerIndex, near)[9]);
	}

	private static Intent assertStarted(Activity from, Class<?> page) {
		// Reads the next intent that Robolectric recorded for the activity, and fails unless it
		// targets that page.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int ballOf(Activity page, int id) {
		// Asks Robolectric which drawable resource the ImageView's picture was made from.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void winnersGetDialogWinAndTheLastWinShowsTheRankingAndRating() {
		// From four earlier games the finished game brings the count to five, and HAS_RATED is
		// unset, so the ranking page is expected to ask for a rating.
		prefs().edit().putInt("PLAYED_TIMES", 4).commit();
		GameBoard board = start(newGame(THREE_HUMANS, 1)).get();
		finishByTouch(board, 0, new Position(12, 8));
		idle(100);
		Dialog win = ShadowDialog.getLatestDialog();
		// With three players one finisher does not end the game, so a DialogWin shows and play
		// goes on.
		assertTrue(win instanceof DialogWin && win.isShowing());
		win.findViewById(R.id.btn_win_continue).performClick();
		idle(600);
		assertFalse(win.isShowing());
		// Continuing hands the turn on to the next player, index 1.
		assertEquals(1, board.gameUtil.currentPlayerIndex);

		// The second finisher ends the three-player game, so the ranking opens at once, with no
		// win dialog first.
		finishByTouch(board, 1, new Position(10, 13));
		idle(100);
		Intent ranking = assertStarted(board, RankingActivity.class);
		// The list holds seat numbers in ranking order: seat 1 won first, seat 3 second and seat
		// 5, still playing, comes last.
		assertEquals("1,3,5", ranking.getStringExtra("PLAYER_LIST"));
		assertTrue(board.isFinishing());
		assertEquals(5, prefs().getInt("PLAYED_TIMES", 0));
		assertEquals(1, prefs().getInt("PLAYER_WIN_COUNT", 0));
		assertEquals(0, prefs().getInt("COMPUTER_WIN_COUNT", 0));

		RankingActivity page = Robolectric.buildActivity(RankingActivity.class, ranking).setup().get();
		assertEquals(R.drawable.ball_purple_ranking, ballOf(page, R.id.img_ranking_player1));
		assertEquals(R.drawable.ball_green_ranking, ballOf(page, R.id.img_ranking_player2));
		assertEquals(R.drawable.ball_orange_ranking, ballOf(page, R.id.img_ranking_player3));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tr_player3).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tr_player4).getVisibility());
		// The rating dialog shows over the ranking page as soon as it is set up, with no tap
		// needed.
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating instanceof DialogRating && rating.isShowing());
		// Rate opens the Play Store page for the app's package, marks it rated and closes the
		// dialog.
		rating.findViewById(R.id.btn_comment_rate).performClick();
		Intent market = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ralrerix.android.chinese_checkers", market.getDataString());
		assertTrue(prefs().getBoolean("HAS_RATED", false));
		assertFalse(rating.isShowing());
		page.findViewById(R.id.btn_ranking_quit).performClick();
		assertStarted(page, StartMenuActivity.class);
		assertTrue(page.isFinishing());
	}

	@Test
	public void exitFromDialogWinShowsTheRankingWithoutCountingTheGame() {
		// Ten games played and no rating so far; leaving from the win dialog must keep this count
		// at ten.
		prefs().edit().putInt("PLAYED_TIMES", 10).commit();
		GameBoard board = start(newGame(THREE_HUMANS, 1)).get();
		finishByTouch(board, 0, new Position(12, 8));
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_win_exit).performClick();
		Intent ranking = assertStarted(board, RankingActivity.class);
		// Only the one finisher is ranked, and auto-save is turned off so that the board does not
		// store a game that has been left.
		assertEquals("1", ranking.getStringExtra("PLAYER_LIST"));
		assertTrue(board.isFinishing() && !board.shouldAutoSave);
		assertEquals(10, prefs().getInt("PLAYED_TIMES", 0));

		RankingActivity page = Robolectric.buildActivity(RankingActivity.class, ranking).setup().get();
		assertEquals(R.drawable.ball_purple_ranking, ballOf(page, R.id.img_ranking_player1));
		assertEquals(View.GONE, page.findViewById(R.id.tr_player2).getVisibility());
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating instanceof DialogRating && rating.isShowing());
		// Next time only closes the dialog: it starts no activity and leaves HAS_RATED unset.
		rating.findViewById(R.id.btn_comment_next_time).performClick();
		assertFalse(rating.isShowing());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(prefs().contains("HAS_RATED"));
		// Back is handled, returning true, and leads to the start menu in the same way as the quit
		// button.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertStarted(page, StartMenuActivity.class);
		assertTrue(page.isFinishing());
	}

	@Test
	public void aComputerWinCountsForTheComputerAndARatedPlayerIsNotAsked() {
		// The play count reaches five as in the first test, but HAS_RATED is true, so no rating
		// dialog may show.
		prefs().edit().putInt("PLAYED_TIMES", 4).putBoolean("HAS_RATED", true).commit();
		GameBoard board = start(newGame(HUMAN_AND_COMPUTER, 3)).get();
		// The computer's nine chesses are already home and its tenth is one hop away at (12, 8);
		// after red's move from (10, 14) it needs only that hop to win.
		arrange(board, 1, new Position(12, 8));
		play(board, chessAt(board, 10, 14), new Position(10, 13));
		// The computer plays on background threads, so the test waits for the board to finish
		// instead of idling a fixed time.
		until(() -> board.isFinishing(), 5000);
		Intent ranking = assertStarted(board, RankingActivity.class);
		// The computer in seat 1 ranks first and the human in seat 0 second.
		assertEquals("1,0", ranking.getStringExtra("PLAYER_LIST"));
		assertEquals(5, prefs().getInt("PLAYED_TIMES", 0));
		assertEquals(1, prefs().getInt("COMPUTER_WIN_COUNT", 0));
		assertEquals(0, prefs().getInt("PLAYER_WIN_COUNT", 0));
		Robolectric.buildActivity(RankingActivity.class, ranking).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static Dialog pause(GameBoard board, int keyCode) {
		// Both Back and Menu must be handled (returning true) and both must open a DialogPause.
		assertTrue(board.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogPause && dialog.isShowing());
		return dialog;
	}

	@Test
	public void pauseResumesAndQuitsToTheStartMenu() {
		GameBoard board = start(newGame(HUMAN_AND_COMPUTER, 1)).get();
		Dialog dialog = pause(board, KeyEvent.KEYCODE_BACK);
		// The two-controls button is hidden at the default screen size; it shows only on the wide
		// screen tested below.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_pause_2_controls).getVisibility());
		dialog.findViewById(R.id.btn_resume).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(board).getNextStartedActivity());
		dialog = pause(board, KeyEvent.KEYCODE_MENU);
		dialog.findViewById(R.id.btn_quit).performClick();
		assertStarted(board, StartMenuActivity.class);
		assertTrue(board.isFinishing());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Pause, then Save opens a list of three save slots; clicking one opens that slot's name form
	 * in the same dialog.
	 */
	private static Dialog openSlot(GameBoard board, int position) {
		Dialog dialog = pause(board, KeyEvent.KEYCODE_BACK);
		dialog.findViewById(R.id.btn_save).performClick();
		ListView list = (ListView) dialog.findViewById(R.id.lv_saved_game_data);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return dialog;
	}

	@Test
	public void saveNamesASlotCutsLongNamesAndSaveAndExitLeaves() {
		ActivityController<GameBoard> controller = start(newGame(HUMAN_AND_COMPUTER, 2));
		GameBoard board = controller.get();
		GameDataHelper data = GameDataHelper.getGameDataHelper(board);
		// List position 1 is stored as save id 3: id 1 holds the auto-save and position 0 is id 2,
		// as GameSaveAndViewTest shows.
		Dialog dialog = openSlot(board, 1);
		EditText name = (EditText) dialog.findViewById(R.id.et_save_name);
		// An unnamed slot offers "2" as its name.
		assertEquals("2", name.getText().toString());
		name.setText("");
		// An empty name is refused: the dialog stays open and the slot is left empty, as its blank
		// createdTime shows.
		dialog.findViewById(R.id.btn_save).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("", data.getGameSaveById(3).createdTime);
		// Each Back steps back one page: from the name form to the slot list, then to the pause
		// menu, then the dialog closes.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(dialog.findViewById(R.id.lv_saved_game_data) != null);
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(dialog.findViewById(R.id.btn_resume) != null);
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(dialog.isShowing());

		// Forty-two characters; only the first thirty-nine are stored.
		String longName = "0123456789012345678901234567890123456789AB";
		dialog = openSlot(board, 1);
		((EditText) dialog.findViewById(R.id.et_save_name)).setText(longName);
		dialog.findViewById(R.id.btn_save).performClick();
		// Save alone closes the dialog and the game goes on, so the board is not finishing.
		assertFalse(dialog.isShowing());
		assertEquals(longName.substring(0, 39), data.getGameSaveById(3).name);
		assertEquals(2, data.getGameSaveById(3).playerCount);
		assertFalse(board.isFinishing());

		dialog = openSlot(board, 1);
		name = (EditText) dialog.findViewById(R.id.et_save_name);
		// A filled slot offers its stored name in the form.
		assertEquals(longName.substring(0, 39), name.getText().toString());
		name.setText("Mine");
		// Save and exit overwrites the name in the same slot and leaves for the start menu.
		dialog.findViewById(R.id.btn_save_and_exit).performClick();
		assertEquals("Mine", data.getGameSaveById(3).name);
		assertStarted(board, StartMenuActivity.class);
		assertTrue(board.isFinishing());
		// Stopping after save and exit writes no auto-save, so slot 1 and the other unused slots
		// stay empty.
		controller.pause().stop();
		assertEquals("", data.getGameSaveById(1).createdTime);
		assertEquals("", data.getGameSaveById(2).createdTime);
		assertEquals("", data.getGameSaveById(4).createdTime);
	}

	@Test
	public void pauseTogglesSoundOpensHelpAndKeepsAutoZoomOutAfterARestart() {
		GameBoard board = start(newGame(HUMAN_AND_COMPUTER, 1)).get();
		Dialog dialog = pause(board, KeyEvent.KEYCODE_BACK);
		View sound = dialog.findViewById(R.id.btn_pause_audio);
		sound.performClick();
		// The mute flag and its stored preference change together, and the button's picture
		// switches to the muted one.
		assertTrue(CommonUtil.isMute);
		assertTrue(prefs().getBoolean(CommonUtil.ISMUTE_PREFKEY, false));
		assertEquals(R.drawable.audio_mute, shadowOf(sound.getBackground()).getCreatedFromResId());
		sound.performClick();
		assertFalse(CommonUtil.isMute);
		assertFalse(prefs().getBoolean(CommonUtil.ISMUTE_PREFKEY, true));

		CheckBox autoZoom = (CheckBox) dialog.findViewById(R.id.cb_auto_zoom_out);
		// The box starts checked because resetStatics sets autoZoomOut to true.
		assertTrue(autoZoom.isChecked());
		autoZoom.performClick();
		assertFalse(CommonUtil.autoZoomOut);
		assertFalse(prefs().getBoolean("AUTO_ZOOM_KEY", true));

		dialog.findViewById(R.id.btn_pause_help).performClick();
		HelpInGameActivity page = Robolectric.buildActivity(HelpInGameActivity.class,
				assertStarted(board, HelpInGameActivity.class)).setup().get();
		page.findViewById(R.id.btn_help_quit).performClick();
		assertTrue(page.isFinishing());
		assertFalse(board.isFinishing());

		// resetStatics puts autoZoomOut back to true, so the unchecked box in the new game must
		// come from the stored AUTO_ZOOM_KEY.
		resetStatics(); // the app starts anew
		StartApp.knowMusicLength();
		StartMenuTest.start();
		Dialog next = pause(start(newGame(HUMAN_AND_COMPUTER, 1)).get(), KeyEvent.KEYCODE_BACK);
		assertFalse(((CheckBox) next.findViewById(R.id.cb_auto_zoom_out)).isChecked());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void twoControlsToggleOnAWideScreen() {
		GameBoard board = start(newGame(HUMAN_AND_COMPUTER, 1)).get();
		Sprite topTick = (Sprite) field(scene(board), "btnNextTop");
		// With two controls off, the top tick starts hidden.
		assertFalse(board.show2Controls || topTick.isVisible());
		Dialog dialog = pause(board, KeyEvent.KEYCODE_BACK);
		View twoControls = dialog.findViewById(R.id.btn_pause_2_controls);
		assertEquals(View.VISIBLE, twoControls.getVisibility());
		// Each click flips show2Controls and the visibility of the top tick together.
		twoControls.performClick();
		assertTrue(board.show2Controls && topTick.isVisible());
		twoControls.performClick();
		assertFalse(board.show2Controls || topTick.isVisible());
	}
}
