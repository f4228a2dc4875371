/*
 * Keeps the players, the index of the player whose turn it is, and the chessboard, and moves the
 * turn round the players in a cycle.
 */
package com.ralrerix.android.chinese_checkers.entity;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ChineseCheckers 
{
	//-----------------------------------------------
	// VARIABLES
	//-----------------------------------------------
	/**
	 * Players.
	 */
	private Player[] players = null;
	
	/**
	 * The index of array "players" that indicate it is computer's turn or player's.
	 */
	private int currentPlayIndex = 0;
	
	/**
	 * The chessboard of game.
	 */
	public ChessBoard chessBoard = null;
	
	
	//-----------------------------------------------
	//  CONSTUCTORS
	//-----------------------------------------------
	public ChineseCheckers(Scene pScene, TiledTextureRegion[] pTiledTextureRegions, PlayerInfo[] playersInfo)
	{
	}


	//-------------------------------------------------------
	// METHODS
	//-------------------------------------------------------
	public Player getCurentPlayer() 
	{
		return this.players[this.currentPlayIndex];
	}

	public Player getNextPlayer() 
	{
		// Advancing changes the stored turn, so each call hands the turn on; with 3 players, index
		// 2 becomes 3, then the modulo wraps it to 0, the first player.
		++ this.currentPlayIndex;
		this.currentPlayIndex %= this.players.length;
		return this.getCurentPlayer();
	}
	
	public Player getPlayerByIndex(int index) {
		return players[index];
	}
	
	public int getPlayerCount() {
		return this.players.length;
	}
}
