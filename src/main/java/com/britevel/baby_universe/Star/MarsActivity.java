/*
 * Runs a photo game over three swipeable scenes: a horizontal fling of more than 120 px flips the
 * background, and the camera button photographs the scene on show. Timer tasks run off the UI
 * thread, so each delayed step posts a message code to mHandler, which does the work: 4 retracts
 * the photo, 5 records it once per scene, 6 shows the success dialog and raises the saved star
 * level from 6 to 7, and 512 stops the car animation. The success counter and photoTaken decide
 * when all three scenes are done. Background music pauses and resumes with the activity lifecycle.
 */
package com.britevel.baby_universe.Star;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class MarsActivity extends BaseActivity implements GestureDetector.OnGestureListener {


    /**
     * The order sets the ViewFlipper child index; the camera click maps index 0, 1 and any other
     * to photo tags "1", "2" and "3".
     */
    private final int[] imageID = new int[]{R.drawable.bg_mars1,
            R.drawable.bg_mars2,
            R.drawable.bg_mars3};
    private ImageView marsHome;
    private ImageView marsKnow;
    private ImageView marsCamera;
    private ImageView marsPic;
    private ImageView marsPic1;
    private ImageView marsPic2;
    private ImageView marsPic3;
    private RelativeLayout starDialog;
    private RelativeLayout starFlowers;
    private ImageButton starNext;
    private ImageView starClose;
    private SoundPlayer player;
    private ViewFlipper marsBg;
    private GestureDetector gestureDetector = null;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationCar;
    private ImageView marsHelp;
    private MediaPlayer mediaPlayer;
    private boolean musicPaused;
    /**
     * Sound ids from SoundPlayer.load for the three scenes, each played together with the shutter
     * sound when its scene is photographed.
     */
    private int sound1;
    private int sound2;
    private int sound3;
    /**
     * Slides the swipe hand from -80 to 0 and back over 2 s, repeating until the first camera
     * press cancels it.
     */
    private ObjectAnimator help;
    private ImageView marsHelps;

    private ImageView marsCar;

    /**
     * Number of distinct scenes photographed, 0 to 3; reset in onCreate and raised only in message
     * 5.
     */
    private int success;

    /**
     * photoTaken[i] records whether the photo of scene i+1 has been taken. Repeated photos of the
     * same scene are ignored, so success reaches 3 only after three distinct scenes.
     */
    private boolean[] photoTaken = {false, false, false};

    /**
     * count is the number of distinct photos. At 3, message 6 follows after 1 s. Below 3, the swipe
     * hint is shown again.
     */
    private void success(int count) {
        // Example: the third new scene makes count 3, and message 6 arrives 1 s later, about 2.5 s
        // after that camera click.
        if (count == 3) {
            // Each delayed step uses a fresh Timer that cancels itself after its single run, which
            // ends the timer's thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 6;
                    mHandler.sendMessage(message);
                    timer.cancel();
                }
            }, 1000);
        } else {
            // Shows the swipe hint again after a photo while scenes remain; onFling stops and
            // hides it.
            marsHelp.setVisibility(View.VISIBLE);
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * handleMessage may change views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 4 comes 1 s after a camera click: it plays the photo's exit animation, hides
            // the photo and sends message 5 500 ms later.
            if (msg.what == 4) {
                Animation animation = AnimationUtils.loadAnimation(MarsActivity.this, R.anim.mars_pic2);
                marsPic.startAnimation(animation);
                marsPic.setVisibility(View.GONE);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 5;
                        mHandler.sendMessage(message);
                        timer.cancel();
                    }
                }, 500);
            }
            if (msg.what == 5) {
                // The tag set by the last camera click names the scene; a scene already marked in
                // photoTaken matches no branch, so a repeat photo changes nothing.
                if (marsPic.getTag().equals("1") && !photoTaken[0]) {
                    photoTaken[0] = true;
                    marsPic1.setVisibility(View.VISIBLE);
                    success++;
                    success(success);
                } else if (marsPic.getTag().equals("2") && !photoTaken[1]) {
                    photoTaken[1] = true;
                    marsPic2.setVisibility(View.VISIBLE);
                    success++;
                    success(success);
                } else if (marsPic.getTag().equals("3") && !photoTaken[2]) {
                    photoTaken[2] = true;
                    marsPic3.setVisibility(View.VISIBLE);
                    success++;
                    success(success);
                }
            }
            // The level rises only when the saved level is exactly 6, so replaying this game at a
            // later level leaves it unchanged.
            if (msg.what == 6) {
                player.playYes();
                Common.flowers(MarsActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();
                if (DataInfo.getLevel(MarsActivity.this, DataInfo.Star) == 6) {
                    DataInfo.setLevel(MarsActivity.this, DataInfo.Star, 7);
                }
            }

            // Sent 2800 ms after each fling past the threshold, to stop the car animation that the
            // fling started.
            if (msg.what == 512) {
                if (animationCar.isRunning()) {
                    animationCar.stop();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mars);
        initView();
        success = 0;
        player = new SoundPlayer(this);
        // The shutter sound id stays local because only the click listener below uses it.
        final int sound = player.load(R.raw.mars_kaci);
        sound1 = player.load(R.raw.mars_xia);
        sound2 = player.load(R.raw.mars__huo);
        sound3 = player.load(R.raw.mars_rock);
        mediaPlayer = MediaPlayer.create(this, R.raw.mars_game);
        mediaPlayer.start();
        // Both helpers get 6, the same level number that message 6 checks before raising it.
        ActivityUtils.StarJump(this, marsHome, marsKnow, 6);
        ActivityUtils.starNext(player, this, 6, starNext, starClose, starDialog);

        Animation animation =
                AnimationUtils.loadAnimation(this, R.anim.big_star);
        marsCamera.startAnimation(animation);
        animationDrawable = (AnimationDrawable) marsHelp.getBackground();
        // The car's frames are its image drawable, while the help hint's frames are its
        // background.
        animationCar = (AnimationDrawable) marsCar.getDrawable();
        help = ObjectAnimator.ofFloat(marsHelps, "translationX", -80, 0, -80);
        help.setRepeatCount(ValueAnimator.INFINITE);
        help.setRepeatMode(ValueAnimator.REVERSE);
        help.setDuration(2000);
        help.start();
        gestureDetector = new GestureDetector(this);
        // Children are added in array order, so the first image is child 0, the scene shown at
        // start.
        for (int imageId : imageID) {
            final ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageId);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            marsBg.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        marsCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press ends the hint animation for good; later presses find it not
                // running.
                if (help.isRunning()) {
                    help.cancel();
                    marsHelps.setVisibility(View.GONE);
                }
                // The flipper index picks the scene sound, photo image and tag below.
                int now = marsBg.getDisplayedChild();
                marsPic.setVisibility(View.VISIBLE);
                player.play(sound);
                if (now == 0) {
                    player.play(sound1);
                    marsPic.setImageResource(R.drawable.mars_pic1);
                    marsPic.setTag("1");
                } else if (now == 1) {
                    player.play(sound2);
                    marsPic.setImageResource(R.drawable.mars_pic2);
                    marsPic.setTag("2");
                } else {
                    player.play(sound3);
                    marsPic.setImageResource(R.drawable.mars_pic3);
                    marsPic.setTag("3");
                }
                Animation photoAnimation = AnimationUtils.loadAnimation(MarsActivity.this, R.anim.mars_pic1);
                marsPic.startAnimation(photoAnimation);
                // Message 4 is sent 1 s later, and the rest of the photo sequence runs in
                // mHandler.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 4;
                        mHandler.sendMessage(message);
                        timer.cancel();
                    }
                }, 1000);

            }
        });
    }

    /**
     * Back always opens HomeActivity with a fade and finishes this activity, instead of returning
     * to whatever lies below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MarsActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPaused) {
            mediaPlayer.start();
            musicPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music still playing is paused and remembered so that onResume plays it on.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicPaused = true;
        }
        // Sound effects are paused as well, but onResume restarts only the music.
        player.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    private void initView() {
        marsHome = findViewById(R.id.mars_home);
        marsKnow = findViewById(R.id.mars_know);
        marsCar = findViewById(R.id.mars_car);
        marsCamera = findViewById(R.id.mars_camera);
        marsPic = findViewById(R.id.mars_pic);
        marsPic1 = findViewById(R.id.mars_pic1);
        marsPic2 = findViewById(R.id.mars_pic2);
        marsPic3 = findViewById(R.id.mars_pic3);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
        marsBg = findViewById(R.id.mars_bg);
        marsHelp = findViewById(R.id.mars_help);
        marsHelps = findViewById(R.id.mars_helps);
    }


    /**
     * Touches that no child view consumes reach the gesture detector, which calls onFling and the
     * other callbacks below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is where the fling starts and e2 where it ends; a start more than 120 px right of the
        // end, such as 500 to 300 (difference 200), is a leftward swipe and shows the next scene.
        if (e1.getX() - e2.getX() > 120) {
            marsBg.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            marsBg.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            marsBg.showNext();
            // A swipe stops and hides the hint; success shows it again after a photo while fewer
            // than three scenes are done.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                marsHelp.setVisibility(View.INVISIBLE);
            }
            if (!animationCar.isRunning()) {
                animationCar.start();
            }
            // Message 512 follows 2800 ms later, so the car animates only for that long after the
            // swipe.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 512;
                    mHandler.sendMessage(message);
                    timer.cancel();
                }
            }, 2800);
            return true;


        } else if (e1.getX() - e2.getX() < -120) {
            marsBg.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            marsBg.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            marsBg.showPrevious();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                marsHelp.setVisibility(View.INVISIBLE);
            }
            if (!animationCar.isRunning()) {
                animationCar.start();
            }
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 512;
                    mHandler.sendMessage(message);
                    timer.cancel();
                }

            }, 2800);
        }
        // True is returned for every fling, including those within 120 px that change nothing.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }
}
