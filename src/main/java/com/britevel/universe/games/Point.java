package com.britevel.universe.games;

/**
 * One dot of LineView's grid: its position in the view and whether it is untouched, part of the
 * current trace, or part of a trace judged wrong.
 */
public class Point {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PRESS = 1;
	public static final int STATE_ERROR = 2;

	public float x;
	public float y;
	public int state = STATE_NORMAL;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float distance(Point a) {
		float dx = x - a.x;
		float dy = y - a.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
