/*
 * Moves the animated view clockwise around a circle of the given radius, starting and ending at
 * the bottom rather than the top. applyTransformation shifts the time-based angle by 180 degrees
 * and wraps it, then getNewLocation turns the angle into an offset from (0, 0) that is set as the
 * frame's translation.
 */
package com.britevel.universe.star;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAnimation extends Animation {

	private int radius;

	public CircleAnimation(int r) {
		radius = r;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		// Times 0 to 1 give 180 to 540; values over 360 wrap, so 0.75 gives 450, then 90, the
		// right side. At 0.5 the angle is exactly 360, which the a >= 360 branch puts at the top.
		float angle = interpolatedTime * 360f + 180;
		int degree = 0;
		if (angle > 360) {
			degree = (int) (angle - 360);
		} else {
			degree = (int) angle;
		}
		int circleXY[] = getNewLocation(degree, radius, 0, 0);
		Matrix matrix = t.getMatrix();
		matrix.setTranslate(circleXY[0], circleXY[1]);

	}

	// Point on the circle of radius r around (x, y) at angle a degrees,
	// clockwise from the top; negative angles give (0, 0).
	public int[] getNewLocation(int a, int r, int x, int y) {
		int[] xy = { 0, 0 };
		double xv = 0;
		double yv = 0;
		if (a == 0) {
			y = y - r;
		} else if (a == 90) {
			x = x + r;
		} else if (a == 180) {
			y = y + r;
		} else if (a == 270) {
			x = x - r;
		} else if (a >= 360) {
			y = y - r;
		} else if (a <= 360) {
			if (a > 0 && a < 90) {
				double radians = (a * Math.PI) / 180;
				xv = (Math.sin(radians)) * r;
				yv = (Math.cos(radians)) * r;
				x = (int) (x + xv);
				y = (int) (y - yv);
			} else if (a > 90 && a < 180) {
				// Example: a = 135, r = 100 uses 45 degrees and gives (70, 70).
				double radians = ((180 - a) * Math.PI) / 180;
				xv = (Math.sin(radians)) * r;
				yv = (Math.cos(radians)) * r;
				x = (int) (x + xv);
				y = (int) (y + yv);
			} else if (a > 180 && a < 270) {
				double radians = ((270 - a) * Math.PI) / 180;
				xv = (Math.cos(radians)) * r;
				yv = (Math.sin(radians)) * r;
				x = (int) (x - xv);
				y = (int) (y + yv);
			} else if (a > 270 && a < 360) {
				double radians = ((360 - a) * Math.PI) / 180;
				xv = (Math.sin(radians)) * r;
				yv = (Math.cos(radians)) * r;
				x = (int) (x - xv);
				y = (int) (y - yv);
			} else {
				x = 0;
				y = 0;
			}
		}
		xy[0] = x;
		xy[1] = y;
		return xy;
	}
}
