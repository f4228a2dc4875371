/*
 * Keeps the on-screen board's state in two synchronized indexes: chessesIndex maps a 1-based board
 * coordinate, shifted to 0-based, to the piece standing there, and chessesPosition maps each
 * piece's global index to its coordinate. The constructor creates ten pieces per player from that
 * player's area positions, registers each for touch and attaches it to the chess layer, then fills
 * the grid. moveChess updates both indexes before starting the animation. resetChessPositions puts
 * one piece back on its earlier cell. restoreChessPositions clears both indexes and rebuilds them
 * from saved record strings.
 */
package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

// 为简便，RealChessBoard 里面的 Index 都是从 0 开始数，外部传进去的 Position 的 x, y 都是从 1 开始数
public class RealChessBoard extends ChessBoard {
	/**
	 * Pieces per player, which also sets each piece's global index to player * 10 + j; for
	 * example, the fourth piece (j = 3) of player 2 gets index 23.
	 */
	private static final int CHESS_COUNT = 10;
	/**
	 * Grid indexed by [x-1][y-1], so valid coordinates run from 1 to 17; empty cells hold null.
	 */
	private Chess[][] chessesIndex = new Chess[17][17];
	private Chess[] chesses = null;
	private Position[] chessesPosition = null;
	
	public RealChessBoard(GameScene gameScene, Sprite boardSprite, TextureRegion[] chessTextureRegions, PlayerInfo[] playersInfo) {
		chesses = new Chess[playersInfo.length * CHESS_COUNT];
		chessesPosition = new Position[playersInfo.length * CHESS_COUNT];
		IEntity chessLayer = boardSprite.getChild(GameScene.LAYER_CHESS);
		
		for (int i=0; i<playersInfo.length; i++) {
			Position[] positionsTmp = playersInfo[i].area.areaPositions;
			for (int j=0; j<CHESS_COUNT; j++) {
				Chess chessTmp = new Chess(gameScene.getGameUtil(), chessTextureRegions, playersInfo[i].colour, i*CHESS_COUNT + j);
				Position currentPositionTmp = new Position(positionsTmp[j]);
				
				chesses[i*CHESS_COUNT + j] = chessTmp;
				chessesPosition[i*CHESS_COUNT + j] = currentPositionTmp;
				
				// 设置当前位置
				chessTmp.setPosition(currentPositionTmp);
				
				gameScene.registerTouchArea(chessTmp);
				chessLayer.attachChild(chessTmp);
			}
		}
		
		// The grid is filled in a second pass from chessesPosition; if two pieces share a
		// coordinate, the later one wins the cell.
		for (int i=0; i<chesses.length; i++) {
			Position tmp = getPosition(chesses[i]);
			chessesIndex[tmp.x-1][tmp.y-1] = chesses[i];
		}
	}

	@Override
	public Chess getChess(Position _position) {
		if (_position == null) {
			return null;
		}
		// There is no range check, so a coordinate outside 1..17 throws
		// ArrayIndexOutOfBoundsException.
		return chessesIndex[_position.x-1][_position.y-1];
	}
	
	@Override
	public Chess getChess(int _index) {
		return chesses[_index];
	}
	
	@Override
	public int getChessCount() {
		return this.chesses.length;
	}
	
	@Override
	public Position getPosition(Chess wantedChess) {
		// The lookup uses the piece's index field rather than its identity, so that field must
		// match the piece's slot in chessesPosition.
		return chessesPosition[wantedChess.index];
	}
	
	public Position getPosition(int _index) {
		return chessesPosition[_index];
	}

	/**
	 * Returns without any change if the destination is null or the path is null or empty. Both
	 * indexes are updated before the animation starts, so queries made during the animation
	 * already see the piece at its destination.
	 */
	public void moveChess(GameUtil gameUtil, Chess wantedChess, Position destinationPosition, Position[] pathPositions) {
		if (destinationPosition == null) {
			return;
		}
		if (pathPositions == null) {
			return;
		}
		if (pathPositions.length < 1) {
			return;
		}

		Position oldPositionTmp = getPosition(wantedChess);
		chessesIndex[oldPositionTmp.x-1][oldPositionTmp.y-1] = null;
		chessesIndex[destinationPosition.x-1][destinationPosition.y-1] = wantedChess;
		// A copy is stored, so later edits to the caller's Position do not move the recorded one.
		chessesPosition[wantedChess.index] = new Position(destinationPosition);

		// The moved piece gets z-index 1 and every other piece gets 0, then the layer is reordered
		// so the moving piece is drawn on top along its path.
		for (Chess chessTmp : chesses) {
			if (chessTmp.index != wantedChess.index){
				chessTmp.setZIndex(0);
			}
			else {
				chessTmp.setZIndex(1);
			}
		}
		gameUtil.reOrderChessesZIndexes();

		// 正式移动
		wantedChess.moveNow(pathPositions);
	}


    /**
     * This only reverses the index bookkeeping and leaves the sprite where it is;
     * restoreChessPositions sets the sprite position itself afterwards.
     */
    public void resetChessPositions(Chess wantedChess, Position oriPosition, Position currentPosition) {
        // 重设棋盘上的东西
        chessesIndex[currentPosition.x-1][currentPosition.y-1] = null;
        chessesIndex[oriPosition.x-1][oriPosition.y-1] = wantedChess;
        chessesPosition[wantedChess.index] = new Position(oriPosition);
    }

    /**
     * 恢复一下这个棋子的位置到棋盘索引上
     * @param wantedChess 指定棋子
     * @param newPosition 新位置
     */
    private void restoreChessPosition(Chess wantedChess, Position newPosition) {
        // The old cell is not cleared here; this relies on restoreChessPositions having emptied
        // the grid first.
        chessesIndex[newPosition.x-1][newPosition.y-1] = wantedChess;
        chessesPosition[wantedChess.index] = new Position(newPosition);
        wantedChess.setPosition(newPosition);
    }

    public void restoreChessPositions(GameData gameData, Player[] players) {
        if (gameData == null || players == null) {
            return;
        }

        // 保证所有原始的棋盘都为空
        for (int i=0; i<chessesIndex.length; i++) {
            for (int j=0; j<chessesIndex[i].length; j++) {
                chessesIndex[i][j] = null;
            }
        }
        for (int i=0; i<chessesPosition.length; i++) {
            chessesPosition[i] = null;
        }

        // 摆上去
        for (int i=0; i<players.length; i++) {
            Player playerTemp = players[i];
            // Info fields are separated by "#!#", piece records by "#", and record fields by ",".
            // A player with five or fewer info fields, or ten or fewer piece records, is skipped
            // and stays off both indexes.
            String[] playerInfoStrs = gameData.playerInfoStrs[i].split("#!#");
            String[] playerChessesStrs = gameData.playerBallsStrs[i].split("#");

            // 如果记录都有问题的话就不管了
            if (playerInfoStrs == null || playerInfoStrs.length <= 4 || playerChessesStrs == null || playerChessesStrs.length <= 9) {
                continue;
            }

            for (int j=0; j<playerChessesStrs.length; j++) {
                String[] chessInfoStrs = playerChessesStrs[j].split(",");
                // 如果记录都有问题的话就不管了
                if (chessInfoStrs == null || chessInfoStrs.length <= 3) {
                    continue;
                }
                // The j-th record applies to the player's j-th piece. Record field 1 is the global
                // index, and fields 2 and 3 are the x and y coordinates.
                Chess chessTemp = playerTemp.chesses[j];

                // 后台索引和前台索引恢复一下
                chessTemp.index = Integer.parseInt(chessInfoStrs[1]);

                // 恢复位置
                Position positionTemp = new Position(Integer.parseInt(chessInfoStrs[2]), Integer.parseInt(chessInfoStrs[3]));
                restoreChessPosition(chessTemp, positionTemp);
            }

            // 中间如果有断开记录的话，再改一下子
            int oriPositionX = Integer.parseInt(playerInfoStrs[4]);
            if (oriPositionX > -1 && Integer.parseInt(playerInfoStrs[3]) > -1) {
                int oriPositionY = Integer.parseInt(playerInfoStrs[5]);
                Position oldPositionTemp = new Position(oriPositionX, oriPositionY);
                Chess chessTemp = playerTemp.getChessByIndex(Integer.parseInt(playerInfoStrs[3]));
                if (chessTemp != null) {
                    // 恢复一下我这边的位置
                    Position newPositionTemp = getPosition(chessTemp);
                    resetChessPositions(chessTemp, oldPositionTemp, newPositionTemp);

                    // 同时恢复一下 sprite 上的位置
                    chessTemp.setPosition(oldPositionTemp);
                }
            }

            // 最后还要看一下这个人原先是否已经赢了
            if (playerInfoStrs[6] != null && playerInfoStrs[6].equals("1")) {
                playerTemp.hasFinished = true;
            }
            else {
                playerTemp.hasFinished = false;
            }
        }
    }
}
