package com.mivino.lang;

/**
 * Two values held together, such as a host and its port.
 */
public class SGPair<A, B> {

	private final A first;

	private final B second;

	public SGPair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}
}
