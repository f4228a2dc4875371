package com.ralrerix.android.chinese_checkers.entity.common;

/**
 * One of the six star points; areaIndex - 1 is the colour of the player who starts there.
 */
public class BoardArea {
	public int areaIndex;
	/**
	 * Ordered from the point inward, row by row (1, 2, 3, 4 holes).
	 */
	public Position[] areaPositions = new Position[10];

	// Red bottom, purple lower left, blue upper left, green top, yellow upper right, orange lower right.
	public static final BoardArea[] Areas = {new BoardArea(1, 13, 17, 0, -1, -1, 0),
											 new BoardArea(2, 5, 13, 1, 0, -1, -1),
											 new BoardArea(3, 1, 5, 1, 0, 0, 1),
											 new BoardArea(4, 5, 1, 0, 1, 1, 0),
											 new BoardArea(5, 13, 5, -1, 0, 1, 1),
											 new BoardArea(6, 17, 13, -1, 0, 0, -1)};

	/**
	 * Row r holds the point moved r times by (rowX, rowY), then k = 0..r times by (stepX, stepY).
	 */
	private BoardArea(int _areaIndex, int pointX, int pointY, int rowX, int rowY, int stepX, int stepY) {
		areaIndex = _areaIndex;
		int n = 0;
		for (int r = 0; r < 4; r++) {
			for (int k = 0; k <= r; k++) {
				// Red, for example, gives (13,17), then (13,16),(12,16), and so on, ending with
				// (13,14),(12,14),(11,14),(10,14).
				areaPositions[n++] = new Position(pointX + r * rowX + k * stepX, pointY + r * rowY + k * stepY);
			}
		}
	}

	public BoardArea getOppsiteArea() {
		// Areas is zero-based and areaIndex one-based, so this is the area three further on: red
		// (1) gets Areas[3], green, and green (4) gets Areas[0], red.
		return Areas[(areaIndex + 2) % 6];
	}

	public boolean isInclude(Position position) {
		for (int i = 0; i < areaPositions.length; i++) {
			if (areaPositions[i].equals(position)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Seat i (pModes[i] > -1) gets Areas[i], in seat order.
	 */
	public static BoardArea[] allocateArea(int[] pModes, int validModes) {
		// validModes must equal the number of pModes entries above -1. {-1,1,-1,1,-1,1} gives
		// purple, green and orange.
		BoardArea[] areas = new BoardArea[validModes];
		int index = 0;
		for (int i = 0; i < pModes.length; i++) {
			if (pModes[i] > -1) {
				areas[index++] = Areas[i];
			}
		}
		return areas;
	}
}
