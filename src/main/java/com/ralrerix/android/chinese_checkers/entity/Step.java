/*
 * Pairs a piece with a candidate destination and a Score; compareTo orders steps by ascending
 * Score, so a sort puts the lowest-scoring step first.
 */
package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.Position;

public class Step implements Comparable<Step> {
	public Chess chess = null;
	public Position position = null;
	public int Score = 0;
	
	public Step(Chess _chess, Position _position) {
		chess = _chess;
		position = _position;
	}

	@Override
	public int compareTo(Step another) {
		return this.Score - another.Score;
	}
	
	@Override
	public String toString() {
		return "CHESS(" + chess.index + ")--->" + position.toString() + " Score:[" + Score + "]";
	}
}
