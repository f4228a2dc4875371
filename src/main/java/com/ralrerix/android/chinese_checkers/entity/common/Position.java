/*
 * Holds a hole's column and row, decides which pairs lie on the star board, finds the neighbour in
 * a direction, measures hop distance and maps a hole to scene coordinates.
 */
package com.ralrerix.android.chinese_checkers.entity.common;

import com.ralrerix.android.chinese_checkers.lib.GameUtil;

/**
 * A hole of the star board: x the column of a half-hole shifted grid, y the row, both from 1.
 */
public class Position {
	public int x;
	public int y;

	// Offsets of the neighbours, indexed by the Direction values.
	private static final int[][] JOINTS = {{-1, -1}, {0, -1}, {-1, 0}, {1, 0}, {0, 1}, {1, 1}};

	public Position(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public Position(Position _position) {
		this(_position.x, _position.y);
	}

	public void set(int _x, int _y) {
		x = _x;
		y = _y;
	}

	private static boolean isOnBoard(int _x, int _y) {
		// The board is two overlapping triangles: rows 1 to 13 with x from 5 to y + 4 (row 1 holds
		// only (5, 1)), and rows 5 to 17 with x from y - 4 to 13.
		return (_y >= 1 && _y <= 13 && _x >= 5 && _x <= _y + 4) || (_y >= 5 && _y <= 17 && _x >= _y - 4 && _x <= 13);
	}

	public Position getJoint(int direction) {
		int jointX = x + JOINTS[direction][0];
		int jointY = y + JOINTS[direction][1];
		if (isOnBoard(jointX, jointY)) {
			return new Position(jointX, jointY);
		}
		return null;
	}

	public int getDistance(Position _position) {
		int dx = _position.x - x;
		int dy = _position.y - y;
		// The diagonal (1, 1) is a single step, so when dx and dy share a sign the larger counts:
		// (2, 1) away is 2, while (1, -1) away is also 2.
		if (dx * dy > 0) {
			return Math.max(Math.abs(dx), Math.abs(dy));
		}
		return Math.abs(dx) + Math.abs(dy);
	}

	public float getPositionX() {
		// Each row lower shifts x left by half a diameter, so rows 5 and 13 line up with no shift
		// at all.
		return GameUtil.POS_X_1_5 + (x - 1 - (y - 5) / 2f) * GameUtil.CHESS_DIAMETER_X;
	}

	public float getPositionY() {
		return GameUtil.POS_Y_5_13 + (y - 1) * GameUtil.CHESS_DIAMETER_Y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Position)) {
			return false;
		}
		Position position = (Position) o;
		return x == position.x && y == position.y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
