package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Map;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

/**
 * Represents the human player. Compared to Computer class, it provides some useful utilities such as
 * select a chess, move a chess, cancel a jump, etc.
 */
public class Human extends Player
{
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------
	public Chess selectedChess = null;
	
	/**
	 * The list to record the positions the chess can move to. It's only used for drawing target circles
	 * on the chessboard. Do not use it for any other purposes. There is another object to take the job.
	 */
	private Position[] positionsCanMove = null;
	
	/**
	 * To tell if it's the first step of human.
	 */
	public boolean isFirstStep = true;
	
	/**
	 * To indicate whether the chess can continue to jump over other chess. Jumping needs to select
	 * the landing position, a kinda step also. For example, moving the chess from a selection of jump's
	 * landing position. 
	 */
	private boolean canContinueToJump = true;
	
	/**
	 * To tell if the human has moved a chess.
	 */
	public boolean hasMoved = false;
	
	//---------------------------------------------
	// CONSTUCTOR
	//---------------------------------------------
	public Human(GameUtil gameUtil, ChessBoard chessboard, String name, int colour, BoardArea area, int playerIndex) 
	{
		super(gameUtil, chessboard, name, colour, area, playerIndex);
		this.isHuman = true;
	}

	
	//---------------------------------------------
	// METHODS
	//---------------------------------------------
	/**
     * @desc This method is only called when a "ACTION_DOWN" of touch event occurs. 
     */
	@Override
    protected void selectChess(Chess chess) 
    {
    	// Only the first pick of a turn counts, and only for the current player's own colour.
    	if (this.isFirstStep == false || this.gameUtil.currentPlayerIndex != this.playerIndex || chess.colour != this.colour) {
			return;
		}
    	
    	// If a jump begins, record its original position.
    	this.originalPosition = this.chessboard.getPosition(chess);
    	// Indicate the corresponding position of this chess.
    	this.gameUtil.indicateOriginalPosition(this.originalPosition);
    	
   			// It can continue to jump if it really has jumped. A simple move to its neighbour position 
   			// won't make it continue to jump.
   			this.canContinueToJump = true;
   		
	    	// Remove previously set target rings.
	    	this.gameUtil.removeTargetRings();
	    	this.selectedChess = chess;
			this.chessToMove = chess;
	    	Map map = this.chessboard.getOneStepPossibleMovements(chess);
	    	
	    	// Decide where the chess can move to; every position in "map" except the beginning one.
	    	this.positionsCanMove = new Position[map.size() - 1];
	    	// Index 0 of map is the starting position, so only the nodes after it become targets.
	    	for (int i = 0; i < map.size() - 1; ++ i) {
	    		this.positionsCanMove[i] = map.get(i + 1).data;
	    	}
	    	
	    	// Create target rings on the chessboard so the player knows where this chess can move to.
	    	this.gameUtil.createTargetRings(this, this.positionsCanMove);
    }
    
    /**
     * @inheritDoc
     */
	@Override
	public boolean run(GameUtil gameUtil, Position position) 
	{
		// Human moves come from touches, so run does nothing and returns false.
		return false;
	}
	
	@Override
	public void reSelectChess() {
		// Remove previously set target rings.
    	this.gameUtil.removeTargetRings();
		
    	// Not first step any more. Later moves can only be jumps.
    	this.isFirstStep = false;
    	
    	// If user makes a jump.
    	if (this.canContinueToJump == true) {
    		// Re-calculate new possible jumps
        	Map map = this.chessboard.getPossibleJumps(this.selectedChess);
        	
        	if (map != null && map.size() > 0) {
	        	// Decide where the chess can jump to; it's the paths can jump to in the list "map"; 
	        	this.positionsCanMove = new Position[map.size() - 1];
	        	for (int i = 0; i < map.size() - 1; ++ i) {
	        		this.positionsCanMove[i] = map.get(i + 1).data;
	        	}
	        	
	        	// Recreate target rings.
	        	this.gameUtil.createTargetRings(this, this.positionsCanMove);
        	}
    	}	
	}

	/**
	 * Move the selected chess to the position "position", which is on chessboard.
	 * @param position The destination position of the movement on chessboard. It must be a position on the board.
	 * @return always true.
	 */
	public boolean moveChess(Position position) 
	{
		// A one-cell move is a step, not a jump, so no further jumps are offered.
		if (this.isFirstStep && this.chessboard.getPosition(this.selectedChess).getDistance(position) == 1) {
			this.canContinueToJump = false;
		}
		
		this.path = createPath(this.chessToMove, position);
		
		// Remove the target rings and move the chess finally.
		this.gameUtil.removeTargetRings();
		this.move(this.gameUtil, this.selectedChess, position);

		this.positionsCanMove = null;
		
		// Display the number of steps this move costs.
		if (this.originalPosition != null) {
			// Shows the distance from where the chess started this turn, not from its last hop.
			this.gameUtil.showNumberOfMoves(position.getDistance(this.originalPosition));
		}

		return true;
	}
	
	/**
	 * Cancel a jumping.
	 */
	public void cancelMove() 
	{
    	// Nothing to undo before the first move or when no start position is recorded.
    	if (this.isFirstStep || this.originalPosition == null) {
    		return;
    	}
    	
    	// Put the previously selected chess back to the old position.
    	RealChessBoard rChessBoard = (RealChessBoard)this.chessboard;
    	rChessBoard.resetChessPositions(this.selectedChess, this.originalPosition, this.chessboard.getPosition(this.selectedChess));
    	this.selectedChess.setPosition(this.originalPosition);
    	// The original position is realy a original first position.
    	this.isFirstStep = true;
	}
	
	private boolean canMoveTo(Position position) 
    {
    	boolean canMove = false;
    	
    	if (this.positionsCanMove != null)
    		for (int i = 0; i < positionsCanMove.length; ++ i) {
    			if (this.positionsCanMove[i].equals(position)) { // Can move to
    				canMove = true;
    				break;
    			}
    		}
    	
    	return canMove;
    }
}
