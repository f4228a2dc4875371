/*
 * Checks the board's move rules, win test, computer move choice and save-restore on a two-player
 * board, red against green. Each test sets up a position by moving chesses with put, then compares
 * the board's answers with expected squares. targets flattens a move Map into a set, and set
 * builds the expected set from x,y pairs. setUp builds a fresh board and players before every test
 * and resets the static GameUtil.difficulty, which two tests leave at 4.
 */
package com.ralrerix.android.chinese_checkers.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrerix.android.chinese_checkers.GameBoard;
import com.ralrerix.android.chinese_checkers.ai.Analyser;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Map;
import com.ralrerix.android.chinese_checkers.entity.common.MyColor;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules on the game's own board: red (human, bottom) against green (computer, top).
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Areas[0] and Areas[3] are the same areas setUp hands to red and green, so these arrays list
	 * each side's home squares.
	 */
	private static final Position[] RED_HOME = BoardArea.Areas[0].areaPositions;
	private static final Position[] GREEN_HOME = BoardArea.Areas[3].areaPositions;
	private RealChessBoard board;
	private Human red;
	private Computer green;

	@Before
	public void setUp() {
		// The static is reset here because the computer tests loop it up to 4, and a later test
		// would otherwise run at that level.
		GameUtil.difficulty = 1;
		board = newBoard();
		red = new Human(null, board, "Red", MyColor.Red, BoardArea.Areas[0], 0);
		green = new Computer(null, board, "Green", MyColor.Green, BoardArea.Areas[3], 1);
		red.oppsitePlayer = green;
		green.oppsitePlayer = red;
	}

	private static RealChessBoard newBoard() {
		GameScene scene = new GameScene(3, null, Robolectric.buildActivity(GameBoard.class).get());
		Sprite boardSprite = new Sprite(0, 0, new TextureRegion(480, 480));
		for (int i = 0; i < 3; i++) {
			boardSprite.attachChild(new Entity());
		}
		TextureRegion[] regions = new TextureRegion[6];
		for (int i = 0; i < regions.length; i++) {
			regions[i] = new TextureRegion(30, 30);
		}
		BoardArea[] areas = BoardArea.allocateArea(new int[] {1, -1, -1, 0, -1, -1}, 2);
		return new RealChessBoard(scene, boardSprite, regions, new PlayerInfo[] {
				new PlayerInfo("Red", areas[0].areaIndex - 1, false, areas[0]),
				new PlayerInfo("Green", areas[1].areaIndex - 1, true, areas[1])});
	}

	/**
	 * Passes the chess's current square as the old one, so the board's lookups by index and by
	 * position stay in step; the restore test relies on that.
	 */
	private void put(Chess chess, Position position) {
		board.resetChessPositions(chess, position, board.getPosition(chess));
	}

	private void put(Chess chess, int x, int y) {
		put(chess, new Position(x, y));
	}

	/**
	 * Only entries from index 1 on are collected. A null map, which getPossibleJumps gives when no
	 * jump exists, yields an empty set rather than failing.
	 */
	private static Set<Position> targets(Map map) {
		Set<Position> set = new HashSet<Position>();
		for (int i = 1; map != null && i < map.size(); i++) {
			set.add(map.get(i).data);
		}
		return set;
	}

	/**
	 * Reads the arguments as x,y pairs: set(2, 5, 2, 6) gives {(2,5), (2,6)}. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last x.
	 */
	private static Set<Position> set(int... xy) {
		Set<Position> set = new HashSet<Position>();
		for (int i = 0; i < xy.length; i += 2) {
			set.add(new Position(xy[i], xy[i + 1]));
		}
		return set;
	}

	@Test
	public void stepsToEachEmptyNeighbourOnly() {
		Chess chess = red.chesses[6];
		put(chess, 9, 9);
		put(red.chesses[0], 10, 9);
		// Expected are the five free neighbours of (9,9) plus (11,9), the hole behind the occupied
		// (10,9); the occupied square itself is absent.
		assertEquals(set(8, 8, 9, 8, 8, 9, 9, 10, 10, 10, 11, 9), targets(board.getOneStepPossibleMovements(chess)));
		put(chess, 1, 5);
		// From (1,5) only two targets are expected.
		assertEquals(set(2, 5, 2, 6), targets(board.getOneStepPossibleMovements(chess)));
	}

	@Test
	public void jumpsOverOneChessToTheMirroredHole() {
		Chess chess = red.chesses[6], over = green.chesses[0], other = red.chesses[0];
		put(chess, 9, 9);
		put(over, 10, 9);
		// The chess at (10,9) sits midway between (9,9) and (11,9), so (11,9) is the one landing
		// square.
		assertEquals(set(11, 9), targets(board.getPossibleJumps(chess)));
		put(other, 11, 9);
		// A jump onto the occupied (11,9) is not allowed, so no map comes back at all.
		assertNull(board.getPossibleJumps(chess));
		put(other, 13, 9);
		put(over, 11, 9);
		// With over at (11,9), the mirrored hole (13,9) is taken by other, so there is no jump.
		assertNull(board.getPossibleJumps(chess));
		put(other, 12, 9);
		// (13,9) is now free, but other at (12,9) also stands in the line between over and the
		// landing square, and the jump is refused.
		assertNull(board.getPossibleJumps(chess));
		put(other, RED_HOME[0]);
		// With the line cleared, over at (11,9) gives the mirrored landing (13,9), two squares
		// beyond it.
		assertEquals(set(13, 9), targets(board.getPossibleJumps(chess)));
		put(over, 12, 9);
		assertNull(board.getPossibleJumps(chess));
	}

	@Test
	public void canGoChainsJumpsAndCreatePathGivesTheHops() {
		Chess chess = red.chesses[6];
		put(chess, 9, 9);
		put(green.chesses[0], 10, 9);
		put(green.chesses[1], 12, 10);
		// Beyond the single steps, the jumps chain: (9,9) over (10,9) to (11,9), then over (12,10)
		// to (13,11).
		assertEquals(set(8, 8, 9, 8, 8, 9, 9, 10, 10, 10, 11, 9, 13, 11), targets(board.canGo(chess)));
		// The path starts at the chess's own square and lists each landing in order.
		assertArrayEquals(new Position[] {new Position(9, 9), new Position(11, 9), new Position(13, 11)},
				red.createPath(chess, new Position(13, 11)));
		assertArrayEquals(new Position[] {new Position(9, 9), new Position(8, 9)},
				red.createPath(chess, new Position(8, 9)));
		// (12,9) is not among canGo's targets, so createPath gives null.
		assertNull(red.createPath(chess, new Position(12, 9)));
	}

	@Test
	public void wonOnlyWhenOwnChessesFillTheFacingArea() {
		for (int i = 0; i < 9; i++) {
			// Green is lined up along row 9, x 5 to 13, out of the way while red fills nine
			// GREEN_HOME squares.
			put(green.chesses[i], 5 + i, 9);
			put(red.chesses[i], GREEN_HOME[i]);
		}
		assertFalse(red.hasWon());
		put(green.chesses[9], 9, 10);
		// Moving green's tenth chess to (9,10) alone does not give red the win; red's own tenth
		// chess must fill GREEN_HOME[9] as well.
		assertFalse(red.hasWon());
		put(red.chesses[9], GREEN_HOME[9]);
		assertTrue(red.hasWon());
	}

	@Test
	public void computerPicksAnAllowedMoveAtEachDifficulty() {
		// Each snapshot is a new Position rather than the board's own object, so the check after
		// each search compares against a fixed copy.
		Position[] before = new Position[board.getChessCount()];
		for (int i = 0; i < before.length; i++) {
			before[i] = new Position(board.getPosition(i));
		}
		for (int level = 1; level <= 4; level++) {
			GameUtil.difficulty = level;
			for (int n = 0; n < 5; n++) {
				Step step = new Analyser(green, board, null).getBestStep();
				assertEquals(green.colour, step.chess.colour);
				assertTrue(step.toString(), targets(board.canGo(step.chess)).contains(step.position));
				for (int i = 0; i < before.length; i++) {
					// getBestStep must leave every chess where it was, both by index and in the
					// position lookup, after each of the 20 searches.
					assertEquals(before[i], board.getPosition(i));
					assertSame(board.getChess(i), board.getChess(before[i]));
				}
			}
		}
	}

	@Test
	public void computerTakesTheWinningHopAtEachDifficulty() {
		for (int i = 0; i < 10; i++) {
			// The first loop empties red's home, so green chesses can be put into RED_HOME without
			// meeting a red one there.
			put(red.chesses[i], i < 9 ? 5 + i : 9, i < 9 ? 9 : 10);
		}
		for (int i = 0; i < 10; i++) {
			put(green.chesses[i], i < 9 ? RED_HOME[i] : new Position(10, 13));
			put(red.chesses[i], GREEN_HOME[i]);
		}
		for (int level = 1; level <= 4; level++) {
			GameUtil.difficulty = level;
			Step step = new Analyser(green, board, null).getBestStep();
			// Green holds RED_HOME[0..8] and only GREEN_HOME's counterpart RED_HOME[9] is open, so
			// at every level the chess at (10,13) must be chosen and sent there.
			assertSame(green.chesses[9], step.chess);
			assertEquals(RED_HOME[9], step.position);
		}
	}

	@Test
	public void restoredGameKeepsChessesAndUndoesAnUnfinishedJump() {
		Chess jumping = red.chesses[6];
		put(green.chesses[0], 9, 5);
		red.chessToMove = jumping;
		// The square is copied before the chess moves to (9,9), leaving red recorded as in the
		// middle of a move.
		red.originalPosition = new Position(board.getPosition(jumping));
		put(jumping, 9, 9);
		green.hasFinished = true;
		GameData data = new GameData();
		data.playerCount = 2;
		data.playerInfoStrs = new String[] {red.getPlayerInfoString(), green.getPlayerInfoString()};
		data.playerBallsStrs = new String[] {red.getChessesString(), green.getChessesString()};

		RealChessBoard saved = board;
		board = newBoard();
		Player[] players = {new Human(null, board, "Red", MyColor.Red, BoardArea.Areas[0], 0),
				new Computer(null, board, "Green", MyColor.Green, BoardArea.Areas[3], 1)};
		// This chess is placed on the fresh board first, so the restore must clear (10,10) as well
		// as place the saved chesses.
		put(players[1].chesses[1], 10, 10);
		board.restoreChessPositions(data, players);
		for (int i = 0; i < board.getChessCount(); i++) {
			// The chess that was mid-move is expected back at its original square, and every other
			// chess at its saved square.
			Position expected = i == jumping.index ? red.originalPosition : saved.getPosition(i);
			assertEquals(expected, board.getPosition(i));
			assertSame(board.getChess(i), board.getChess(expected));
		}
		assertNull(board.getChess(new Position(9, 9)));
		assertNull(board.getChess(new Position(10, 10)));
		assertFalse(players[0].hasFinished);
		assertTrue(players[1].hasFinished);
	}
}
