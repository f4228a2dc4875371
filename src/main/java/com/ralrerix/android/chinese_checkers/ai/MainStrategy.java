/*
 * Scores a player's position as a total distance to the target area, where lower is better. When a
 * step is given, the Strategy constructor makes the board show that step already played. Far from
 * the end, it sums each piece's distance to the first target position. Near the end, isComplete
 * switches to summing the distances of pieces still outside the target to the first free target
 * slot, plus amend for unfilled front slots.
 */
package com.ralrerix.android.chinese_checkers.ai;

import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.ChessBoard;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.Step;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Position;

public class MainStrategy extends Strategy
{
	public MainStrategy(ChessBoard chessBoard, Player player)
	{
		super(chessBoard, player);
	}

	public MainStrategy(ChessBoard chessBoard, Player player, Step step)
	{
		super(chessBoard, player, step);
	}

	/**
	 * 判断是否快结束。
	 * 
	 * @return 结束返回true
	 */
	private boolean isComplete()
	{
		boolean complete = false;

		int distanceSum = 0;
		int maxDistance = Integer.MIN_VALUE;

		Position position = player.area.getOppsiteArea().areaPositions[0];
		Chess[] chesses = player.chesses;
		for (int i = 0; i < chesses.length; i++)
		{
			Position chessPosition = chessBoard.getPosition(chesses[i]);
			int distance = position.getDistance(chessPosition);
			if (maxDistance < distance)
			{
				maxDistance = distance;
			}
			distanceSum += distance;
		}

		// Both limits must hold: a farthest piece at 10 with a total of 69 counts as near the end,
		// but a total of 70 does not.
		if (maxDistance <= 10 && distanceSum < 70)
			complete = true;
		return complete;
	}

	/**
	 * 返回目标区域中第一个未被己方棋子占据的位置
	 * 
	 * @return 没有则返回null
	 */
	private Position getDestPosition()
	{
		BoardArea destArea = player.area.getOppsiteArea();
		Position[] destAreaPositions = destArea.areaPositions;

		Position destPosition = null;
		for (int i = 0; i < destAreaPositions.length; i++)
		{
			Chess chess = chessBoard.getChess(destAreaPositions[i]);
			// A slot holding an opponent's piece still counts as free for this player.
			if (chess == null || chess.colour != player.colour)
			{
				destPosition = destAreaPositions[i];
				break;
			}
		}
		return destPosition;
	}

	private int amend()
	{
		int score = 0;
		BoardArea destArea = player.area.getOppsiteArea();
		Position[] destAreaPositions = destArea.areaPositions;

		for (int i = 0; i < destAreaPositions.length; i++)
		{
			if (chessBoard.getChess(destAreaPositions[i]) == null
					|| chessBoard.getChess(destAreaPositions[i]).colour != player.colour)// 目的地位上没有棋子//目标位上有棋子，但不是己方棋子
			{
				// 加上该位置的得分，前6个位置依次为 3，2，2，1，1，1
				switch (i)
				{
				case 0:
					score += 3;
					break;
				case 1:
				case 2:
					score += 2;
					break;
				case 3:
				case 4:
				case 5:
					score += 1;
					break;
				}
			}
		}
		return score;
	}

	private int calculateScoreComplete()
	{
		Position destPosition = getDestPosition();
		Chess[] chesses = player.chesses;
		BoardArea destArea = player.area.getOppsiteArea();
		int score = 0;

		// A null destination means every target slot holds an own piece; amend then adds 0 and the
		// total is 0.
		if (destPosition != null)
		{
			for (int i = 0; i < chesses.length; i++)
			{
				// Pieces already inside the target area add no distance.
				if (!destArea.isInclude(chessBoard.getPosition(chesses[i])))
				{
					score += chessBoard.getPosition(chesses[i]).getDistance(destPosition);
				}
			}
		}
		return score + amend();
	}

	private int calculateScoreUnComplete()
	{
		Position destPosition = player.area.getOppsiteArea().areaPositions[0];
		Chess[] chesses = player.chesses;

		int score = 0;
		if (destPosition != null)
		{
			for (int i = 0; i < chesses.length; i++)
			{
				score += chessBoard.getPosition(chesses[i]).getDistance(destPosition);
			}
			return score;
		}
		return score;
	}

	@Override
	public int calculateScore()
	{
		return isComplete() ? calculateScoreComplete() : calculateScoreUnComplete();
	}
}
