/*
 * Drives GameBoard through GameDriver for two humans, red and green, on opposite points. One part
 * checks that stopping the activity writes the auto-save slot, that continuing from a slot
 * restores turn, difficulty and chesses, and that a finished game is not auto-saved. The other
 * part sends raw motion events to the render view and checks the camera's pan, double-tap zoom,
 * pinch zoom and rotation buttons, and the top controls on a wide screen.
 */
package com.ralrerix.android.chinese_checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Auto-save and continue, and the game view: pan, zoom, rotation and the top controls. */
@RunWith(RobolectricTestRunner.class)
public class GameSaveAndViewTest {
	/**
	 * Seat 0 (red, bottom) and seat 3 (green, top) are humans; green's last home hole is (8, 4).
	 */
	private static final int[] RED_AND_GREEN = { 1, -1, -1, 1, -1, -1 };

	@Before
	public void reset() {
		GameDriver.resetStatics();
	}

	@Test
	public void stoppingAutoSavesAndContinueRestoresIt() {
		ActivityController<GameBoard> game = GameDriver.start(GameDriver.newGame(RED_AND_GREEN, 3));
		GameBoard board = game.get();
		// Red hops and ticks, which passes the turn; green then hops without a tick, so that hop
		// is still open when the activity stops.
		Position redTo = hop(board, 10, 14);
		GameDriver.tick(board);
		GameDriver.idle(600);
		Position greenTo = hop(board, 8, 4);
		game.pause().stop();

		GameDataHelper data = GameDataHelper.getGameDataHelper(board);
		assertEquals(board.getString(R.string.auto_save), data.getSavedDataList(true).get(0).name);
		game.destroy();
		// Setting the static difficulty back to 1 shows that continuing restores the saved 3.
		GameUtil.difficulty = 1;
		ActivityController<GameBoard> again = GameDriver.start(GameDriver.continueGame(1));
		board = again.get();
		assertEquals(3, GameUtil.difficulty);
		// Green's open hop was not saved: the turn is still green's (index 1, indicator tile 3)
		// and its chess is back at (8, 4).
		assertEquals(1, board.gameUtil.currentPlayerIndex);
		assertEquals(3, GameDriver.scene(board).playerIndicator.getCurrentTileIndex());
		assertNull(GameDriver.chessAt(board, 10, 14));
		assertEquals(0, GameDriver.chessAt(board, redTo.x, redTo.y).colour);
		assertNull(GameDriver.chessAt(board, greenTo.x, greenTo.y));
		Chess green = GameDriver.chessAt(board, 8, 4);
		assertEquals(3, green.colour);
		// The restored chess sprite stands at the scene x of its hole, not only in the board's
		// model.
		assertEquals(new Position(8, 4).getPositionX(), green.getX(), 0.01f);
		for (Player player : board.gameUtil.players) {
			for (Position hole : player.area.areaPositions) {
				// Every other home hole is still held by its owner; only red's (10, 14) was left.
				if (!hole.equals(new Position(10, 14))) {
					assertEquals(player.colour, GameDriver.chessAt(board, hole.x, hole.y).colour);
				}
			}
		}

		// A hop then save and exit into slot 2: stopping leaves the auto-save as it was.
		String autoSaved = data.getGameSaveById(1).playerBallsStrs[1];
		// This hop is ticked, so the turn passes back to red, index 0, before saving.
		greenTo = hop(board, 7, 4);
		GameDriver.tick(board);
		GameDriver.idle(600);
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog pause = ShadowDialog.getLatestDialog();
		pause.findViewById(R.id.btn_save).performClick();
		((ListView) pause.findViewById(R.id.lv_saved_game_data)).performItemClick(null, 0, 0);
		pause.findViewById(R.id.btn_save_and_exit).performClick();
		assertTrue(board.isFinishing());
		again.pause().stop().destroy();
		// Stopping after save and exit must not overwrite the auto-save in slot 1.
		assertEquals(autoSaved, data.getGameSaveById(1).playerBallsStrs[1]);
		// Slot 2 holds the position after green's ticked hop: red to move, and green on its new
		// hole.
		board = GameDriver.start(GameDriver.continueGame(2)).get();
		assertEquals(0, board.gameUtil.currentPlayerIndex);
		assertEquals(3, GameDriver.chessAt(board, greenTo.x, greenTo.y).colour);
	}

	@Test
	public void aFinishedGameIsNotAutoSaved() {
		ActivityController<GameBoard> game = GameDriver.start(GameDriver.newGame(RED_AND_GREEN, 1));
		GameBoard board = game.get();
		// Green steps aside into row 10 and red stands one step short of green's home.
		Player red = board.gameUtil.players[0], green = board.gameUtil.players[1];
		for (int i = 0; i < 10; i++) {
			// Row 10 runs from x = 5 to x = 14, so these ten holes are on the board and lie
			// outside both points.
			GameDriver.place(board, green.chesses[i], new Position(5 + i, 10));
		}
		for (int i = 0; i < 10; i++) {
			// Red's nine chesses fill green's home holes 0 to 8, and the tenth waits at (8, 5),
			// one step below hole 9 at (8, 4).
			GameDriver.place(board, red.chesses[i], i < 9 ? green.area.areaPositions[i] : new Position(8, 5));
		}
		Chess last = GameDriver.chessAt(board, 8, 5);
		GameDriver.touchScene(board, last);
		GameDriver.hopTo(board, last, new Position(8, 4));
		GameDriver.tick(board);
		GameDriver.idle(600);
		// With two players one finisher ends the game, and the board finishes.
		assertTrue(board.isFinishing());
		game.pause().stop().destroy();
		// After the finished game is stopped, the auto-save slot's name is still empty.
		assertEquals("", GameDataHelper.getGameDataHelper(board).getSavedDataList(true).get(0).name);
	}

	@Test
	public void viewPansZoomsAndTurns() throws Exception {
		GameBoard board = GameDriver.start(GameDriver.newGame(RED_AND_GREEN, 1)).get();
		ZoomCamera camera = (ZoomCamera) GameDriver.field(board, "camera");
		// Six 15 px steps make a 90 px drag; at zoom 1 the centre stays at 240.
		drag(board, 40, 6);
		assertEquals(240, camera.getCenterX(), 0.01f);

		// Double taps go by the wall clock (System.currentTimeMillis), not Robolectric's.
		Thread.sleep(300);
		// Two quick taps at the same point make a double tap, which zooms in to 2.
		GameDriver.tap(board, 0.5f, 0.47f);
		GameDriver.tap(board, 0.5f, 0.47f);
		assertEquals(2.0f, board.zoomFactor, 0.001f);
		assertEquals(2.0f, camera.getZoomFactor(), 0.001f);
		float x = camera.getCenterX();
		Thread.sleep(300);
		drag(board, 40, 6);
		// At zoom 2 the 90 px drag moves the centre by 90 / 2 = 45 scene units, to the left.
		assertEquals(x - 45, camera.getCenterX(), 0.01f);
		Thread.sleep(300);
		drag(board, 20, 18);
		// A further 270 px drag would move it 135 units, but the camera stops with its left edge
		// between 0 and 7.5.
		assertTrue(camera.getMinX() >= 0 && camera.getMinX() < 7.5f);
		Thread.sleep(300);
		GameDriver.tap(board, 0.5f, 0.47f);
		GameDriver.tap(board, 0.5f, 0.47f);
		// A second double tap zooms back out to 1 and recentres the camera at (240, 360).
		assertEquals(1.0f, board.zoomFactor, 0.001f);
		assertEquals(240, camera.getCenterX(), 0.01f);
		assertEquals(360, camera.getCenterY(), 0.01f);

		Thread.sleep(300);
		// The fingers move five times further apart, but the zoom stops at 2.5, and pinching in
		// again brings it back to 1.
		pinch(board, 20, 100);
		assertEquals(2.5f, board.zoomFactor, 0.001f);
		assertEquals(2.5f, camera.getZoomFactor(), 0.001f);
		Thread.sleep(300);
		pinch(board, 100, 20);
		assertEquals(1.0f, board.zoomFactor, 0.001f);

		Sprite boardSprite = (Sprite) GameDriver.field(GameDriver.scene(board), "boardSprite");
		GameDriver.touchHud(board, "btnRotateCWSprite");
		GameDriver.idle(800);
		// One clockwise press turns the board sprite by 60 degrees.
		assertEquals(60, boardSprite.getRotation(), 0.01f);
		GameDriver.touchScene(board, GameDriver.chessAt(board, 10, 14));
		// The touch still finds the chess on the turned board because centreOf applies each
		// parent's rotation; this chess gets two rings.
		assertEquals(2, GameDriver.rings(board).size());
		GameDriver.touchHud(board, "btnRotateACWSprite");
		GameDriver.touchHud(board, "btnRotateACWSprite");
		GameDriver.idle(800);
		// Two anticlockwise presses from 60 make -60, which reads as 300.
		assertEquals(300, boardSprite.getRotation(), 0.01f);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void twoHumansOnAWideScreenGetTheTopControls() {
		GameBoard board = GameDriver.start(GameDriver.newGame(RED_AND_GREEN, 1)).get();
		// The w480dp-h800dp-mdpi qualifier gives the wide screen type, on which two humans get the
		// top control background.
		assertEquals(GameBoard.RES_WVGA, board.screenType);
		assertTrue(((Sprite) GameDriver.field(GameDriver.scene(board), "controlBGTop")).isVisible());
		hop(board, 10, 14);
		GameDriver.touchHud(board, "btnNextTop");
		GameDriver.idle(600);
		// The top tick ends red's hop the same way as the bottom tick, passing the turn to player
		// 1.
		assertEquals(1, board.gameUtil.currentPlayerIndex);
	}

	/** Touches the chess at a hole and its first ring, and lets the hop end. */
	private static Position hop(GameBoard board, int x, int y) {
		Chess chess = GameDriver.chessAt(board, x, y);
		GameDriver.touchScene(board, chess);
		// The first ring of the list is used, so the hole chosen depends on the order of
		// targetSprites.
		Position to = (Position) GameDriver.field(GameDriver.rings(board).get(0), "position");
		GameDriver.hopTo(board, chess, to);
		return to;
	}

	/** A finger along the middle row of the view, moved in 15 px steps. */
	private static void drag(GameBoard board, float fromX, int steps) {
		// At 0.47 of the view height, the same row that the double taps use.
		float y = viewHeight(board) * 0.47f;
		motion(board, MotionEvent.ACTION_DOWN, fromX, y);
		for (int i = 1; i <= steps; i++) {
			motion(board, MotionEvent.ACTION_MOVE, fromX + 15 * i, y);
		}
		motion(board, MotionEvent.ACTION_UP, fromX + 15 * steps, y);
	}

	/** Two fingers either side of the view's centre, from one half-distance to another. */
	private static void pinch(GameBoard board, float fromHalf, float toHalf) {
		// The centre x is fixed at 160 view pixels and does not depend on the view's width.
		float cx = 160, y = viewHeight(board) / 2;
		motion(board, MotionEvent.ACTION_DOWN, cx - fromHalf, y);
		// The second finger goes down as pointer index 1, given in the action's pointer-index
		// bits.
		motion(board, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				cx - fromHalf, y, cx + fromHalf, y);
		for (int i = 1; i <= 4; i++) {
			// Four moves go from fromHalf to toHalf in equal parts; with 20 and 100 the
			// half-distances are 40, 60, 80 and 100.
			float half = fromHalf + (toHalf - fromHalf) * i / 4;
			motion(board, MotionEvent.ACTION_MOVE, cx - half, y, cx + half, y);
		}
		motion(board, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				cx - toHalf, y, cx + toHalf, y);
		motion(board, MotionEvent.ACTION_UP, cx - toHalf, y);
	}

	private static float viewHeight(GameBoard board) {
		return board.findViewById(R.id.game_rendersurfaceview).getHeight();
	}

	/** A MotionEvent on the render view with one pointer per x, y pair, in view pixels. */
	private static void motion(GameBoard board, int action, float... xy) {
		// Coordinates come in x, y pairs, so pointer i takes xy[2i] and xy[2i + 1] and gets id i.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// One event carries every pointer, with meta state and button state 0 and x and y
		// precision 1.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		board.findViewById(R.id.game_rendersurfaceview).dispatchTouchEvent(event);
		event.recycle();
	}
}
