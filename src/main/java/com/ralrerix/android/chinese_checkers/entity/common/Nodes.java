package com.ralrerix.android.chinese_checkers.entity.common;

import java.util.Vector;

/**
 * An ordered list of nodes, as Map.getShotestPath returns it.
 */
public class Nodes {
	private Vector<Node> nodes = new Vector<Node>();

	/**
	 * Package-private, so only this package, through Map.getShotestPath, fills a list.
	 */
	void add(Node node) {
		nodes.add(node);
	}

	public Node get(int index) {
		return nodes.get(index);
	}

	public int size() {
		return nodes.size();
	}
}
