/*
 * Integer codes 0 to 5 for the six neighbour directions; directions lists them in that order, so
 * each array index equals its code.
 */
package com.ralrerix.android.chinese_checkers.entity.common;

public class Direction {
	public static final int UpLeft = 0;
	public static final int UpRight = 1;
	public static final int Left = 2;
	public static final int Right = 3;
	public static final int DownLeft = 4;
	public static final int DownRight = 5;
	public final static int[] directions = {UpLeft,
											UpRight,
											Left,
									    	Right,
									    	DownLeft,
									    	DownRight};
}
