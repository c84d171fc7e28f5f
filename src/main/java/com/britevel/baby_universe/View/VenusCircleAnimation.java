/*
 * Moves a view around a circle of the given radius once per animation cycle by setting a
 * translation on each frame.
 */
package com.britevel.baby_universe.View;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class VenusCircleAnimation extends Animation {
    //定义一个半径
    private int radius;

    //构造函数，传入半径，构造动画
    public VenusCircleAnimation(int radius) {
        this.radius = radius;
    }

    //重写变换方法，在动画时间变化过程中根据获得的新坐标进行平移变换
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Progress 0 to 1 maps to 0 to 360 degrees; 360 is subtracted only when an interpolator
        // overshoots.
        float angle = interpolatedTime * 360;
        if (angle > 360) {
            angle = angle - 360;
        }
        int[] mLoc = getNewLocation((int) (angle), radius);
        Matrix matrix = t.getMatrix();
        matrix.setTranslate(mLoc[0], mLoc[1]);
    }

    /**
     * 每时每刻根据传入的 圆旋转动画型变量 angle和半径radius 获取新坐标
     */
    public int[] getNewLocation(int angle, int radius) {
        int[] loc = new int[2];
        //第一象限
        if (angle >= 0 && angle <= 90) {
            loc[0] = (int) (-radius * (Math.cos(angle * Math.PI / 180)));
            loc[1] = (int) (radius * Math.sin(angle * Math.PI / 180));
        }
        //第二象限
        else if (angle >= 90 && angle <= 180) {
            loc[0] = (int) (radius * Math.cos((180 - angle) * Math.PI / 180));
            loc[1] = (int) (radius * (Math.sin((180 - angle) * Math.PI / 180)));
        }
        //第三象限
        else if (angle >= 180 && angle <= 270) {
            loc[0] = (int) (radius * Math.sin((270 - angle) * Math.PI / 180));
            loc[1] = (int) (-radius * (Math.cos((270 - angle) * Math.PI / 180)));
        }
        //第四象限
        else if (angle >= 270) {
            loc[0] = (int) -(radius * Math.cos((360 - angle) * Math.PI / 180));
            loc[1] = (int) -(radius * Math.sin((360 - angle) * Math.PI / 180));
        }
        return loc;
    }
}
