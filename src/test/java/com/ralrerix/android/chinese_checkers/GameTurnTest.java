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
import com.ralrerix.android.chinese_checkers.entity.RealChessBoard;
import com.ralrerix.android.chinese_checkers.entity.TargetSprite;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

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
		CommonUtil.isMute = false;
		CommonUtil.autoZoomOut = true;
		GameUtil.difficulty = 1;
	}

	@Test
	public void newGameSetsChessesHomeIndicatorAndBanner() {
		GameBoard board = start(newGame(new int[] { 1, -1, 0, -1, 0, -1 }, 1)).get();
		idle(1500);
		assertEquals(30, rcb(board).getChessCount());
		for (Player player : board.gameUtil.players) {
			Set<Position> home = new HashSet<Position>();
			for (Chess chess : player.chesses) {
				Position at = rcb(board).getPosition(chess);
				home.add(at);
				assertEquals(at.getPositionX(), chess.getX(), 0.01f);
				assertEquals(at.getPositionY(), chess.getY(), 0.01f);
			}
			assertEquals(new HashSet<Position>(Arrays.asList(BoardArea.Areas[player.colour].areaPositions)), home);
		}
		assertEquals(0, scene(board).playerIndicator.getCurrentTileIndex());
		ViewGroup banner = board.findViewById(R.id.rl_banner);
		assertTrue(banner.getChildAt(0) instanceof MoPubView);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void computerMovingFirstStartsAtOnce() {
		GameBoard board = start(newGame(new int[] { -1, 0, -1, 1, -1, -1 }, 1)).get();
		assertTrue(((ViewGroup) board.findViewById(R.id.rl_banner)).getChildAt(0) instanceof AdViewLayout);
		assertEquals(1, scene(board).playerIndicator.getCurrentTileIndex());
		until(() -> scene(board).playerIndicator.getCurrentTileIndex() == 3, 3000);
		int away = 0;
		for (Chess chess : board.gameUtil.players[0].chesses) {
			Position at = rcb(board).getPosition(chess);
			away += BoardArea.Areas[1].isInclude(at) ? 0 : 1;
			assertEquals(at.getPositionX(), chess.getX(), 0.01f);
		}
		assertEquals(1, away);
	}

	@Test
	public void humanTurn() {
		GameBoard board = start(newGame(new int[] { 1, -1, -1, 1, -1, -1 }, 1)).get();
		GameScene scene = scene(board);
		Chess mover = chessAt(board, 13, 17);
		put(board, mover, 5, 11);
		put(board, chessAt(board, 13, 16), 5, 12);
		put(board, chessAt(board, 12, 16), 10, 13);
		List<?> played = (List<?>) field(shadowOf(board.getSoundManager().getSoundPool()), "playedSounds");
		touchScene(board, chessAt(board, 5, 4));
		assertEquals(set(), rings(board));
		CommonUtil.isMute = true;
		for (int attempt = 0; attempt < 2; attempt++) {
			touchScene(board, mover);
			assertEquals(set(5, 10, 6, 11, 6, 12, 5, 13), rings(board));
			hop(board, mover, 5, 13);
			assertEquals(set(15, 13), rings(board));
			assertEquals(2, digit(scene, "txtNumberD0Sprite"));
			assertEquals(-1, digit(scene, "txtNumberD1Sprite"));
			hop(board, mover, 15, 13);
			assertEquals(0, digit(scene, "txtNumberD0Sprite"));
			assertEquals(1, digit(scene, "txtNumberD1Sprite"));
			if (attempt == 0) {
				assertEquals(0, played.size());
				tapHud(board, 1);
				idle(100);
				assertEquals(new Position(5, 11), rcb(board).getPosition(mover));
				assertEquals(new Position(5, 11).getPositionY(), mover.getY(), 0.01f);
				assertEquals(-1, digit(scene, "txtNumberD0Sprite"));
				assertEquals(set(), rings(board));
				tapHud(board, 0);
				assertTrue(((Sprite) field(scene, "dialogConfirmSkipSprite")).isVisible());
				touchHud(board, "dialogNoSprite");
				assertFalse(((Sprite) field(scene, "dialogConfirmSkipSprite")).isVisible());
				CommonUtil.isMute = false;
			}
		}
		assertEquals(2, played.size());
		tapHud(board, 0);
		assertEquals(3, played.size());
		assertEquals(3, scene.playerIndicator.getCurrentTileIndex());
		assertEquals(-1, digit(scene, "txtNumberD0Sprite"));
		idle(600);
		tapHud(board, 0);
		touchHud(board, "dialogYesSprite");
		assertEquals(0, scene.playerIndicator.getCurrentTileIndex());
		assertEquals(new Position(15, 13), rcb(board).getPosition(mover));
		assertEquals(3, played.size());
	}

	@Test
	public void computerTurnsAtEachDifficultyGoRoundSkippingFinished() {
		for (int difficulty = 1; difficulty <= 4; difficulty++) {
			ActivityController<GameBoard> controller = start(newGame(new int[] { 0, 0, -1, 0, -1, -1 }, difficulty));
			GameBoard board = controller.get();
			Player[] players = board.gameUtil.players;
			players[1].hasFinished = true;
			until(() -> board.gameUtil.currentPlayerIndex == 2, 30000);
			assertEquals(3, scene(board).playerIndicator.getCurrentTileIndex());
			Map<Position, Chess> before = new HashMap<Position, Chess>();
			for (int i = 0; i < rcb(board).getChessCount(); i++) {
				before.put(new Position(rcb(board).getPosition(i)), rcb(board).getChess(i));
			}
			Sprite thinking = (Sprite) field(scene(board), "txtThinkingTextureSprite");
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
			assertEquals(1, moved.size());
			Position from = moved.keySet().iterator().next();
			Chess chess = moved.get(from);
			Position[] path = players[2].path;
			assertEquals(3, chess.colour);
			assertEquals(from, path[0]);
			assertEquals(rcb(board).getPosition(chess), path[path.length - 1]);
			assertEquals(path[path.length - 1].getPositionX(), chess.getX(), 0.01f);
			for (int i = 1; i < path.length; i++) {
				assertTrue(legalHop(before, chess, path[i - 1], path[i], path.length == 2));
			}
			idle(600);
			controller.pause();
		}
	}

	private static RealChessBoard rcb(GameBoard board) {
		return (RealChessBoard) field(board.gameUtil, "chessBoard");
	}

	private static void put(GameBoard board, Chess chess, int x, int y) {
		Position to = new Position(x, y);
		rcb(board).resetChessPositions(chess, to, rcb(board).getPosition(chess));
		chess.setPosition(to);
	}

	private static Set<Position> set(int... xy) {
		Set<Position> positions = new HashSet<Position>();
		for (int i = 0; i < xy.length; i += 2) {
			positions.add(new Position(xy[i], xy[i + 1]));
		}
		return positions;
	}

	/** The holes where rings show. */
	private static Set<Position> rings(GameBoard board) {
		Set<Position> positions = new HashSet<Position>();
		List<?> rings = (List<?>) field(board.gameUtil, "targetSprites");
		for (Object ring : rings == null ? List.of() : rings) {
			if (((TargetSprite) ring).isVisible()) {
				positions.add((Position) field(ring, "position"));
			}
		}
		return positions;
	}

	private static void hop(GameBoard board, Chess mover, int x, int y) {
		List<?> rings = (List<?>) field(board.gameUtil, "targetSprites");
		for (Object ring : rings) {
			if (field(ring, "position").equals(new Position(x, y))) {
				touchScene(board, (TargetSprite) ring);
			}
		}
		until(() -> !mover.isMoving, 3000);
		idle(50);
		assertEquals(new Position(x, y), rcb(board).getPosition(mover));
	}

	/** The tile a digit of the moves count shows, or -1 when hidden. */
	private static int digit(GameScene scene, String sprite) {
		AnimatedSprite digit = (AnimatedSprite) field(scene, sprite);
		return digit.isVisible() ? digit.getCurrentTileIndex() : -1;
	}

	/** Touches the HUD's i-th touch area: 0 the tick, 1 the cross. */
	private static void tapHud(GameBoard board, int i) {
		Sprite button = (Sprite) ((List<?>) field(field(scene(board), "hud"), "mTouchAreas")).get(i);
		float[] at = centreOf(button);
		tap(board, at[0] / board.cameraWidth, at[1] / board.cameraHeight);
	}

	private static Map<Position, Chess> moved(GameBoard board, Map<Position, Chess> before) {
		Map<Position, Chess> moved = new HashMap<Position, Chess>();
		for (Map.Entry<Position, Chess> entry : before.entrySet()) {
			if (!rcb(board).getPosition(entry.getValue()).equals(entry.getKey())) {
				moved.put(entry.getKey(), entry.getValue());
			}
		}
		return moved;
	}

	/** A step to a neighbour, or a jump over one chess midway along a line of otherwise empty holes. */
	private static boolean legalHop(Map<Position, Chess> before, Chess mover, Position a, Position b, boolean mayStep) {
		int dx = b.x - a.x, dy = b.y - a.y, n = Math.max(Math.abs(dx), Math.abs(dy));
		if (n == 0 || (dx != 0 && dy != 0 && dx != dy) || (n == 1 ? !mayStep : n % 2 == 1)) {
			return false;
		}
		for (int i = 1; i <= n; i++) {
			Chess chess = before.get(new Position(a.x + i * Integer.signum(dx), a.y + i * Integer.signum(dy)));
			if ((chess != null && chess != mover) != (n > 1 && i == n / 2)) {
				return false;
			}
		}
		return true;
	}
}
