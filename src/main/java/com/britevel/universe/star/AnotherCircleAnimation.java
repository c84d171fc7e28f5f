/*
 * Moves the animated view clockwise around a circle of the given radius, starting and ending at
 * the top. Each frame turns the interpolated time into a whole-degree angle, getNewLocation maps
 * it to an x/y offset from (0, 0), and that offset becomes the frame's translation.
 */
package com.britevel.universe.star;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnotherCircleAnimation extends Animation {

	private int radius;

	public AnotherCircleAnimation(int r) {
		radius = r;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		// Times 0 to 1 give 0 to 360 degrees; only an overshooting interpolator passes 360, and
		// 1.1 (396) wraps to 36.
		float angle = interpolatedTime * 360f;
		int degree = 0;
		if (angle > 360) {
			degree = (int) (angle - 360);
		} else {
			degree = (int) angle;
		}
		int circleXY[] = getNewLocation(degree, radius, 0, 0);
		Matrix matrix = t.getMatrix();
		// setTranslate drops any earlier matrix content.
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
				// Example: a = 30, r = 100 gives xv = 50, yv = 86.6 and the point (50, -86); the
				// cast truncates toward zero.
				double radians = (a * Math.PI) / 180;
				xv = (Math.sin(radians)) * r;
				yv = (Math.cos(radians)) * r;
				x = (int) (x + xv);
				y = (int) (y - yv);
			} else if (a > 90 && a < 180) {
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
