package com.ralrerix.android.chinese_checkers.entity;

public class GameData 
{
	/**
	 * Defaults describe an empty save with no players.
	 */
	public int saveId;
	public String name;
	public String createdTime;
	
	public int difficulty;
	/**
	 * To record how many humans and computers are in game.
	 */
	public int playerCount;
	/**
	 * If we load a game, we always start with this player.
	 */
	public int currentPlayerIndex;
	public int currentPlayerColour;
	/**
	 * Information of all players.
	 */
	public String[] playerInfoStrs;
	/**
	 * Information of chesses of all players.
	 */
	public String[] playerBallsStrs;
	
	public GameData()
	{
		this.saveId = 1;
		this.name = "";
		this.createdTime = "";
		
		this.difficulty = 1;
		this.playerCount = 0;
		this.currentPlayerIndex = 0;
		this.currentPlayerColour = 0;
	}
}
