package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;
import com.ralrerix.android.chinese_checkers.entity.common.Map;
import com.ralrerix.android.chinese_checkers.entity.common.Node;
import com.ralrerix.android.chinese_checkers.entity.common.Nodes;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

/**
 * Represents a player.
 */
public abstract class Player 
{
	//----------------------------------------------------
	// VARIABLES
	//----------------------------------------------------
	public static final int CHESSCOUNT = 10;
	
	public String name = "";
    public int colour = -1;
    public BoardArea area = null;
    
    /**
     * The game area, which is created from chessboard.
     */
    protected ChessBoard chessboard = null;
    
    /**
     * The chesses of current player.
     */
    public Chess[] chesses = null;
    
    /**
     * The path to move.
     */
    public Position[] path = null;
    
    /**
     * The chess to be moved.
     */
    public Chess chessToMove = null;
    
    /**
     * The opposite player in game.
     */
    public Player oppsitePlayer = null;
    
    public boolean isHuman = true;
   
    public int playerIndex = -1;
    
    public boolean hasFinished = false;
    
    /**
     * The position of the moved chess before the current move began.
     */
    public Position originalPosition = null;
    
    /**
     * The following variables are not useful at the moment.
     */
    public float zoomFactor = 1.0f;
    public float camCenterX = 0;
    public float camCenterY = 0;
	
    protected GameUtil gameUtil;
	
	//--------------------------------------------------------
	// CONSTRUCTOR
	//--------------------------------------------------------
	public Player(GameUtil gameUtil, ChessBoard chessboard, String name, int colour, BoardArea area, int playerIndex) 
    {
		this.gameUtil = gameUtil;
		this.chessboard = chessboard;
		this.name = name;
    	this.colour = colour;
    	this.area = area;
    	this.playerIndex = playerIndex;
    	this.chesses = this.createChesses();
    }
	
	
	//-------------------------------------------------------
	// METHODS
	//-------------------------------------------------------
	
	/**
     * @desc Check if the player has won.
     * @return true if won.
     */
    public boolean hasWon() 
    {
    	// This condition can speed up detection since a winner will exist forever.
    	if (this.hasFinished == true) {
    		return true;
    	}
    	
    	// Wins only when every cell of the opposite area holds one of this player's chesses.
    	Position[] oppPositions = this.area.getOppsiteArea().areaPositions;
    	for (int i = 0; i < oppPositions.length; ++ i) {
    		Chess chess = chessboard.getChess(oppPositions[i]);
    		if (chess == null) {
				this.hasFinished = false;
				return false;
			}
    		else if (chess.colour != this.colour) { 
    			this.hasFinished = false;
    			return false;
    		}
    	}
    	this.hasFinished = true;
    	return true;
    }
    
    public void move(GameUtil gameUtil, Chess chess, Position position)
    {
    	// Ignores null and chesses of another colour; needs this.path to be set first.
    	if (chess == null || chess.colour != this.colour) {
    		return;
    	}
   
    	this.chessboard.moveChess(gameUtil, chess, position, this.path);
    }
    
    public abstract boolean run(GameUtil gameUtil, Position pos);
    
    protected abstract void selectChess(Chess chess);
    
    public abstract void reSelectChess();
	
    /**
     * @return The array of chess for this player.
     */
    private Chess[] createChesses() 
    {
    	int index = 0;
    	
    	// Fixed at CHESSCOUNT; with fewer matching chesses on the board the rest stay null.
    	Chess[] chesses = new Chess[CHESSCOUNT];
    	for (int i = 0; i < this.chessboard.getChessCount(); ++ i) {
    		if (this.chessboard.getChess(i).colour == this.colour) {
    			chesses[index] = this.chessboard.getChess(i);
    			// Links each chess back to its owner, which Chess.onAreaTouched and moveNow rely
    			// on.
    			chesses[index].player = this;
    			++ index;
    			
    			if (index == CHESSCOUNT) {
        			return chesses;
        		}
    		}
    	}
    	
    	return chesses;
    }
    
    
    /**
	 * Create the path to move.
	 * @return the path to move, or null if the destination cannot be reached.
	 */
	protected Position[] createPath(Chess chessToMove, Position destPosition) 
	{
		Position[] path = null;
		// Create the path!
		
		Map map = this.chessboard.canGo(chessToMove);
       	int source = map.indexOfByData(this.chessboard.getPosition(chessToMove));
       	int dest = map.indexOfByData(destPosition);
       	// The destination must be reachable.
       	if (dest != -1) {
       		Node firstNode = map.get(source);
           	Node lastNode = map.get(dest);
           	// Get the shortest path
           	Nodes shortestPath = map.getShotestPath(firstNode, lastNode);
           	// Mark the path;
           	path = new Position[shortestPath.size()];
           	for (int i = 0; i < path.length; ++ i) {
           		// shortestPath is read in reverse so path runs from source to destination.
           		path[ i ] = shortestPath.get(path.length - i - 1).data;
           	}
       	} 
       	
       	return path;
	}
	
	/**
	 * Get a chess from array "chesses" by its index.
	 * @param chessIndex
	 * @return The chess, or null if not found.
	 */
	public Chess getChessByIndex(int chessIndex)
	{
		if (this.chesses != null && this.chesses.length > 0) {
			for (Chess chess : this.chesses) {
				// Throws on a null slot when the board had fewer than CHESSCOUNT chesses of this
				// colour.
				if (chess.index == chessIndex) {
					return chess;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @desc Get the player information as string for the usage of saving games and loading games.
	 * @return The string of information of a player.
	 */
	public String getPlayerInfoString() 
	{
		// String delimiter to split string into tokens
		final String DELIMITER = "#!#";

		// Fields: colour, name, human flag (1 or 0), chessToMove index or -1, original x and y or
		// -1, -1, finished flag, joined by "#!#".
		StringBuilder sbInfoStr = new StringBuilder(
				// Player colour and name
				this.colour + DELIMITER + this.name + DELIMITER);
		// Is Human?
		if (this.isHuman) {
			sbInfoStr.append("1" + DELIMITER);
		} else {
			sbInfoStr.append("0" + DELIMITER);
		}
		// The chess to suffer a Step
		if (this.chessToMove != null) {
			sbInfoStr.append(this.chessToMove.index + DELIMITER);
		} else {
			sbInfoStr.append("-1" + DELIMITER);
		}
		// The original position
		if (this.originalPosition != null) {
			sbInfoStr.append(this.originalPosition.x + DELIMITER + this.originalPosition.y);
		} else {
			sbInfoStr.append("-1" + DELIMITER + "-1");
		}
		// hasFinished
		if (this.hasFinished) {
			sbInfoStr.append(DELIMITER + "1");
		} else {
			sbInfoStr.append(DELIMITER + "0");
		}

		return sbInfoStr.toString();
	}
	
	public String getChessesString()
	{
		StringBuilder sbChessStr = new StringBuilder();
		// chesses is read before the null check, so a null array throws here.
		int totalChess = this.chesses.length;
		
		if (this.chesses != null && totalChess > 0) {
			Chess chessTemp;
			Position posTemp;
			for (int i = 0; i < totalChess; ++ i) {
				chessTemp = this.chesses[i];
				// Get the position of a chess and create a string.
				posTemp = this.chessboard.getPosition(chessTemp);
				// Skipping a null chess can leave a trailing or doubled "#" separator.
				if (chessTemp != null) {
					// Each entry is "colour,index,x,y", joined by "#".
					String strTemp = chessTemp.colour + "," + 
							chessTemp.index + "," + 
							posTemp.x + "," + 
							posTemp.y;
					sbChessStr.append(strTemp);	
					if (i < totalChess - 1) {
						sbChessStr.append("#");
					}
				}
			}
			
		}
		
		return sbChessStr.toString();
	}
}
