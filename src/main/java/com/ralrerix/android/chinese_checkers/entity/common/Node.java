package com.ralrerix.android.chinese_checkers.entity.common;

import java.util.Vector;

/**
 * A position in a Map, with one-way links to the nodes reachable from it.
 */
public class Node {
	public Position data;
	private int step;
	/**
	 * Package-private so that Map can walk the links. A node joined twice is stored twice.
	 */
	Vector<Node> joints = new Vector<Node>();

	public Node(Position _data, int _step) {
		data = _data;
		step = _step;
	}

	public int getStep() {
		return step;
	}

	public void jointTo(Node node) {
		joints.add(node);
	}
}
