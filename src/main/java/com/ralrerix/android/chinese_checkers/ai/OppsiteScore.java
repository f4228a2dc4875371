/*
 * Rates the opponent's best reply. It is built with the opponent as player and with our step
 * applied to a virtual board. calculateScore scores every opponent step with MainStrategy and
 * returns the lowest score. If the opponent has no steps, it returns Integer.MAX_VALUE.
 */
package com.ralrerix.android.chinese_checkers.ai;

import com.ralrerix.android.chinese_checkers.entity.ChessBoard;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.Step;

import java.util.Vector;

public class OppsiteScore extends Strategy
{

	OppsiteScore(ChessBoard chessBoard, Player player)
	{
		super(chessBoard, player);
	}

	OppsiteScore(ChessBoard chessBoard, Player player, Step step)
	{
		super(chessBoard, player, step);
	}

	@Override
	public int calculateScore()
	{
		Vector<Step> steps = chessBoard.getAllStep(player.chesses);

		for (int i = 0; i < steps.size(); i++)
		{
			Strategy strategy = new MainStrategy(chessBoard, player, steps.get(i));
			// Scores are stored on the freshly generated opponent steps, not on the caller's
			// steps.
			steps.get(i).Score = strategy.calculateScore();
		}

		int minScore = Integer.MAX_VALUE;

		for (int i = 0; i < steps.size(); i++)
		{
			if (minScore > steps.get(i).Score)
			{
				minScore = steps.get(i).Score;
			}
		}
		return minScore;
	}

}
