/*
 * Drives whole game turns through the GameBoard activity under Robolectric, using GameDriver
 * helpers to start a game, move the clock, touch sprites and read private fields. Each test starts
 * a game from a seat array, where 1 marks a human, 0 a computer and -1 an empty seat, plus a
 * difficulty level. The checks follow the turn indicator, whose tile number matches the seat of
 * the player to move. They also compare the chesses' board positions with their sprite
 * coordinates, and check the rings offered as targets, the move-count digits and the sounds
 * played. The private helpers at the end turn sprite state into sets and maps the tests can
 * compare.
 */
package com.ralrerix.android.chinese_checkers;

import static com.ralrerix.android.chinese_checkers.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.adview.AdViewLayout;
import com.mopub.mobileads.MoPubView;
import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.GameScene;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.TargetSprite;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameTurnTest {

	@Before
	public void setUp() {
		resetStatics();
	}

	@Test
	public void newGameSetsChessesHomeIndicatorAndBanner() {
		// Seats 0, 2 and 4 play, one human and two computers, so the board must hold three sets of
		// ten chesses; the idle lets start-up work run before anything is read.
		GameBoard board = start(newGame(new int[] { 1, -1, 0, -1, 0, -1 }, 1)).get();
		idle(1500);
		assertEquals(30, chessBoard(board).getChessCount());
		for (Player player : board.gameUtil.players) {
			Set<Position> home = new HashSet<Position>();
			for (Chess chess : player.chesses) {
				Position at = chessBoard(board).getPosition(chess);
				home.add(at);
				assertEquals(at.getPositionX(), chess.getX(), 0.01f);
				assertEquals(at.getPositionY(), chess.getY(), 0.01f);
			}
			// A player's chesses must fill exactly the holes of the home area of its colour, since
			// the two sets are compared whole.
			assertEquals(new HashSet<Position>(Arrays.asList(BoardArea.Areas[player.colour].areaPositions)), home);
		}
		// Tile 0 means seat 0, the human, moves first.
		assertEquals(0, scene(board).playerIndicator.getCurrentTileIndex());
		ViewGroup banner = board.findViewById(R.id.rl_banner);
		// Under the default locale the banner holds one ad view type;
		// computerMovingFirstStartsAtOnce expects the other type under the zh-rCN locale.
		assertTrue(banner.getChildAt(0) instanceof MoPubView);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void computerMovingFirstStartsAtOnce() {
		// The computer sits in seat 1 and the human in seat 3, so the computer moves without any
		// touch, and the indicator must reach tile 3 within 3000 of clock time.
		GameBoard board = start(newGame(new int[] { -1, 0, -1, 1, -1, -1 }, 1)).get();
		assertTrue(((ViewGroup) board.findViewById(R.id.rl_banner)).getChildAt(0) instanceof AdViewLayout);
		assertEquals(1, scene(board).playerIndicator.getCurrentTileIndex());
		until(() -> scene(board).playerIndicator.getCurrentTileIndex() == 3, 3000);
		int away = 0;
		// players[0] is the seat-1 computer, since its chesses are checked against area 1; its
		// single move leaves exactly one of them outside that home area.
		for (Chess chess : board.gameUtil.players[0].chesses) {
			Position at = chessBoard(board).getPosition(chess);
			away += BoardArea.Areas[1].isInclude(at) ? 0 : 1;
			assertEquals(at.getPositionX(), chess.getX(), 0.01f);
		}
		assertEquals(1, away);
	}

	@Test
	public void humanTurn() {
		// Two humans sit in seats 0 and 3. The three place calls set up the mover at (5,11) with a
		// chess at (5,12) to jump, and with a chess at (10,13) midway between (5,13) and (15,13).
		GameBoard board = start(newGame(new int[] { 1, -1, -1, 1, -1, -1 }, 1)).get();
		GameScene scene = scene(board);
		Chess mover = chessAt(board, 13, 17);
		place(board, mover, new Position(5, 11));
		place(board, chessAt(board, 13, 16), new Position(5, 12));
		place(board, chessAt(board, 12, 16), new Position(10, 13));
		List<?> played = (List<?>) field(shadowOf(board.getSoundManager().getSoundPool()), "playedSounds");
		// A touch on the chess at (5,4) before the mover is chosen must leave no rings visible.
		touchScene(board, chessAt(board, 5, 4));
		assertEquals(set(), ringHoles(board));
		// Muted for the first attempt so its two hops play no sound, which the played.size()
		// checks below rely on.
		CommonUtil.isMute = true;
		for (int attempt = 0; attempt < 2; attempt++) {
			touchScene(board, mover);
			// The rings are the free neighbours plus (5,13), reached by jumping the chess placed
			// at (5,12).
			assertEquals(set(5, 10, 6, 11, 6, 12, 5, 13), ringHoles(board));
			hop(board, mover, 5, 13);
			// After a jump only further jumps are offered: from (5,13) the line to (15,13) runs
			// ten holes with (10,13) at its midpoint, as legalHop also requires.
			assertEquals(set(15, 13), ringHoles(board));
			assertEquals(2, digit(scene, "txtNumberD0Sprite"));
			assertEquals(-1, digit(scene, "txtNumberD1Sprite"));
			hop(board, mover, 15, 13);
			assertEquals(0, digit(scene, "txtNumberD0Sprite"));
			assertEquals(1, digit(scene, "txtNumberD1Sprite"));
			if (attempt == 0) {
				assertEquals(0, played.size());
				// cross undoes the turn so far: the mover goes back to (5,11) on the board and on
				// screen, the count is hidden and no rings remain.
				cross(board);
				idle(100);
				assertEquals(new Position(5, 11), chessBoard(board).getPosition(mover));
				assertEquals(new Position(5, 11).getPositionY(), mover.getY(), 0.01f);
				assertEquals(-1, digit(scene, "txtNumberD0Sprite"));
				assertEquals(set(), ringHoles(board));
				// Ticking with no move made asks whether to skip the turn; answering no keeps the
				// turn with seat 0 for the second attempt, now with sound.
				tick(board);
				assertTrue(((Sprite) field(scene, "dialogConfirmSkipSprite")).isVisible());
				touchHud(board, "dialogNoSprite");
				assertFalse(((Sprite) field(scene, "dialogConfirmSkipSprite")).isVisible());
				CommonUtil.isMute = false;
			}
		}
		// Only the two unmuted hops of the second attempt played sounds.
		assertEquals(2, played.size());
		// Ticking after a move ends the turn with one more sound, passes the indicator to seat 3
		// and hides the count.
		tick(board);
		assertEquals(3, played.size());
		assertEquals(3, scene.playerIndicator.getCurrentTileIndex());
		assertEquals(-1, digit(scene, "txtNumberD0Sprite"));
		idle(600);
		// Seat 3 ticks without moving and confirms the skip, so the turn returns to seat 0 with no
		// sound and seat 0's last move stays in place.
		tick(board);
		touchHud(board, "dialogYesSprite");
		assertEquals(0, scene.playerIndicator.getCurrentTileIndex());
		assertEquals(new Position(15, 13), chessBoard(board).getPosition(mover));
		assertEquals(3, played.size());
	}

	@Test
	public void computerTurnsAtEachDifficultyGoRoundSkippingFinished() {
		for (int difficulty = 1; difficulty <= 4; difficulty++) {
			// Seats 0, 1 and 3 are computers; marking the seat-1 player finished sends the turn
			// from seat 0 straight to seat 3, which is player index 2 and indicator tile 3. The
			// loop repeats this for each difficulty from 1 to 4.
			ActivityController<GameBoard> controller = start(newGame(new int[] { 0, 0, -1, 0, -1, -1 }, difficulty));
			GameBoard board = controller.get();
			Player[] players = board.gameUtil.players;
			players[1].hasFinished = true;
			until(() -> board.gameUtil.currentPlayerIndex == 2, 30000);
			assertEquals(3, scene(board).playerIndicator.getCurrentTileIndex());
			// Snapshot of every chess by its position before seat 3 moves, used both to find what
			// moved and to judge each hop against the board as it was.
			Map<Position, Chess> before = new HashMap<Position, Chess>();
			for (int i = 0; i < chessBoard(board).getChessCount(); i++) {
				before.put(new Position(chessBoard(board).getPosition(i)), chessBoard(board).getChess(i));
			}
			Sprite thinking = (Sprite) field(scene(board), "txtThinkingTextureSprite");
			// At difficulty 4 the computer's search runs through an AsyncTask: the paused executor
			// holds it, so the thinking sprite shows and no chess moves until runAll lets it
			// finish.
			if (difficulty == 4) {
				PausedExecutorService background = new PausedExecutorService();
				ShadowPausedAsyncTask.overrideExecutor(background);
				until(thinking::isVisible, 1000);
				idle(500);
				assertTrue(moved(board, before).isEmpty());
				background.runAll();
			}
			until(() -> board.gameUtil.currentPlayerIndex == 0, 5000);
			assertFalse(thinking.isVisible());
			Map<Position, Chess> moved = moved(board, before);
			// A turn moves exactly one chess, of colour 3, along the path the player recorded from
			// its old hole to its new one.
			assertEquals(1, moved.size());
			Position from = moved.keySet().iterator().next();
			Chess chess = moved.get(from);
			Position[] path = players[2].path;
			assertEquals(3, chess.colour);
			assertEquals(from, path[0]);
			assertEquals(chessBoard(board).getPosition(chess), path[path.length - 1]);
			assertEquals(path[path.length - 1].getPositionX(), chess.getX(), 0.01f);
			for (int i = 1; i < path.length; i++) {
				// A single step is allowed only when the whole path is one step long; any longer
				// path must consist of jumps.
				assertTrue(legalHop(before, chess, path[i - 1], path[i], path.length == 2));
			}
			idle(600);
			controller.pause();
		}
	}

	/**
	 * Builds positions from x, y pairs: set(15, 13) gives {(15,13)} and set() the empty set; an
	 * odd count of numbers throws on the missing y.
	 */
	private static Set<Position> set(int... xy) {
		Set<Position> positions = new HashSet<Position>();
		for (int i = 0; i < xy.length; i += 2) {
			positions.add(new Position(xy[i], xy[i + 1]));
		}
		return positions;
	}

	/** The holes where rings show. */
	private static Set<Position> ringHoles(GameBoard board) {
		Set<Position> positions = new HashSet<Position>();
		List<TargetSprite> rings = rings(board);
		// A null list from rings(board) counts as no rings, and hidden rings are skipped, so only
		// the targets currently offered are returned.
		for (TargetSprite ring : rings == null ? List.<TargetSprite>of() : rings) {
			if (ring.isVisible()) {
				positions.add((Position) field(ring, "position"));
			}
		}
		return positions;
	}

	private static void hop(GameBoard board, Chess mover, int x, int y) {
		hopTo(board, mover, new Position(x, y));
		// The idle lets the hop complete on the clock before the board position is checked.
		idle(50);
		assertEquals(new Position(x, y), chessBoard(board).getPosition(mover));
	}

	/** The tile a digit of the moves count shows, or -1 when hidden. */
	private static int digit(GameScene scene, String sprite) {
		AnimatedSprite digit = (AnimatedSprite) field(scene, sprite);
		return digit.isVisible() ? digit.getCurrentTileIndex() : -1;
	}

	/**
	 * Returns, keyed by the old hole, each snapshot chess whose current position differs from its
	 * key; an empty map means nothing moved.
	 */
	private static Map<Position, Chess> moved(GameBoard board, Map<Position, Chess> before) {
		Map<Position, Chess> moved = new HashMap<Position, Chess>();
		for (Map.Entry<Position, Chess> entry : before.entrySet()) {
			if (!chessBoard(board).getPosition(entry.getValue()).equals(entry.getKey())) {
				moved.put(entry.getKey(), entry.getValue());
			}
		}
		return moved;
	}

	/** A step to a neighbour, or a jump over one chess midway along a line of otherwise empty holes. */
	private static boolean legalHop(Map<Position, Chess> before, Chess mover, Position a, Position b, boolean mayStep) {
		// On this board a straight line has dx = 0, dy = 0 or dx = dy; n is the number of holes
		// from a to b.
		int dx = b.x - a.x, dy = b.y - a.y, n = Math.max(Math.abs(dx), Math.abs(dy));
		// Rejects no movement, any other direction, a one-hole step when steps aren't allowed, and
		// an odd jump length, which has no middle hole.
		if (n == 0 || (dx != 0 && dy != 0 && dx != dy) || (n == 1 ? !mayStep : n % 2 == 1)) {
			return false;
		}
		// Walks each hole after a up to b: for a = (5,11), b = (5,13), n = 2, hole (5,12) at i = 1
		// = n/2 must hold another chess and (5,13) must be empty. The mover counts as empty, so a
		// path crossing its starting hole stays legal.
		for (int i = 1; i <= n; i++) {
			Chess chess = before.get(new Position(a.x + i * Integer.signum(dx), a.y + i * Integer.signum(dy)));
			if ((chess != null && chess != mover) != (n > 1 && i == n / 2)) {
				return false;
			}
		}
		return true;
	}
}
