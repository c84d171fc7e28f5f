/*
 * Runs a slot-style puzzle: three horizontal rows, each a ViewFlipper holding the same eleven
 * picture positions in its own random order. A horizontal fling in a third of the screen turns
 * that row to the next or previous picture. After each fling the three visible tags are compared.
 * When all match, the round shows the result picture for that tag, plays a sound, launches
 * fireworks and restarts the activity after three seconds. Permutations are drawn at construction,
 * and onCreate rerolls them until the opening view is not already a match.
 */
package com.britevel.universe.games;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.plattysoft.leonids.ParticleSystem;
import com.britevel.universe.R;
import com.britevel.universe.baseall.BaseActivity;
import com.britevel.universe.gameall.GameMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SunGameActivity extends BaseActivity implements GestureDetector.OnGestureListener{

    private RelativeLayout sung;
    private ViewFlipper sung1;
    private ViewFlipper sung2;
    private ViewFlipper sung3;

    private ImageView right;
    private ImageView back;
    private GestureDetector gestureDetector = null;
    private MediaPlayer mediaPlayer;

    private ImageView sunQ;
    private ImageView dialog;
    private ImageButton dialogOut;

    ImageView image1;
    ImageView image2;
    ImageView image3;

    private int[] imageID1 = {
            R.drawable.pe1,R.drawable.pg1,
            R.drawable.pj1,R.drawable.pk1,
            R.drawable.pm1,R.drawable.pn1,
            R.drawable.po1,R.drawable.ps1,
            R.drawable.psun1,R.drawable.pt1,
            R.drawable.pw1};
    private int[] imageID2 = {
            R.drawable.pe2,R.drawable.pg2,
            R.drawable.pj2,R.drawable.pk2,
            R.drawable.pm2,R.drawable.pn2,
            R.drawable.po2,R.drawable.ps2,
            R.drawable.psun2,R.drawable.pt2,
            R.drawable.pw2};
    private int[] imageID3 = {
            R.drawable.pe3,R.drawable.pg3,
            R.drawable.pj3,R.drawable.pk3,
            R.drawable.pm3,R.drawable.pn3,
            R.drawable.po3,R.drawable.ps3,
            R.drawable.psun3,R.drawable.pt3,
            R.drawable.pw3};
    /**
     * Backgrounds; onCreate picks one with nextInt(6), so this array must keep exactly six entries
     * or the index range must change with it.
     */
    private int[] imageID = {
            R.drawable.bk1,R.drawable.bk2,
            R.drawable.bk3,R.drawable.bk4,R.drawable.bk5,
            R.drawable.bk6};

    /**
     * Result pictures indexed by the shared tag. Position i here must correspond to position i in
     * the three row arrays, and all four arrays hold 11 entries.
     */
    private int[] imageIDr = {
            R.drawable.earthb,
            R.drawable.waterb,
            R.drawable.tub,
            R.drawable.skykingb,
            R.drawable.marsb,
            R.drawable.moob,
            R.drawable.mingb,
            R.drawable.seakingb,
            R.drawable.sunb,
            R.drawable.woodb,
            R.drawable.goldb};

    /**
     * Distinct starting values, all overwritten from the visible tags before ifRight reads them.
     */
    private int choice1 = -1;
    private int choice2 = -2;
    private int choice3 = -3;
    /**
     * Field initializers run when the instance is built, before onCreate, so each row already has
     * a permutation of 0..10 by then.
     */
    int[] order1 = getRandoms();
    int[] order2 = getRandoms();
    int[] order3 = getRandoms();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_game);
        initView();

        mediaPlayer = MediaPlayer.create(this,R.raw.sugg);

        int number = new Random().nextInt(6);
        sung.setBackgroundResource(imageID[number]);

        gestureDetector = new GestureDetector(this);

        // A ViewFlipper first shows its first child, so equal first entries in all three rows
        // would start on a match. The loop redraws all three permutations until at least one first
        // entry differs.
        while (order1[0] == order2[0] && order2[0] == order3[0]) {
            order1 = getRandoms();
            order2 = getRandoms();
            order3 = getRandoms();
        }

        addPictures(sung1,image1,order1,imageID1);
        addPictures(sung2,image2,order2,imageID2);
        addPictures(sung3,image3,order3,imageID3);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SunGameActivity.this, GameMainActivity.class);
                intent.putExtra("game","1");
                // The body screen below is replaced by a fresh one, and this screen goes with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        sunQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setVisibility(View.VISIBLE);
                dialogOut.setVisibility(View.VISIBLE);
            }
        });
        dialogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setVisibility(View.GONE);
                dialogOut.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds one child per position, in permutation order. The loop bound 11 must equal the length
     * of order and of rowImageIDs.
     */
    private void addPictures(ViewFlipper viewFlipper,ImageView image,int[] order,int[] rowImageIDs) {
        for (int i = 0;i < 11;i++) {
            ImageView imageView = new ImageView(this);
            int imageId = rowImageIDs[order[i]];
            imageView.setImageResource(imageId);
            // The tag stores the picture position, not the drawable id. onFling reads it back and
            // ifRight compares it and uses it to index imageIDr.
            imageView.setTag(order[i]);
            viewFlipper.addView(imageView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    //添加一个烟花
    private void flower(int drawableId,int emitterX) {
        ParticleSystem par = new ParticleSystem(this, 1000, drawableId, 2000);
        par.setSpeedModuleAndAngleRange(0.05f, 0.2f, -10, 10)
                .setRotationSpeed(30)
                .setAcceleration(0.0003f, 90)
                .emit(emitterX, -100, 30, 3000);
    }
    //添加烟花
    private void flowers() {
        flower(R.drawable.f2,300);
        flower(R.drawable.f9,600);
        flower(R.drawable.f3,900);
        flower(R.drawable.f4,1200);
        flower(R.drawable.f1,1500);
        flower(R.drawable.f6,1800);
        flower(R.drawable.f7,2100);
        flower(R.drawable.f8,2400);
        flower(R.drawable.f10,2700);
        flower(R.drawable.f5,2900);
    }

    /**
     * Builds a random permutation of 0..10 by repeatedly removing a random element from the
     * remaining list, so each value appears exactly once.
     */
    private int[] getRandoms() {
        int[] result = new int[11];
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < result.length; i++) {
            list.add(i);
        }

        int i = 0;
        while (i < result.length) {
            // nextInt(list.size()) ranges over the remaining values only: 11 choices first, 1
            // choice last.
            int index = new Random().nextInt(list.size());
            result[i] = list.get(index);
            list.remove(index);
            i++;
        }
        return result;
    }

    //控件初始化
    private void initView() {
        sung1 = findViewById(R.id.sung1);
        sung2 = findViewById(R.id.sung2);
        sung3 = findViewById(R.id.sung3);
        sung = findViewById(R.id.sung);

        right = findViewById(R.id.right);
        back = findViewById(R.id.back);

        sunQ = findViewById(R.id.sun_q);
        dialog = findViewById(R.id.dialog);
        dialogOut = findViewById(R.id.dialog_out);
    }

    /**
     * The gesture callbacks other than onFling do nothing and report the event as unhandled.
     */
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

    //滑动事件
    @Override
    public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX, float velocityY) {
        // The screen is split into three equal horizontal bands by the fling's starting Y. For
        // example, 1920 px gives rowHeight 640, and a start at y = 700 selects the middle row. A
        // start exactly on a boundary such as 640 falls into no band.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int rowHeight = dm.heightPixels / 3;

        // Leftward movement of more than 120 px shows the next picture, rightward movement of more
        // than 120 px shows the previous one, and smaller movements turn no row. ViewFlipper wraps
        // around at both ends.
        if (e1.getX()-e2.getX() > 120) {
            if (e1.getY() < rowHeight) {
                Animation push_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
                Animation push_left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
                sung1.setInAnimation(push_left_in);
                sung1.setOutAnimation(push_left_out);
                sung1.showNext();
            }
            if (rowHeight < e1.getY() && e1.getY() < 2*rowHeight) {
                Animation push_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
                Animation push_left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
                sung2.setInAnimation(push_left_in);
                sung2.setOutAnimation(push_left_out);
                sung2.showNext();
            }
            if (2*rowHeight < e1.getY() && e1.getY() < 3*rowHeight) {
                Animation push_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
                Animation push_left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
                sung3.setInAnimation(push_left_in);
                sung3.setOutAnimation(push_left_out);
                sung3.showNext();
            }
        } else if (e1.getX()-e2.getX() < -120) {
            if (e1.getY() < rowHeight) {
                Animation push_right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
                Animation push_right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
                sung1.setInAnimation(push_right_in);
                sung1.setOutAnimation(push_right_out);
                sung1.showPrevious();
            }
            if (rowHeight < e1.getY() && e1.getY() < 2*rowHeight) {
                Animation push_right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
                Animation push_right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
                sung2.setInAnimation(push_right_in);
                sung2.setOutAnimation(push_right_out);
                sung2.showPrevious();
            }
            if (2*rowHeight < e1.getY() && e1.getY() < 3*rowHeight) {
                Animation push_right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
                Animation push_right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
                sung3.setInAnimation(push_right_in);
                sung3.setOutAnimation(push_right_out);
                sung3.showPrevious();
            }
        }

        // This runs after every fling, including ones that turned no row, so the check always
        // reflects the currently visible pictures.
        choice1 = (Integer) sung1.getCurrentView().getTag();
        choice2 = (Integer) sung2.getCurrentView().getTag();
        choice3 = (Integer) sung3.getCurrentView().getTag();
        ifRight(choice1,choice2,choice3);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }




    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views reach the detector, which calls back the gesture
        // methods above, chiefly onFling.
        return gestureDetector.onTouchEvent(event);
    }


    /**
     * Win when all three tags match; the shared tag picks the result picture. A win already shown
     * is not won again by later flings.
     */
    private void ifRight(int choice1,int choice2,int choice3) {
        if (choice1==choice2 && choice2 ==choice3 && right.getVisibility() != View.VISIBLE) {
            mediaPlayer.start();//播放音乐
            // The shared tag selects the result picture at the same position in imageIDr.
            right.setImageResource(imageIDr[choice1]);
            right.setVisibility(View.VISIBLE);
            flowers();
            // The visibility guard means only the first matching fling schedules a restart; later
            // flings during the wait do nothing.
            Timer timer = new Timer();
            // After 3000 ms a fresh instance replaces this one with new permutations and a new
            // background. The callback runs on the timer's own thread and ends the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent up = new Intent(SunGameActivity.this,SunGameActivity.class);
                    startActivity(up);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    finish();
                    timer.cancel();
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate.
        mediaPlayer.release();
    }
}
