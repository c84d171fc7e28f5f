package com.britevel.baby_universe.View;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger twist: while two fingers are down, each move reports how far the line between the
 * first two pointers turned since the previous event, in degrees. A positive delta is a
 * counter-clockwise turn on screen (previous angle minus current angle, y pointing down).
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mPrevAngle = angle(event);
                    mInProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    break;
                }
                float angle = angle(event);
                if (mInProgress) {
                    mDelta = mPrevAngle - angle;
                    // The shorter way round: crossing the +-180 line is a small turn, not 360.
                    if (mDelta > 180) {
                        mDelta -= 360;
                    } else if (mDelta <= -180) {
                        mDelta += 360;
                    }
                    mListener.onRotate(this);
                }
                mPrevAngle = angle;
                mInProgress = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lifted finger changes the pair; the next move starts a new base angle.
                mInProgress = false;
                break;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
