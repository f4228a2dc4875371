/*
 * Holds one player's settings: name, colour, whether the computer plays it, and its board area, as
 * given to the ChineseCheckers constructor.
 */
package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.BoardArea;

public class PlayerInfo 
{
	public String name = null;
	public int colour = -1;
	public boolean isComputer = false;
	public BoardArea area = null;
	
	public PlayerInfo(String name, int colour, boolean isComputer, BoardArea area) 
	{
		this.name = name;
		this.colour = colour;
		this.isComputer = isComputer;
		this.area = area;
	}
}
