package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.Direction;
import com.ralrerix.android.chinese_checkers.entity.common.Map;
import com.ralrerix.android.chinese_checkers.entity.common.Node;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.util.Vector;

/**
 * Represents the chessboard in the game.
 *     1) define all its interface;
 *     2) implement some methods;
 */
public abstract class ChessBoard 
{
	//----------------------------------------------
	// INTERFACES
	//---------------------------------------------
	public abstract Chess getChess(Position position);
	/**
	 * Index runs from 0 to getChessCount() - 1; Player.createChesses walks it in that range.
	 */
	public abstract Chess getChess(int chessIndex);
	public abstract Position getPosition(Chess chess);
	public abstract Position getPosition(int point);
	public abstract int getChessCount();
	public abstract void moveChess(GameUtil gameUtil, Chess chess, Position position, Position[] path);
	
	
	
	//----------------------------------------------
	// METHODS
	//---------------------------------------------
	/**
     * @desc Determine where the chess at "chessPosition" can land by jumping towards "direction".
     * @param chess The chess to jump
     * @param chessPosition The position to jump from
     * @param direction The specified direction you want the chess to jump towards.
     * @return The landing position if a jump can be made; otherwise null.
     */
    private Position canJumpTo(Chess chess, Position chessPosition, int direction) 
    {
    	// position at the end of a jump; return null if no jump available
    	Position re = null; 
    	// The next position
    	Position next = new Position(chessPosition);
    	// Number of empty positions penetrated
    	int c = 0;
    	
    	while (true) {
    		// getJoint returns null past the board edge, which ends the search with no jump.
    		next =  next.getJoint(direction);
    		
    		// Check if the position is out of board border 
    		if (next == null)
    			break;
    		
   			// Check if the position is occupied by another chess
    		if (this.getChess(next) != null && this.getChess(next) != chess) {
    			// Check if it can jump to the mirrored position behind that chess
    			while (true) {
    				next =  next.getJoint(direction);
    	    		// Check if the position is out of board border 
    	    		if (next == null ||
    	    			// The neighbour position is a chess
    	    			(this.getChess(next) != null && this.getChess(next) != chess)) 
    	    			return re;
    	    		
    	    		// As many empty positions passed after the chess as before it, so land here
    	    		if (-- c == -1) {
    	    			return next;
    	    		}
    			}
    		}
    		// Penetrate one more empty position
    		++ c;
    	}
    	
    	return re;
    }
    
    /**
     * @desc Calculate the position that "position" can move to in one move. It must be 
     *         based on the standard of the rules. 
     * @param position The position to calculate
     * @return List of position that "position" directly can reach.
     */
    private Vector<Position> canJumpTo(Chess chess, Position position) 
    {
    	Vector<Position> pos4Move = new Vector<Position>();
    	
    	for (int i = 0; i < Direction.directions.length; ++i) { // Try all possible directions
    		Position canMove = canJumpTo(chess, position, Direction.directions[i]);
    		if (canMove != null) // Check if can move to this position
    			pos4Move.add(canMove); 
    	}
    	
    	return pos4Move;
    }
    
    /**
     * @desc Check which neighbour positions the chess can move to.
     *        The neighbour position means it is the only position west to it, or east etc.
     * @return The list of neighbour positions that are empty or hold this chess.
     */
    private Vector<Position> canMoveTo(Chess chess, Position chessPosition) 
    {
    	Vector<Position> pos4Move = new Vector<Position>();
    	
    	for (int i = 0; i < Direction.directions.length; ++i) {
    		Position canMove = chessPosition.getJoint(Direction.directions[i]);
    		if (canMove != null && (this.getChess(canMove) == null || this.getChess(canMove) == chess))
   				pos4Move.add(canMove);
    	}
    	
    	return pos4Move;
	}
    
    /**
     * @desc Get all positions that the chess can move to in one step.
     * @param chess The chess to move.
     */
    public Map getOneStepPossibleMovements(Chess chess)
    {
    	Map map = new Map();
    	Position chessPosition = this.getPosition(chess);
    	
    	// The beginning position
    	map.create(chessPosition, 1);
    	Node current = map.get(0);
    	
    	// Check jumps
    	Vector<Position> canGoTo = canJumpTo(chess, current.data);
    	for (int i = 0; i < canGoTo.size(); ++ i) {
    		int index = map.indexOfByData(canGoTo.get(i));
    		Node next = null;
    		if (index == -1) {
    			next = map.create(canGoTo.get(i), current.getStep() + 1);
    		}
    		else {
    			next = map.get(index);
    		}
    		current.jointTo(next);
    	}
    	
    	// Check moving to neighbours
    	current = map.get(0);
    	canGoTo = canMoveTo(chess, chessPosition);
    	for (int i = 0; i < canGoTo.size(); ++ i) {
    		// Neighbours are created without checking for duplicates, so a cell reachable by both
    		// a jump and a step can show up twice.
    		Node next = map.create(canGoTo.get(i), current.getStep() + 1);
    		current.jointTo(next);
    		next.jointTo(current);
    	}
    	
    	return map;
    }
    
    /**
     * @desc Explore all positions that the chess CAN ONLY do jumps to.
     */
    public Map getPossibleJumps(Chess chess)
    {
    	Map map = new Map();
    	Position chessPosition = this.getPosition(chess);
    	
    	// The beginning position
    	map.create(chessPosition, 1);
    	Node current = map.get(0);
    	
    	Vector<Position> canGoTo = canJumpTo(chess, current.data);
    	if (canGoTo == null || canGoTo.size() <= 0) {
    		return null;
    	}
    	
    	// Do some jumps
    	for (int i = 0; i < canGoTo.size(); ++ i) {
    		int index = map.indexOfByData(canGoTo.get(i));
    		Node next = null;
    		if (index == -1) {
    			next = map.create(canGoTo.get(i), current.getStep() + 1);
    		}
    		else {
    			next = map.get(index);
    		}
    		current.jointTo(next);
    	}
    	
    	// Moving to neighbours isn't allowed here; the jump positions are added again instead,
    	// joined both ways with the beginning position.
    	// Count as one step
    	current = map.get(0);
    	// The jump targets are created a second time as new nodes, so the map holds each target
    	// twice.
    	for (int i = 0; i < canGoTo.size(); ++ i) {
    		Node next = map.create(canGoTo.get(i), current.getStep() + 1);
    		current.jointTo(next);
    		next.jointTo(current);
    	}
    	
    	return map;
    }
    
    /**
     * @desc Get all positions that the chess can move to based on real rules of the game.
     */
    public Map canGo(Chess chess) 
    {
    	Map map = new Map();
    	Position chessPosition = this.getPosition(chess);
    	Node current = null;
    	Vector<Position> canGoTo = null;
    	// The beginning position
    	map.create(chessPosition, 1);
    	
    	// Check to where the chess may jump; repeat the checking after jumping to a new position.
    	// That's so-called BFS algorithm. 
    	for (int i = 0; i < map.size(); ++ i) {
    		current = map.get(i);
    		
    		canGoTo = canJumpTo(chess, current.data);
    		for (int j = 0; j < canGoTo.size(); ++ j) {
    			int index = map.indexOfByData(canGoTo.get(j));
    			Node next = null;
    			if (index == -1) {
    				next = map.create(canGoTo.get(j), current.getStep() + 1);
    			}
    			else {
    				next = map.get(index);
    			}
    			// Joint two points
    			current.jointTo(next);
    		}
    	}
    	
    	// Check moving to neighbours; it is done after the "Jumping" check and only from the 
    	// beginning position, so a move to a neighbour cannot follow a jump.
    	// Count as one step
    	current = map.get(0);
    	// Steps to neighbours are added only from node 0, so a step cannot follow a jump.
    	canGoTo = canMoveTo(chess, chessPosition);
    	for (int i = 0; i < canGoTo.size(); ++ i) {
    		Node next = map.create(canGoTo.get(i), current.getStep() + 1);
    		current.jointTo(next);
    		next.jointTo(current);
    	}
    	
    	return map;
    }
    
	/**
	 * Get all valid steps for computer.
	 * @param chesses The chesses to collect steps for.
	 * @return All steps the chesses can make.
	 */
	public Vector<Step> getAllStep(Chess[] chesses)
    {
    	Vector<Step> steps = new Vector<Step>();
    	
    	for (int i = 0; i < chesses.length; ++ i) {
    		Map steps1 = this.canGo(chesses[i]);
    		// Starts at 1 to skip the start node; duplicate targets in the map give duplicate
    		// steps.
    		for (int j = 1; j < steps1.size(); ++ j) {
    			steps.add(new Step(chesses[i], steps1.get(j).data));
    		}
    	}
    	
    	return steps;
    }
}
