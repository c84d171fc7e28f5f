/*
 * Draws an outlined circle, white by default, centred halfway across and down the device's default
 * display, with its radius and colour set from outside.
 */
package com.britevel.universe.star;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class StarCircle extends View {

	private int r, height;
	private int c = Color.WHITE;
	/**
	 * Field initialisers run after the super constructor, so getContext() works here; the centre
	 * is fixed at construction and comes from the display size, not the view's bounds.
	 */
	private final float px = getWindowWidth() / 2;
	private final float py = getWindowHeight() / 2;

	public StarCircle(Context context) {
		super(context);
	}

	public StarCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public StarCircle(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@SuppressWarnings("deprecation")
	private float getWindowWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	private float getWindowHeight() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		return height = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * The radius starts at 0 and setR requests no redraw, so a new value shows on the next onDraw.
	 */
	public void setR(int r) {
		this.r = r;
	}

	/**
	 * Takes a colour resource id, not a colour value, and resolves it at once.
	 */
	public void setC(int colourRes) {
		c = getResources().getColor(colourRes);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setColor(c);
		canvas.drawCircle(px, py, r, paint);
	}
}
