/*
 * Base for board scorers that share a board and a player. Given a non-null step, the constructor
 * wraps the board in a VirtualChessBoard, so each subclass's calculateScore reads the position
 * after that step; the two-argument constructor scores the board as passed.
 */
package com.ralrerix.android.chinese_checkers.ai;

import com.ralrerix.android.chinese_checkers.entity.ChessBoard;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.Step;
import com.ralrerix.android.chinese_checkers.entity.VirtualChessBoard;

public abstract class Strategy
{
	protected ChessBoard chessBoard = null;
	protected Player player = null;

	Strategy(ChessBoard chessBoard, Player player, Step step)
	{
		ChessBoard _chessBoard = chessBoard;
		if (step != null )
		{
			_chessBoard = new VirtualChessBoard(chessBoard, step);
		}
		this.chessBoard = _chessBoard;
		this.player = player;
	}

	Strategy(ChessBoard chessBoard, Player player)
	{
		this(chessBoard,player,null);
	}

	public abstract int calculateScore();
}
