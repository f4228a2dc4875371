/*
 * A computer player that asks an Analyser for a step, builds that chess's path with createPath,
 * records the chess and where it started, then moves it through Player.move. Below difficulty 4
 * this runs on the calling thread; otherwise a MoveTask runs the same sequence in the background
 * and shows a thinking message until it ends.
 */
package com.ralrerix.android.chinese_checkers.entity;

import android.os.AsyncTask;

import com.ralrerix.android.chinese_checkers.ai.Analyser;
import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

/**
 * Represents the computer player. This is a facade for Analyser.
 */
public class Computer extends Player 
{
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------
	private MoveTask moveTask = null;
	
	
	//---------------------------------------------
	// CONSTRUCTOR
	//---------------------------------------------
	public Computer(GameUtil gameUtil, ChessBoard chessboard, String name, int colour, BoardArea area, int playerIndex) 
	{
		super(gameUtil, chessboard, name, colour, area, playerIndex);
		// With isHuman false, touches on this player's chesses are ignored, and Chess.moveNow
		// waits its stop time before the first hop instead of skipping it.
		this.isHuman = false;
	}
	
	//---------------------------------------------
	// METHODS
	//---------------------------------------------
	/**
	 * Move the chess to the given position.
	 */
	public boolean moveChess(GameUtil gameUtil, Chess chess, Position position) 
	{	
		this.move(gameUtil, chess, position);		
		return true;
	}

	private class MoveTask extends AsyncTask<Void, Void, Void>
	{
		public Analyser analyser;
		
		@Override
		protected void onPreExecute() 
		{
			gameUtil.showThinkingMessage();
		}

		@Override
		protected Void doInBackground(Void... nothings) 
		{
			final Step step = analyser.getBestStep();
			chessToMove = step.chess;
			// The path must be set before moveChess, because Player.move hands this.path to the
			// chessboard.
			path = createPath(step.chess, step.position);
			// Read before the move, so it holds the starting position.
			originalPosition = chessboard.getPosition(chessToMove);
			moveChess(gameUtil, step.chess, step.position);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void nothing) 
		{
			gameUtil.hideThinkingMessage();
		}
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public boolean run(GameUtil gameUtil, Position position) 
	{
		// Create the analyser for computer every time it's the computer's turn.
		Analyser analyser = new Analyser(this, this.chessboard, gameUtil);
		// Get the best move from analyser; on higher difficulties it runs in the background.
		if (GameUtil.difficulty < 4) {
			final Step step = analyser.getBestStep();
			chessToMove = step.chess;
			path = createPath(step.chess, step.position);
			originalPosition = chessboard.getPosition(chessToMove);
			moveChess(gameUtil, step.chess, step.position);
		} else {
			moveTask = new MoveTask();
			moveTask.analyser = analyser;
			// AsyncTask calls onPreExecute on the calling thread, doInBackground on a worker
			// thread, and onPostExecute on the UI thread.
			moveTask.execute();
		}
		
		return true;
	}

	/**
	 * The computer selects and moves in one go, so these hooks do nothing.
	 */
	@Override
	public void reSelectChess() {;}
	
	@Override
	protected void selectChess(Chess chess) {;}
}
