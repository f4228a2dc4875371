/*
 * Lets callers try hypothetical moves without changing the wrapped board. Moved pieces, their new
 * positions and their original positions are kept in three parallel vectors. Queries are answered
 * from these vectors first and otherwise fall back to the wrapped board. A step can be applied in
 * the constructor or later through go; moveChess does nothing here.
 */
package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.util.Vector;

public class VirtualChessBoard extends ChessBoard {
	private Vector<Chess> chesses = new Vector<Chess>();
	private Vector<Position> positions = new Vector<Position>();
	private Vector<Position> oldPositions = new Vector<Position>();
	private ChessBoard chessBoard = null;
	
	public VirtualChessBoard(ChessBoard _chessBoard, Step step) {
		chessBoard = _chessBoard;
		
		if (step != null) {
			go(step.chess, step.position);
		}
	}
	
	public VirtualChessBoard(ChessBoard _chessBoard) {
		this(_chessBoard, null);
	}

	@Override
	public Chess getChess(Position _position) {
		// indexOf compares by equals. A moved piece standing on the position is returned first;
		// otherwise a vacated original cell reads as empty; otherwise the wrapped board is asked.
		int index = positions.indexOf(_position);
		if (index != -1) {
			return chesses.get(index);
		}
		if (oldPositions.indexOf(_position) != -1) {
			return null;
		}
		else {
			return chessBoard.getChess(_position);
		}
	}
	
	@Override
	public Chess getChess(int _index) {
		return chessBoard.getChess(_index);
	}
	
	@Override
	public int getChessCount() {
		return chessBoard.getChessCount();
	}

	@Override
	public Position getPosition(Chess _chess) {
		int index = chesses.indexOf(_chess);
		if (index != -1) {
			return positions.get(index);
		}
		else {
			return chessBoard.getPosition(_chess);
		}
	}

	@Override
	public Position getPosition(int _index) {
		// The index is resolved to a piece through the wrapped board, then that piece's position
		// is looked up through this overlay.
		return this.getPosition(getChess(_index));
	}
	
	public void go (Chess _chess, Position _position) {
		// Moving an already-moved piece again updates its new position in place but keeps its
		// first original position, so the vacated cell stays the one on the wrapped board.
		int index = chesses.indexOf(_chess);
		if (index != -1) {
			positions.get(index).set(_position.x, _position.y);
		}
		else {
			chesses.add(_chess);
			positions.add(new Position(_position));
			oldPositions.add(new Position(chessBoard.getPosition(_chess)));
		}
	}

	@Override
	public void moveChess(GameUtil _gameUtil, Chess wantedChess, Position destinationPosition,
			Position[] pathPositions) {
	}
}
