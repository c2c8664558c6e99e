/*
 * Plain mutable holder: each setter stores its value as given, with no range or null checks, and
 * each getter returns the stored field unchanged; toString prints all seven fields.
 */
package com.sk.common;

/**
 * A background block behind a run of cells (sink 1033): corner radius, round flag, fill colour
 * string, and position and size.
 */
public class ContinuousBKCells {
	/**
	 * With no constructor of its own, every field keeps the Java default (0, false or null) until
	 * its setter runs.
	 */
	private int radius;
	private boolean round;
	private String fillclr;
	private int x;
	private int y;
	private int width;
	private int height;

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setRound(boolean round) {
		this.round = round;
	}

	public String getFillclr() {
		return fillclr;
	}

	public void setFillclr(String fillclr) {
		this.fillclr = fillclr;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public String toString() {
		// A fill colour never set shows as "null" here, since string concatenation prints a null
		// reference that way.
		return "ContinuousBKCells{radius=" + radius + ", round=" + round + ", fillclr=" + fillclr
				+ ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
	}
}
