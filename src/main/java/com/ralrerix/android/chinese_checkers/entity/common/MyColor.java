/*
 * Integer codes 0 to 5 for six colours, one per constant.
 */
package com.ralrerix.android.chinese_checkers.entity.common;

public class MyColor {
	public static final int Red = 0;
	public static final int Purple = 1;
	public static final int Blue = 2;
	public static final int Green = 3;
	public static final int Yellow = 4;
	public static final int Orange = 5;
}
