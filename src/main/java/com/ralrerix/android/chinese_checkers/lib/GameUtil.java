/*
 * Runs one game session: it builds the players and board from fresh seat modes or from saved game
 * data, then drives turn order, target rings, win handling and end-of-game statistics. When a move
 * ends, movementEnded hands control to forceSwitchPlayer, which either records a win or advances
 * currentPlayerIndex past finished players and posts CHANGE_PLAYER_NOW to uiHandler after 500 ms;
 * changePlayerNow then starts the AI or readies the human. initialize must run before any turn
 * method, because it sets players, currentPlayer, chessBoard and audioUtil.
 */
package com.ralrerix.android.chinese_checkers.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrerix.android.chinese_checkers.GameBoard;
import com.ralrerix.android.chinese_checkers.entity.Computer;
import com.ralrerix.android.chinese_checkers.entity.GameData;
import com.ralrerix.android.chinese_checkers.entity.GameScene;
import com.ralrerix.android.chinese_checkers.entity.Human;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.PlayerInfo;
import com.ralrerix.android.chinese_checkers.entity.RealChessBoard;
import com.ralrerix.android.chinese_checkers.entity.TargetSprite;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.MyMessage;
import com.ralrerix.android.chinese_checkers.entity.common.Position;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Bridge between main modules and helper class
 * 
 */
public class GameUtil {

	private AudioUtil audioUtil;

	private Player currentPlayer;

	private ArrayList<TargetSprite> targetSprites;
	private GameBoard gameBoard;
	private GameScene gameScene;

	public Handler uiHandler;

	private Sprite boardSprite;
	public Player[] players;
	private ArrayList<Player> finishedPlayers;
	private RealChessBoard chessBoard;

	/**
	 * Layout metrics in pixels, set by the constructor and shared statically; the defaults of 0
	 * and 1 hold only until a GameUtil is built.
	 */
	public static float POS_X_1_5 = 0, POS_Y_5_13 = 0, CHESS_DIAMETER_X = 1, CHESS_DIAMETER_Y = 1;
	public static int difficulty = 1; 
	public int currentPlayerIndex = 0;
	private int numberOfMoves = 0;

	public GameUtil(final GameBoard board, Sprite sprite, int width, int height) {
		this.gameBoard = board;
		this.boardSprite = sprite;
		// Cell size comes from the width left after the margin, spread over 13.5 cells, e.g. a
		// small screen 480 wide gives (480 - 26) / 13.5 = 33.63 for X and 29.13 for Y.
		if (gameBoard.screenType < GameBoard.RES_XLARGE_800) {
			POS_X_1_5 = 26;
			POS_Y_5_13 = 30;
			CHESS_DIAMETER_X = (width - POS_X_1_5) / 13.5f;

			CHESS_DIAMETER_Y = CHESS_DIAMETER_X - 4.5f;
		} else {
			POS_X_1_5 = 48;
			POS_Y_5_13 = 50;

			CHESS_DIAMETER_X = (width - POS_X_1_5) / 13.5f;
			CHESS_DIAMETER_Y = CHESS_DIAMETER_X - 7.5f;
			CHESS_DIAMETER_X -= 0.38f;
		}
	}

	public void initialize(GameScene scene, TextureRegion[] chessRegions, int[] players,
			GameData gameData) {

		PlayerInfo[] playerInfos = null;
		this.gameScene = scene;

		if (gameData == null ) {
			playerInfos = createPlayerInfos(players);
			currentPlayerIndex = 0;
		} else {
			// Difficulty is static, so restoring a game changes it for every reader.
			difficulty = gameData.difficulty; 
			playerInfos = restorePlayerInfos(gameData);
			currentPlayerIndex = gameData.currentPlayerIndex;
		}

		chessBoard = new RealChessBoard(scene, boardSprite, chessRegions, playerInfos);

		// create player object
		this.players = new Player[playerInfos.length];
		finishedPlayers = new ArrayList<Player>();

		// players keeps the order of playerInfos, and index i is passed to each player; humans
		// start with the current camera centre as their zoom state.
		for (int i = 0; i < playerInfos.length; i++) {
			if (playerInfos[i].isComputer) {
				this.players[i] = new Computer(this, chessBoard, playerInfos[i].name,
						playerInfos[i].colour, playerInfos[i].area, i);
			} else {
				this.players[i] = new Human(this, chessBoard, playerInfos[i].name,
						playerInfos[i].colour, playerInfos[i].area, i);
				this.players[i].camCenterX = gameBoard.getCameraCenterX();
				this.players[i].camCenterY = gameBoard.getCameraCenterY();
			}

		}

		// each player's opposite player is the next one in the array
		for (int i = 0; i < playerInfos.length - 1; i++) {
			this.players[i].oppsitePlayer = this.players[i + 1];
		}
		// last player oppsite player = first player
		this.players[playerInfos.length - 1].oppsitePlayer = this.players[0];

		// A restored currentPlayerIndex must lie within the new players array.
		this.currentPlayer = this.players[currentPlayerIndex];

		audioUtil = new AudioUtil(gameBoard.getSoundManager(), gameBoard.getBaseContext());

		// Chess positions are restored only after the players exist, since the call takes the
		// players array.
		if (gameData != null) {
			chessBoard.restoreChessPositions(gameData, this.players);
		}
	}

	/**
	 * Each pModes entry is one seat: -1 is empty, 0 is computer and any other non-negative value
	 * is human, e.g. {0,-1,1,-1,-1,-1} gives two infos, a computer "Player 0" and a human "Player
	 * 2".
	 */
	private PlayerInfo[] createPlayerInfos(int[] pModes) {
		int validModes = 0;
		for (int j = 0; j < pModes.length; j++) {
			if (pModes[j] != -1) {
				validModes++;
			}
		}

		PlayerInfo[] playerInfos = new PlayerInfo[validModes];
		BoardArea[] areas = BoardArea.allocateArea(pModes, validModes);

		int index = 0;
		for (int i = 0; i < pModes.length; i++) {
			if (pModes[i] > -1) {

				// The name uses the seat index i, not the compacted index.
				String name = ("Player " + i);
				// Colour is the allocated area index minus one.
				int colour = areas[index].areaIndex - 1;

				boolean isComputer = (pModes[i] == 0);

				playerInfos[index] = new PlayerInfo(name, colour, isComputer, areas[index]);
				index++;
			}
		}

		return playerInfos;
	}

	/**
	 * Rebuilds seat modes from saved strings and then allocates areas as for a new game: type 1 is
	 * human and any other type is computer. For example, "2#!#Player 2#!#1" sets pModes[2] = 1.
	 * Saved colours must be 0–5, the pModes slots. Entries with fewer than three parts are
	 * skipped. Names are taken in saved order, while areas follow colour order.
	 */
	private PlayerInfo[] restorePlayerInfos(GameData gameData) {
		if (gameData != null) {
			int playerCount = gameData.playerCount;
			int colour = 0;
			int[] pModes = { -1, -1, -1, -1, -1, -1 };
			String[] names = new String[playerCount];
			String[] playerInfoStrs;

			for (int j = 0; j < playerCount; j++) {
				// saved format: colour#!#name#!#type
				playerInfoStrs = gameData.playerInfoStrs[j].split("#!#");
				if (playerInfoStrs != null && playerInfoStrs.length > 2) {
					colour = Integer.parseInt(playerInfoStrs[0]);
					names[j] = playerInfoStrs[1];

					if (Integer.parseInt(playerInfoStrs[2]) == 1) {
						pModes[colour] = 1;
					} else {
						pModes[colour] = 0;
					}
				}
			}

			PlayerInfo[] playerInfos = new PlayerInfo[playerCount];
			BoardArea[] areas = BoardArea.allocateArea(pModes, playerCount);

			int index = 0;
			for (int i = 0; i < pModes.length; i++) {
				if (pModes[i] > -1) {

					colour = areas[index].areaIndex - 1;
					boolean isComputer = (pModes[i] == 0);

					playerInfos[index] = new PlayerInfo(names[index], colour, isComputer,
							areas[index]);
					index++;
				}
			}
			return playerInfos;
		}
		return null;
	}

	/**
	 * Builds one touchable ring per reachable position on the target ring layer; the ring on the
	 * move's starting position stays registered but hidden.
	 */
	public void createTargetRings(Human human, Position[] posArray) {
		if (posArray != null && posArray.length > 0) {
			targetSprites = new ArrayList<TargetSprite>();

			TargetSprite targetSprite;
			for (int i = 0; i < posArray.length; i++) {
				targetSprite = new TargetSprite(gameScene.targetRingTextureRegion, posArray[i],
						human);
				gameScene.registerTouchArea(targetSprite);
				targetSprites.add(targetSprite);

				boardSprite.getChild(GameScene.LAYER_TARGET_RING).attachChild(targetSprite);
				// the path marker layer

				// don't display the ring on original position
				if (posArray[i].equals(human.originalPosition)) {
					targetSprite.setVisible(false);
				}
			}
		}
	}

	/**
	 * Detaching and unregistering are queued on the engine update thread; the list is dropped at
	 * once, and each runnable keeps its own final ring reference.
	 */
	public void removeTargetRings() {
		if (targetSprites != null && !targetSprites.isEmpty()) {
			for (final TargetSprite targetRing : targetSprites) {
				// detach and unregister on the update thread
				gameBoard.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						boardSprite.getChild(GameScene.LAYER_TARGET_RING).detachChild(targetRing);
						gameScene.unregisterTouchArea(targetRing);
					}
				});

			}
		}

		if (targetSprites != null)
			targetSprites = null;
	}

	/**
	 * An AI turn ends here; a human instead goes back to choosing a piece.
	 */
	public void movementEnded() {
		if (isCurrentPlayerAI()) {
			forceSwitchPlayer(true);
		} else {
			currentPlayer.reSelectChess();
		}
	}

	/**
	 * With removeTarget false, the rings and the win check are skipped and only the turn passes. A
	 * win does not advance the turn; playerWon reports it instead.
	 */
	public void forceSwitchPlayer(boolean removeTarget) {
		// remove target rings
		if (removeTarget) {
			this.removeTargetRings();
			currentPlayer.originalPosition = null;
		}

		if (removeTarget && currentPlayer.hasWon()) {
			playerWon();
		} else {
			updateCurrentPlayerIndex();
			this.currentPlayer = this.players[currentPlayerIndex];

			// update the tile indicator
			gameScene.playerIndicator.setCurrentTileIndex(this.getCurrentPlayerColour());

			if (uiHandler != null)
				uiHandler.sendEmptyMessageDelayed(MyMessage.CHANGE_PLAYER_NOW, 500);

		}
	}

	/**
	 * Runs on the handler's CHANGE_PLAYER_NOW; an AI moves at once, while a human is marked as on
	 * a first step and a re-zoom is requested.
	 */
	public void changePlayerNow() {
		if (this.isCurrentPlayerAI()) {
			if (CommonUtil.autoZoomOut)
				gameBoard.zoomOut();

			currentPlayer.run(this, null);

		} else {
			// show chess can be selected
			((Human) currentPlayer).isFirstStep = true;
			sendMessageToHandler(null, MyMessage.RE_ZOOM);
		}
	}

	/**
	 * Moves cyclically to the next player whose hasFinished is false, e.g. with three players at
	 * index 2 and player 0 finished, the index goes 0 and then 1. At least one unfinished player
	 * must exist, or the loop never ends.
	 */
	private void updateCurrentPlayerIndex() {
		this.currentPlayerIndex++;
		if (currentPlayerIndex == players.length) {
			this.currentPlayerIndex = 0;
		}

		while (players[currentPlayerIndex].hasFinished) {
			currentPlayerIndex++;
			if (currentPlayerIndex == players.length) {
				this.currentPlayerIndex = 0;
			}
		}
	}

	public void cancelPlayerMovement() {
		if (!isCurrentPlayerAI()) {
			removeTargetRings();
			((Human) currentPlayer).cancelMove();
		}
	}

	public void autoRun() {
		// automatically moving chess
		currentPlayer.run(this, null);
	}

	/**
	 * When only one player has not won (size equals length minus one), the first player in array
	 * order whose hasFinished is false is added last, and the message marks the game over.
	 */
	private void playerWon() {
		finishedPlayers.add(currentPlayer);

		Bundle msgBundle = new Bundle();
		msgBundle.putString("WINNER_NAME", currentPlayer.name);
		msgBundle.putInt("WINNER_COLOUR", currentPlayer.colour);

		// all players finished
		if (finishedPlayers.size() == players.length - 1) {
			msgBundle.putBoolean("ALL_PLAYER_FINISHED", true);
			for (Player player : players) {
				if (!player.hasFinished) {
					finishedPlayers.add(player);
					break;
				}
			}
		} else {
			msgBundle.putBoolean("ALL_PLAYER_FINISHED", false);

		}

		// send message to activity
		sendMessageToHandler(msgBundle, MyMessage.PLAYER_WON);
	}

	public int getCurrentPlayerColour() {
		return this.currentPlayer.colour;
	}

	public Player getCurrentPlayer() {
		return this.currentPlayer;
	}

	public boolean isCurrentPlayerAI() {
		return !currentPlayer.isHuman;
	}

	/**
	 * With no handler the message is dropped; a null bundle sends an empty message.
	 */
	public void sendMessageToHandler(Bundle msgBundle, int whatToAct) {
		if (uiHandler != null) {
			if (msgBundle == null) {
				uiHandler.sendEmptyMessage(whatToAct);
			} else {
				Message message = uiHandler.obtainMessage();
				message.what = whatToAct;
				message.setData(msgBundle);

				uiHandler.sendMessage(message);
			}
		}
	}

	public void playSound(int type) {
		if (!CommonUtil.isMute)
			audioUtil.playSound(type);
	}

	public void reOrderChessesZIndexes() {
		boardSprite.getChild(GameScene.LAYER_CHESS).sortChildren();
	}

	/**
	 * The marker is offset by -0.5 in x and +0.6 in y from the position; null is ignored.
	 */
	public void indicateOriginalPosition(Position positon) {
		if (positon != null) {
			gameScene.oriPositionSprite.setPosition(positon.getPositionX() - 0.5f,
					positon.getPositionY() + 0.6f);
			gameScene.oriPositionSprite.setVisible(true);
		}
	}

	public void saveZoomInfo() {
		currentPlayer.zoomFactor = gameBoard.zoomFactor;
		currentPlayer.camCenterX = gameBoard.getCameraCenterX();
		currentPlayer.camCenterY = gameBoard.getCameraCenterY();
	}

	public void showNumberOfMoves(int num) {
		numberOfMoves = num;
		gameScene.showNumberOfMoves(numberOfMoves);
	}

	/**
	 * Joins finished colours in finishing order, e.g. 3, 0, 5 gives "3,0,5". Each call also runs
	 * updateStatistics, so calling it twice counts the game twice.
	 */
	public String getFinishedPlayerListString() {
		String result = "";
		if (finishedPlayers != null) {

			if (finishedPlayers.size() > 1) {
				for (int i = 0; i < finishedPlayers.size() - 1; i++) {
					result += finishedPlayers.get(i).colour + ",";
				}
				result += finishedPlayers.get(finishedPlayers.size() - 1).colour;
			} else if (finishedPlayers.size() == 1) {
				result += finishedPlayers.get(0).colour;
			}

			updateStatistics();
		}
		return result;
	}

	/**
	 * Counts only when at least two players finished; the first finisher's isHuman picks which win
	 * counter grows, and commit writes synchronously.
	 */
	private void updateStatistics() {
		if (finishedPlayers != null && finishedPlayers.size() > 1) {
			SharedPreferences sp = this.gameBoard.getSharedPreferences("CHECKERS_PREF",
					Context.MODE_PRIVATE);

			int playedTimes = sp.getInt("PLAYED_TIMES", 0);
			int PLAYER_WIN_TIME = sp.getInt("PLAYER_WIN_COUNT", 0);
			int COMPUTER_WIN_TIME = sp.getInt("COMPUTER_WIN_COUNT", 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("PLAYED_TIMES", ++playedTimes);

			if (finishedPlayers.get(0) != null) {
				if (finishedPlayers.get(0).isHuman) {
					editor.putInt("PLAYER_WIN_COUNT", ++PLAYER_WIN_TIME);
				} else {
					editor.putInt("COMPUTER_WIN_COUNT", ++COMPUTER_WIN_TIME);
				}
			}
			editor.commit();
		}
	}

	public void showThinkingMessage() {
		gameScene.showThinkingMessage();
	}

	public void hideThinkingMessage() {
		gameScene.hideThinkingMessage();
	}

	/**
	 * Returns false before initialize has built players.
	 */
	public boolean hasMoreThanOneHumanPlayer() {
		if (players != null) {
			int numberOfHuman = 0;
			for (Player player : players) {
				if (player.isHuman)
					numberOfHuman++;
			}
			return (numberOfHuman > 1);
		}
		return false;
	}

	public boolean canSelectChess() {
		return !gameScene.isMenuDisplaying;
	}

	/**
	 * Cheers only if the last value passed to showNumberOfMoves was 10 or more; the count resets
	 * either way.
	 */
	public void playCheerSound() {
		if (numberOfMoves >= 10)
			playSound(AudioUtil.CHEER);

		numberOfMoves = 0;
	}
}
