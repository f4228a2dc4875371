/*
 * Scores a step with one move of look-ahead for the same player. The Strategy constructor applies
 * the step to a virtual board. calculateScore then returns the lowest MainStrategy score reachable
 * by one more own move, with staying put also counted.
 */
package com.ralrerix.android.chinese_checkers.ai;

import com.ralrerix.android.chinese_checkers.entity.ChessBoard;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.Step;

import java.util.Vector;

public class DoubleStrategy extends Strategy
{
	public DoubleStrategy(ChessBoard chessBoard, Player player)
	{
		super(chessBoard, player);
	}

	public DoubleStrategy(ChessBoard chessBoard, Player player, Step step)
	{
		super(chessBoard, player, step);
	}

	@Override
	public int calculateScore()
	{
		Vector<Step> steps = chessBoard.getAllStep(player.chesses);

		Strategy mainStrategy = new MainStrategy(chessBoard, player);
		int minScore = mainStrategy.calculateScore();

		// A score of 0 skips the search and yields -1, which ranks below any non-negative result.
		if (minScore != 0)
		{
			for (int i = 0; i < steps.size(); i++)
			{
				Strategy strategy = new MainStrategy(chessBoard, player, steps.get(i));
				int score = strategy.calculateScore();
				if (minScore > score)
				{
					minScore = score;
				}
			}

			return minScore;
		}
		return -1;

	}
}
