/*
 * Chooses the AI player's next move. getBestStep takes every legal step and scores the board after
 * it with MainStrategy, where lower is better. At level 4 and up it may rescore with
 * DoubleStrategy, favours lagging pieces and weighs the opponent's best reply through
 * OppsiteScore. It then penalises moves into side areas and hands the list to randomStep.
 * randomStep rewards moves that leave home, sorts the list and draws a random candidate from a
 * slice whose size depends on the level.
 */
package com.ralrerix.android.chinese_checkers.ai;

import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.ChessBoard;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.Step;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.util.Collections;
import java.util.Vector;

public class Analyser
{
	private Player player = null;
	private ChessBoard chessBoard = null;
	/**
	 * Read once, when the Analyser is built; this instance keeps that level even if
	 * GameUtil.difficulty changes later.
	 */
	private int level = GameUtil.difficulty;

	public Analyser(Player player, ChessBoard chessBoard, GameUtil gameUtil)
	{
		this.player = player;
		this.chessBoard = chessBoard;
	}

	// #################### 判断是否需要双重strategy ####################
	/**
	 * 当目标步骤中，任何一步分数，与单Strategy返回值差距在设置范围以内，则认为有必要使用双重策略
	 * 
	 * @return 返回true则有必要双重策略，否则无
	 */
	private boolean isNecessaryDouble(Vector<Step> steps)
	{
		// Score of the board before any step, so currentScore - step.Score is how much that step
		// improves the position.
		Strategy strategy = new MainStrategy(chessBoard, player);
		int currentScore = strategy.calculateScore();
		int maxGap = Integer.MIN_VALUE;

		for (int i = 0; i < steps.size(); i++)
		{
			if (maxGap < currentScore - steps.get(i).Score)
			{
				maxGap = currentScore - steps.get(i).Score;
			}
		}
		// True when even the best step improves by less than 5: a current score of 60 and a best
		// step of 57 gives a gap of 3. An empty list leaves maxGap at Integer.MIN_VALUE and also
		// returns true.
		return maxGap < 5;
	}

	// #################### 判断坐标是否在对手区域 ####################
	private boolean inOtherArea(Position position)
	{
		boolean inArea = false;
		for (int j = 0; j < BoardArea.Areas.length; j++)
		{
			// Skips the player's own home and its target area, so only the side areas count.
			if (BoardArea.Areas[j] != player.area && BoardArea.Areas[j] != player.area.getOppsiteArea())
			{
				if (BoardArea.Areas[j].isInclude(position))
				{
					inArea = true;
					break;
				}
			}
		}
		return inArea;
	}

	// #################### 从若干步骤中选择一个实施 ####################
	/**
	 * 对于分数最低的所有步骤，均是候选步骤 从候选步骤集中随机选一项
	 */
	private Step randomStep(Vector<Step> steps)
	{
		// Runs before sorting so the home-leaving bonus changes the order.
		adjustScoreToJumpOutFromHome(steps);
		Collections.sort(steps);
		int firstScore = steps.get(0).Score;// 最低分
		int candidateCount = -1;// 候选步骤的最大下标

		// 每个棋子只保留分数最低的一步
		if (level <= 3)
		{
			// The list is already sorted, so the first step seen for each chess is its
			// lowest-scoring one; any later step for the same chess is dropped.
			String existList = "";// 存储 已出现的 棋子序号
			for (int i = 0, stepSize = steps.size(); i < stepSize; i++)
			{
				String combinedStr = steps.get(i).chess.index + "##";// 此处 ## 为 分隔符
				if (existList.indexOf(combinedStr) > -1)// 如果该棋子在列表中已经存在
				{
					// Shrinking stepSize and stepping i back makes the loop examine the element
					// that shifted into slot i.
					steps.remove(i);// 去除该步骤
					stepSize--;
					i--;
				} else
				{// 否则 将棋子加入列表
					existList = existList + combinedStr;
				}
			}
		}
		boolean hasHighScore = false;// '有高分'提示符
		boolean nearEnd = false;// '接近终点'提示符

		//判断 是否 '有高分'
		for (int i = 0; i < steps.size(); i++)
		{
			// With no score of 30 or more, pieces are near the finish and only steps tied with the
			// lowest score become candidates.
			if (steps.get(i).Score >= 30)
			{
				hasHighScore = true;
			}
		}
		if (!hasHighScore)
		{
			nearEnd = true;// '有高分'子项 为假 则'接近终点' 记为真
		}

		for (int i = 0; i < steps.size(); i++)
		{
			if (level < 3 && !nearEnd)
			{
				// level 1 最多取前11步，level 2 最多取前6步
				if ((level != 1 || i <= 10) && (level != 2 || i <= 5))
				{
					// With 20 steps at level 2, the loop stops with candidateCount 5, so index
					// falls in 0..5.
					candidateCount++;
				} else
				{
					break;
				}
			} else
			{
				// 只取与最低分相同的步骤
				if (firstScore != steps.get(i).Score)
				{
					break;
				}
				candidateCount++;
			}
		}

		// Uniform draw over indexes 0..candidateCount of the sorted list.
		int index = (int) (Math.random() * (candidateCount + 1));

		// 如果是简单
		// 并且 非接近终点
		// 并且 步骤超过3步
		// 并且 没有可以走出老家的棋子
		// 则 跳过前两个候选步骤
		if (level == 1 && !nearEnd && steps.size() > 3)
		{
			Step stepToMove = forceChessOutHome(steps);
			if (stepToMove == null) // force not success.
			{
				// Draws from index 2 up: with candidateCount 10, random*9 gives 0..8, plus 2 gives
				// 2..10.
				index = (int) (Math.random() * (candidateCount - 1)) + 2;
			}
		}

		return steps.get(index);
	}

	private boolean isLag(Chess chess, int distance)
	{
		// Distance is measured to the first position of the target area.
		Position position = player.area.getOppsiteArea().areaPositions[0];
		int chessDistance = chessBoard.getPosition(chess).getDistance(position);
		return chessDistance > distance;
	}

	private int lagCount()
	{
		int count = 0;
		for (int i = 0; i < player.chesses.length; i++)
		{
			if (isLag(player.chesses[i], 8))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取最优步骤
	 * 
	 * @return 返回最优解
	 */
	public Step getBestStep()
	{
		// Scores are written into the Step objects themselves, and each later stage adjusts them
		// in place.
		Vector<Step> steps = chessBoard.getAllStep(player.chesses);

		//取每一步的单Strategy分数
		for (int i = 0; i < steps.size(); i++)
		{
			Strategy strategy = new MainStrategy(chessBoard, player, steps.get(i));
			steps.get(i).Score = strategy.calculateScore();
		}

		//level 4级以上，且有必要双重步骤时，每一步分数，用双重步骤策略计算
		if (level >= 4)
		{
			if (isNecessaryDouble(steps))
			{
				for (int i = 0; i < steps.size(); i++)
				{
					Strategy strategy = new DoubleStrategy(chessBoard, player, steps.get(i));
					steps.get(i).Score = strategy.calculateScore();
				}
			}
			// When two or fewer pieces are more than 8 away, steps that move one of them get 8
			// taken off, which pulls stragglers forward.
			if (lagCount() <= 2)
			{
				for (int i = 0; i < steps.size(); i++)
				{
					if (isLag(steps.get(i).chess, 8))
					{
						steps.get(i).Score -= 8;
					}
				}
			}
		}

		// 加上 对手情况
		if (level >= 4 && player.oppsitePlayer != null)
		{
			Strategy currentStrategy = new MainStrategy(chessBoard, player);
			int currentScore = currentStrategy.calculateScore();

			for (int i = 0; i < steps.size(); i++)
			{
				int divisor = 0;// 除数
				Strategy stepStrategy = new MainStrategy(chessBoard, player, steps.get(i));
				// If this step improves our score by less than 5, the opponent's score is weighted
				// 2/8, otherwise 2/3. An opponent score of 60 gives 15 or 40 with integer
				// division.
				if (currentScore - stepStrategy.calculateScore() < 5)
				{
					divisor = 8;// 除数为8
				} else
				{
					divisor = 3;// 除数为3
				}

				Strategy strategy = new OppsiteScore(chessBoard, player.oppsitePlayer, steps.get(i));//将对手分数纳入计算
				// A higher best score for the opponent after our step lowers our step's score,
				// making the step more likely to be picked.
				steps.get(i).Score -= strategy.calculateScore() * 2 / divisor;// 对手分数，调整为当前Score
			}
		}

		// 进入 对方区域 的分数 穿插计算
		for (int i = 0; i < steps.size(); i++)
		{
			// Moving from outside into a side area costs 5, since lower scores win.
			if (inOtherArea(steps.get(i).position) && !inOtherArea(chessBoard.getPosition(steps.get(i).chess)))
			{
				steps.get(i).Score += 5;
			}
		}

		return randomStep(steps);
	}

	private void adjustScoreToJumpOutFromHome(Vector<Step> steps)
	{
		if (steps == null || steps.size() <= 0)
		{
			return;
		}
		BoardArea destArea = player.area.getOppsiteArea();
		Position destAreaPosition = destArea.areaPositions[0];
		Position currentPosition;
		Position nextPosition;
		Step step;
		int scoreToAdjust = 5;
		// Level 1 or below gets a larger bonus of 10 instead of 5.
		if (level < 2)
		{
			scoreToAdjust = 10;
		}

		for (int i = 0; i < steps.size(); i++)
		{
			step = steps.get(i);
			currentPosition = chessBoard.getPosition(step.chess);
			nextPosition = step.position;
			if (player.area.isInclude(currentPosition))// Chess now is in home.
			{
				if (destAreaPosition.getDistance(nextPosition) < destAreaPosition.getDistance(currentPosition))// Chess moves closer to the destination.
				{
					// Subtracting makes steps that carry a home piece closer to the target rank
					// earlier.
					step.Score -= scoreToAdjust;
				}
			}
		}
	}

	private Step forceChessOutHome(Vector<Step> steps)
	{
		BoardArea destArea = player.area.getOppsiteArea();
		Position destAreaPosition = destArea.areaPositions[0];
		Position currentPosition;
		Position nextPosition;
		Step step = null;

		// Returns the first matching step in list order, or null if no step moves a home piece
		// closer.
		for (int i = 0; i < steps.size(); i++)
		{
			step = steps.get(i);
			currentPosition = chessBoard.getPosition(step.chess);
			nextPosition = step.position;
			if (player.area.isInclude(currentPosition))// Chess now is in home.
			{
				if (destAreaPosition.getDistance(nextPosition) < destAreaPosition.getDistance(currentPosition))// Chess moves closer to the destination.
				{
					return step;// First step that moves a chess in home forward.
				}
			}
		}
		return null;
	}
}
