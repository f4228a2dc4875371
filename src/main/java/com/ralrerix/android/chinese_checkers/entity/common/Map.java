package com.ralrerix.android.chinese_checkers.entity.common;

import java.util.HashMap;
import java.util.Vector;

/**
 * The graph of positions a chess can reach; nodes keep the order they were created in.
 */
public class Map {
	private Vector<Node> nodes = new Vector<Node>();

	public Node create(Position data, int step) {
		Node node = new Node(data, step);
		nodes.add(node);
		return node;
	}

	public Node get(int index) {
		return nodes.get(index);
	}

	public int size() {
		return nodes.size();
	}

	/**
	 * Returns the first node holding an equal position, or -1 if there is none.
	 */
	public int indexOfByData(Position data) {
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).data.equals(data)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Breadth-first search along jointTo links; the path runs from "to" back to "from", and is
	 * empty when "to" cannot be reached.
	 */
	public Nodes getShotestPath(Node from, Node to) {
		// Node does not override equals or hashCode, so nodes are keyed by identity and not by
		// position.
		HashMap<Node, Node> previous = new HashMap<Node, Node>();
		Vector<Node> queue = new Vector<Node>();
		previous.put(from, null);
		queue.add(from);
		// Stops as soon as "to" has a predecessor. The queue grows behind index i instead of being
		// emptied.
		for (int i = 0; i < queue.size() && !previous.containsKey(to); i++) {
			Node current = queue.get(i);
			for (Node next : current.joints) {
				if (!previous.containsKey(next)) {
					previous.put(next, current);
					queue.add(next);
				}
			}
		}

		Nodes path = new Nodes();
		// When from is to, the path is that single node.
		if (previous.containsKey(to)) {
			for (Node node = to; node != null; node = previous.get(node)) {
				path.add(node);
			}
		}
		return path;
	}
}
