/*
 * Three distinct integer message codes, spaced 100 apart.
 */
package com.ralrerix.android.chinese_checkers.entity.common;

public class MyMessage {
    public static final int CHANGE_PLAYER_NOW = 100;
    public static final int PLAYER_WON = 200;
    public static final int RE_ZOOM = 300;
}
