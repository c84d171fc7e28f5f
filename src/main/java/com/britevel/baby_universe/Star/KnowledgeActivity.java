/*
 * Shows facts about one of ten bodies, picked by the 1-based "star" intent extra: the same index
 * selects its picture, its fact image and a narration clip that starts at once. The picture can be
 * pinched and twisted. ScaleListener and RotateListener only update mScaleFactor and
 * mRotationDegrees, and onTouch turns those into a fresh image matrix after passing each event to
 * both detectors. Narration pauses and resumes with the activity lifecycle and is released on
 * destroy. A banner ad is requested whenever window focus changes, rendered once loaded, and
 * placed in the express container when rendering succeeds.
 */
package com.britevel.baby_universe.Star;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.View.RotateGestureDetector;
import com.britevel.baby_universe.ad.TTAdManagerHolder;

import java.util.List;

public class KnowledgeActivity extends BaseActivity implements View.OnTouchListener {

    private ImageView knowBack;
    private ImageView knowStar;
    private ImageView knowKnow;
    private ImageView knowHelp;

    /**
     * Picture shown in knowStar for each body; the order must match knows and plays, since all
     * three arrays are read at the same index star-1.
     */
    private final int[] stars = new int[] { R.drawable.know_sun_img,
            R.drawable.know_mercury_img,
            R.drawable.know_venus_img,
            R.drawable.know_earth_img,
            R.drawable.know_moon_img,
            R.drawable.know_mars_img,
            R.drawable.know_jupiter_img,
            R.drawable.know_saturn_img,
            R.drawable.know_uranus_img,
            R.drawable.know_neptune_img};

    private final int[] knows = new int[] { R.drawable.know_sun,
            R.drawable.know_mercury,
            R.drawable.know_venus,
            R.drawable.know_earth,
            R.drawable.know_moon,
            R.drawable.know_mars,
            R.drawable.know_jupiter,
            R.drawable.know_saturn,
            R.drawable.know_uranus,
            R.drawable.know_neptune};

    private final int[] plays = new int[] { R.raw.sun_know,
            R.raw.mercury_know,
            R.raw.venus_know,
            R.raw.earth_know,
            R.raw.moon_know,
            R.raw.mars_know,
            R.raw.jupiter_know,
            R.raw.saturn_know,
            R.raw.uranus_know,
            R.raw.neptune_know};

    /**
     * The detectors affect the image only through the listeners, which write mScaleFactor and
     * mRotationDegrees; onTouch reads those after passing each event on.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private Matrix mMatrix = new Matrix();
    /**
     * Starts at 0.4, so the picture first appears at 40% of its intrinsic size; pinches then
     * multiply it within 0.1 to 10.
     */
    private float mScaleFactor = .4f;
    private float mRotationDegrees = 0.f;
    /**
     * Screen point the image centre is pinned to, set in onCreate to half the display width and a
     * third of its height.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Intrinsic size of the star drawable, read once in onCreate and used to find the centre of
     * the scaled image.
     */
    private int mImageWidth;
    private int mImageHeight;
    private MediaPlayer mediaPlayer;
    /**
     * True only while onPause has paused the narration, so onResume restarts it only if it was
     * still playing, not after it finished.
     */
    private boolean narrationPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);

        initView();
        knowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "star" extra is 1-based (1 is the sun, 10 is neptune) and is used as star-1 in all
        // three arrays, so only 1..10 have an entry.
        int star = getIntent().getIntExtra("star",0);
        knowStar.setImageResource(stars[star-1]);
        knowKnow.setImageResource(knows[star-1]);
        mediaPlayer = MediaPlayer.create(this,plays[star-1]);
        mediaPlayer.start();
        // The help hint's background is an animation drawable, started here only if it is not
        // already running; the first touch on the picture hides it.
        AnimationDrawable helpAnimation = (AnimationDrawable) knowHelp.getBackground();
        if (!helpAnimation.isRunning()) {
            helpAnimation.start();
        }

        Display display = getWindowManager().getDefaultDisplay();
        // Example: on a 1080x1920 display the focus point is (540, 640).
        mFocusX = display.getWidth() / 2f;
        mFocusY = display.getHeight() / 3f;

        // Set up the initial matrix
        Resources r = this.getResources();
        Drawable d = r.getDrawable(stars[star-1]);
        mImageHeight = d.getIntrinsicHeight();
        mImageWidth = d.getIntrinsicWidth();

        // Shift that puts the centre of the scaled image on the focus point. Example: a 1000 px
        // wide image at scale 0.4 is 400 px wide, so with mFocusX 540 the shift is 540 - 200 = 340
        // and the centre lands at 540.
        float focusShiftX = mFocusX - (mImageWidth * mScaleFactor) / 2;
        float focusShiftY = mFocusY - (mImageHeight * mScaleFactor) / 2;
        // Scale comes before translation, so the shift is in screen pixels and is not itself
        // scaled.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(focusShiftX, focusShiftY);
        knowStar.setImageMatrix(mMatrix);

        knowStar.setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(),
                new RotateListener());

        // The ad objects are set up here so that onWindowFocusChanged finds mContext,
        // mExpressContainer and mTTAdNative ready.
        TTAdManagerHolder.init(KnowledgeActivity.this);
        mContext = this.getApplicationContext();
        mExpressContainer = this.findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void initView() {
        knowBack = findViewById(R.id.know_back);
        knowStar = findViewById(R.id.know_star);
        knowKnow = findViewById(R.id.know_know);
        knowHelp = findViewById(R.id.know_help);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (narrationPaused) {
            mediaPlayer.start();
            narrationPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A narration still playing is paused and remembered so that onResume plays it on.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            narrationPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on the picture hides the help hint; nothing in this activity shows it again.
        knowHelp.setVisibility(View.GONE);
        // Both detectors see each event first, so the fields their listeners update are current
        // before the matrix is rebuilt below.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);

        // Half the scaled image size, which is its centre after the scale step, since scaling
        // about the origin keeps the top-left corner at (0, 0).
        float centerX = mImageWidth * mScaleFactor / 2;
        float centerY = mImageHeight * mScaleFactor / 2;

        // The matrix is rebuilt from scratch on every event, so nothing compounds on earlier
        // matrices: scale, rotate about the scaled centre, then move that centre to the focus
        // point. Example: a 1000x1000 image at 0.4 has its centre at (200, 200), is rotated about
        // that point, and is then moved by (540-200, 640-200) so the centre sits at (540, 640).
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, centerX, centerY);
        mMatrix.postTranslate(mFocusX - centerX, mFocusY - centerY);
        ((ImageView) view).setImageMatrix(mMatrix);

        // Returning true consumes the touch, so the view keeps receiving the move and up events of
        // the gesture.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each scale event multiplies the running factor by the change since the previous
            // event. Example: 8 times 1.5 gives 12, which the next line clamps to 10.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so the stored angle moves opposite to the sign the detector
            // reports; onTouch passes it as degrees to postRotate.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }


    // 广告
    private FrameLayout mExpressContainer;
    /**
     * Built in onCreate from the ad manager holder and used by loadExpressAd to request banners.
     */
    private TTAdNative mTTAdNative;
    /**
     * The single banner currently held; a newly loaded one destroys and replaces it, and onDestroy
     * destroys the last one.
     */
    private TTNativeExpressAd mTTAd;
    private Context mContext;
    /**
     * Time the current ad finished loading; both render callbacks log the milliseconds elapsed
     * since then.
     */
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    /**
     * Runs on every focus change, gained or lost, and each run requests a fresh banner sized to
     * the container, with its pixel size passed through Common.px2dip.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        String mBannerSpaceId = "945988861";
        int expressViewWidth = Common.px2dip(mContext,mExpressContainer.getWidth());
        int expressViewHeight = Common.px2dip(mContext,mExpressContainer.getHeight());
        loadExpressAd(mBannerSpaceId, expressViewWidth, expressViewHeight);
    }

    private void loadExpressAd(String codeId,int expressViewWidth,int expressViewHeight) {
        // The old banner view is removed before the request, so the area stays empty until the new
        // one renders.
        mExpressContainer.removeAllViews();

        // One ad is requested for the given slot id, at the container's size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves everything as it is, including any ad still held.
                if (ads == null || ads.size() == 0){
                    return;
                }
                // The previous ad is destroyed before its reference is overwritten, because mTTAd
                // is the only reference kept to it.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // Slide interval of 30*1000 = 30000 ms.
                mTTAd.setSlideIntervalTime(30*1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // The rendered view reaches the container only through onRenderSuccess in the
                // listener bound just above.
                onClickShowBanner();
            }
        });
    }

    /**
     * Does nothing until an ad has loaded.
     */
    public void onClickShowBanner() {
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

    /**
     * Render callbacks are bound to every ad; download callbacks only to ads whose interaction
     * type is a download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                // Any earlier view is removed so the container holds only the newly rendered
                // banner.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // Ads with any other interaction type return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

}
