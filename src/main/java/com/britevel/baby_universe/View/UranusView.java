/*
 * Runs a side-scrolling tap game on a SurfaceView with two threads that surfaceCreated starts: a
 * logic thread that every 5 ms moves the character, two alternating bombs and two alternating
 * backgrounds, and a drawing thread that paints those fields as they stand. A tap lifts the
 * character, which then falls 1 pixel per logic pass until it rests on the ground row. Score and
 * hit state go out through onFinishedListener. Twenty scored bombs end the level, and a hit
 * freezes movement until a tap lifts the character clear of the bombs. Most fields are read and
 * written by both threads without a lock; only the touch and fall updates to long_h synchronize on
 * the view.
 */
package com.britevel.baby_universe.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.SoundPlayer;

public class UranusView extends SurfaceView implements SurfaceHolder.Callback {
    protected int mWidth;
    protected int mHeight;
    private SurfaceHolder holder;
    private ThreadDrawUI threadDrawUI;
    private ThreadLogic threadLogic;
    private Bitmap bj;
    private Bitmap bj2;
    private Bitmap Long;
    private Bitmap bom_za;
    /**
     * While this is true, the logic thread's next pass puts everything at its start position and
     * clears it, and taps are ignored until then.
     */
    Boolean k = true;//控制long初始位置以及影响其他初始位置
    private int za_x1 = 0;//炸弹坐标
    private int za_x2 = 0;//第二个炸弹坐标
    int long_h;//long坐标
    private int score = 0;//得分
    private volatile boolean isDrawUI = true;//绘画状态
    private volatile boolean isLogic = true;//逻辑状态
    private onFinishedListener listener;
    private int longHeight;//图片的高
    private int longWidth;
    private int zaHeight;
    private int zaWidth;
    private int time = 0;
    /**
     * Number of scored bombs that ends the level; at this score bombs and backgrounds stop moving.
     */
    private final int success=20;
    private boolean wrong = false;
    /**
     * Cleared on the first pass at the winning score, which also turns off touch from then on.
     */
    private boolean m = true;
    private SoundPlayer player;//音效
    private int sound;
    /**
     * Ten character frames; the logic thread shows each for two ground passes while time runs from
     * 0 to 19.
     */
    private final int[] imgs = {R.drawable.uranus_img1, R.drawable.uranus_img2, R.drawable.uranus_img3, R.drawable.uranus_img4, R.drawable.uranus_img5,
            R.drawable.uranus_img6, R.drawable.uranus_img7, R.drawable.uranus_img8, R.drawable.uranus_img9, R.drawable.uranus_img10};
    private int bj_start = 0;//背景移动
    private int bj_start2 = 0;

    public UranusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        player = new SoundPlayer(context);//初始化播放音效
        longHeight = Common.dip2px(context, 204);
        longWidth = Common.dip2px(context, 120);
        zaHeight = Common.dip2px(context, 80);
        zaWidth = Common.dip2px(context, 80);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        sound = player.load(R.raw.fly);//加载音效文件
        // Backgrounds are scaled to six screen heights wide by one high, using the size
        // onSizeChanged stored, so that size must be known before the surface is created.
        bj = Common.newBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.uranus_bg1), mHeight * 6, mHeight);
        bj2 = Common.newBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.uranus_bg2), mHeight * 6, mHeight);
        Long = Common.newBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.uranus_img1), longWidth, longHeight);
        bom_za = Common.newBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.uranus_za), zaWidth, zaHeight);
        // surfaceDestroyed clears both flags, so they are set again before fresh threads start on
        // a newly created surface.
        isLogic = true;//为逻辑线程赋初始值
        isDrawUI = true;//为绘图线程赋初始值
        threadDrawUI = new ThreadDrawUI();//new一个新的对象
        threadLogic = new ThreadLogic();
        threadDrawUI.start();//开启两个线程
        threadLogic.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both loops test these flags each pass, so each thread exits after its current pass. The
        // surface is gone once this returns, so it waits for the drawing thread to end.
        isLogic = false;//逻辑终止
        isDrawUI = false;//绘图状态关闭
        try {
            threadDrawUI.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视图的宽高 宽高确定之后才能获取
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taps count only after the start pass (k false) and before the level is won (m
                // true).
                if (!k && m) {//初始化完成且未过关时响应点击
                    // More than half the character's height above the top edge, a tap lifts it
                    // only 1 pixel, which one fall pass undoes, so it drifts back down.
                    if (long_h < -longHeight / 2) {//超出屏幕上方时减慢long行动
                        synchronized (this) { long_h -= 1; }
                    } else {
                        player.play(sound); //播放音效
                        synchronized (this) { long_h -= 80; }
                        // Example with height 1000 and 80-pixel bombs: the bombs start at row 840,
                        // so a hit clears once the character's bottom rises above 840, and the
                        // logic thread starts moving everything again.
                        if (wrong && long_h + longHeight < mHeight - zaHeight * 2) {
                            wrong = false;
                        }
                    }
                }
                break;
        }
        return true;
    }

    //绘图线程
    class ThreadDrawUI extends Thread {
        public void run() {
            while (isDrawUI) {
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        // A surface that is going away gives no canvas: that frame is skipped.
                        if (isDrawUI && canvas != null) {
                            //两张背景交替滚动
                            canvas.drawBitmap(bj, bj_start, 0, null);
                            // The second background is painted only while the first still starts
                            // left of the right edge.
                            if(bj_start < mWidth)
                                canvas.drawBitmap(bj2, bj_start2, 0, null);
                            canvas.drawBitmap(Long, mWidth / 3, long_h, null);

                            //布局炸弹
                            canvas.drawBitmap(bom_za, za_x1, mHeight - zaHeight * 2, null);
                            // The second bomb is painted only once the first has moved onto the
                            // screen.
                            if(za_x1 < mWidth)
                            canvas.drawBitmap(bom_za, za_x2, mHeight - zaHeight * 2, null);
                        }
                    }
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    // 逻辑线程
    class ThreadLogic extends Thread {
        public void run() {
            while (isLogic) {
                if (k) {//所有初始位置振属性
                    // Ground row, with the character's bottom level with the bombs' bottom edge;
                    // for height 1000, 80-pixel bombs and a 204-pixel character it is 1000 - 80 -
                    // 204 = 716.
                    long_h = mHeight - zaHeight - longHeight;//小人坐标
                    za_x1 = mWidth;//炸弹坐标初始化在屏幕最右边
                    za_x2 = -zaWidth;//在屏幕外的炸弹
                    // The second background starts 3 pixels before the first one's right edge at
                    // mHeight * 6, so the two strips overlap and leave no gap.
                    bj_start2 = mHeight * 6 - 3;
                    k = false;
                }else{
                    // 回调当前输赢状态
                    listener.onDrawStop(wrong);
                    if (!wrong && score < success) {//判断逻辑
                        // The frame changes only on the ground; above it the character falls in
                        // 1-pixel steps, so it lands exactly on the ground row and the equality
                        // holds.
                        if (long_h == mHeight - zaHeight - longHeight) {//long下落
                            Bitmap bitmap = null;
                            if (time % 2 == 0) {
                                // Both branches give the same index: for time 5, 5 / 2 and (5 - 1)
                                // / 2 are both 2, so each image lasts two passes.
                                bitmap = BitmapFactory.decodeResource(getResources(), imgs[time / 2]);
                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(), imgs[(time - 1) / 2]);
                            }
                            Long = Common.newBitmap(bitmap, longWidth, longHeight);
                            if(time==19)time=0;else time++;
                            }else{
                            synchronized (UranusView.this) { long_h += 1; }
                        }
                        if (score < success) {//炸弹移动
                            za_x1 -= 1;
                            za_x2 -= 1;
                        }
                        bj_start -= 1;
                        bj_start2 -= 1;
                    } else if (score == success) {//过关行为
                        // On the first winning pass the character snaps to the ground and keeps
                        // cycling frames there while nothing else moves.
                        if(m) {
                            za_x1 -= 3;//关卡结束时炸弹额外移动
                            za_x2 -= 3;
                            m = false;
                            long_h = mHeight - zaHeight - longHeight;
                        }
                        Bitmap bitmap = null;
                        if (time % 2 == 0) {
                            bitmap = BitmapFactory.decodeResource(getResources(), imgs[time/2]);
                        } else {
                            bitmap = BitmapFactory.decodeResource(getResources(), imgs[(time -1)/2]);
                        }
                        Long = Common.newBitmap(bitmap, longWidth, longHeight);
                        if(time==19)time=0;else time++;
                    }

                    // Each bomb, on reaching a quarter of the width, sends the other back to the
                    // right edge; during play positions change by exactly 1 per pass, which is
                    // what lets these equality tests be reached.
                    if(za_x2==(mWidth /4))za_x1=mWidth;//替换炸弹效果（RB）
                    if(za_x1==(mWidth /4))za_x2=mWidth;
                    // When one background's right edge (its start + mHeight * 6) meets the
                    // screen's right edge, the other is placed just past the screen to follow it.
                    if(bj_start2==(-mHeight*6+mWidth))bj_start=mWidth;//替换背景效果
                    if(bj_start==(-mHeight*6+mWidth))bj_start2=mWidth;

                    // 炸弹右边缘经过小人左边缘时得分。
                    if (za_x1 == mWidth / 3 - (zaWidth)&&score<success) {
                        score++;//积分
                        // 回调分数
                        listener.onDrawFinished(score);
                    }
                    if (za_x2 == mWidth / 3 - (zaWidth)&&score<success ) {
                        score++;//积分
                        // 回调分数
                        listener.onDrawFinished(score);
                    }

                    // 输赢判断
                    if (za_x1 < mWidth / 3 + longWidth - longWidth / 4 && za_x1 > mWidth / 3 - (zaWidth) + longWidth / 2 && long_h + longHeight >= mHeight - zaHeight * 2 + 22) {
                        wrong = true;
                    }

                    if (za_x2 < mWidth / 3 + longWidth - longWidth / 4 && za_x2 > mWidth / 3 - (zaWidth) + longWidth / 2 && long_h + longHeight >= mHeight - zaHeight * 2 + 22) {
                        wrong = true;
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }

    // 设置回调
    public void setOnFinishedListener(onFinishedListener listener) {
        // The logic thread calls this listener on every pass with no null check, so it has to be
        // set before the surface is created.
        this.listener = listener;
    }

    public interface onFinishedListener {
        /**
         * Called with the new score each time a bomb is passed, up to 20.
         */
        void onDrawFinished(int score);
        void onDrawStop(boolean wrong);
    }
}
