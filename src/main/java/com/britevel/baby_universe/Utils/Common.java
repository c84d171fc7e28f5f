/*
 * Helpers for converting between dp and pixels, rescaling bitmaps, and launching falling-flower
 * particle bursts from points above the top edge. The two flower batches place ten emitters at
 * fixed pixel x positions. One batch draws into a given view group, and the other sets no parent
 * view group.
 */
package com.britevel.baby_universe.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;

import com.plattysoft.leonids.ParticleSystem;
import com.britevel.baby_universe.R;

public class Common {
    /**
     * dp到像素的转换
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 像素到dp的转换
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction: 28 px at density 2.75 gives 10.18 + 0.5,
        // which casts to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 大小转换
     * 例：将图片转换为适当大小
     * @param oldbm 原图片
     * @param newWidth 需要大小的宽
     * @param newHeight 需要大小的高
     * @return 一个新的图
     */
    public static Bitmap newBitmap(Bitmap oldbm, int newWidth, int newHeight) {
        Bitmap newbm = null;
        if (oldbm!=null) {
            int width = oldbm.getWidth();
            int height = oldbm.getHeight();
            // Width and height are scaled independently, so the aspect ratio is not kept. For
            // example, 100 x 50 to 200 x 200 scales by 2 and 4. The true flag filters the scaled
            // pixels, and a null input returns null.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbm = Bitmap.createBitmap(oldbm, 0, 0, width, height, matrix, true);
        }
        return newbm;
    }
    // 用来做飘花的 传递一个要飘的图片 和一个 在屏幕X轴的位置
    public static void flower(Activity activity, int id, int x, ViewGroup viewGroup){
        // Particles start 100 px above the top edge at x and fall. 30 are emitted per second for
        // 4000 ms, each living 6000 ms, with at most 1000 at once.
        new ParticleSystem(activity, 1000, id, 6000)
                .setSpeedModuleAndAngleRange(0.05f, 0.2f, -10, 10)
                .setRotationSpeed(30)
                .setScaleRange(1.0f, 1.3f)
                .setAcceleration(0.0003f, 90)
                .setParentViewGroup(viewGroup)
                .emit(x,-100, 30,4000);
    }
    /**
     * The x positions are raw pixels, not converted from dp, so how many emitters fall on screen
     * depends on the screen's width.
     */
    public static void flowers(Activity activity, ViewGroup viewGroup){
         flower(activity,R.drawable.f2,200,viewGroup);
        flower(activity,R.drawable.f9,600,viewGroup);
        flower(activity,R.drawable.f3,900,viewGroup);
        flower(activity,R.drawable.f4,1200,viewGroup);
        flower(activity,R.drawable.f1,1500,viewGroup);
        flower(activity,R.drawable.f6,1800,viewGroup);
        flower(activity,R.drawable.f7,2100,viewGroup);
        flower(activity,R.drawable.f8,2400,viewGroup);
        flower(activity,R.drawable.f10,2700,viewGroup);
         flower(activity,R.drawable.f5,2900,viewGroup);
    }
    // 用来做飘花的 传递一个要飘的图片 和一个 在屏幕X轴的位置
    public static void flower1(Activity activity, int id, int x){
        // Same burst as flower, but with a narrower scale range of 1.0 to 1.1 and no parent view
        // group set.
        new ParticleSystem(activity, 1000, id, 6000)
                .setSpeedModuleAndAngleRange(0.05f, 0.2f, -10, 10)
                .setRotationSpeed(30)
                .setScaleRange(1.0f, 1.1f)
                .setAcceleration(0.0003f, 90)
                .emit(x,-100, 30,4000);
    }
    /**
     * Uses the same ten images and x positions as flowers, but through flower1.
     */
    public static void flowerss(Activity activity){
        flower1(activity,R.drawable.f2,200);
        flower1(activity,R.drawable.f9,600);
        flower1(activity,R.drawable.f3,900);
        flower1(activity,R.drawable.f4,1200);
        flower1(activity,R.drawable.f1,1500);
        flower1(activity,R.drawable.f6,1800);
        flower1(activity,R.drawable.f7,2100);
        flower1(activity,R.drawable.f8,2400);
        flower1(activity,R.drawable.f10,2700);
        flower1(activity,R.drawable.f5,2900);
    }
}
