/*
 * Runs a matching puzzle: five of six bobbing slots are filled from three random pictures, two of
 * them appearing twice and one once, and one slot is left empty. Three choice pictures are shown
 * below, and only the one matching the single picture responds to a click. onCreate draws the
 * random indexes, fills the slots and choices, and wires the listeners. The empty slot's position
 * reaches the click handler through the lost field, which getRandoms sets as a side effect. A
 * correct pick plays a sound and fireworks, then ifRight restarts the activity after three seconds
 * with a new puzzle.
 */
package com.britevel.universe.games;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.plattysoft.leonids.ParticleSystem;
import com.britevel.universe.R;
import com.britevel.universe.baseall.BaseActivity;
import com.britevel.universe.gameall.GameMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MoonGameActivity extends BaseActivity {
    //图片下标
    private int[] imageIndexes;
    //槽位
    private int[] slotOrder;
    //选择图片
    private int[] choiceOrder;

    // 槽位
    private ImageView s1;
    private ImageView s2;
    private ImageView s3;
    private ImageView s4;
    private ImageView s5;
    private ImageView s6;

    // 选择图
    private ImageView ss1;
    private ImageView ss2;
    private ImageView ss3;

    private ImageView back;
    private RelativeLayout above;
    private MediaPlayer mediaPlayer;

    private ImageView dialog;
    private ImageButton dialogOut;
    private ImageView moonQ;

    /**
     * The thirteen pictures a round can use; imageIndexes holds five distinct positions 0..12 into
     * this array, so its length must stay at least five.
     */
    private int[] imageID = {
            R.drawable.same1,R.drawable.same2,
            R.drawable.same3,R.drawable.same4,
            R.drawable.same5,R.drawable.same6,
            R.drawable.same7,R.drawable.same8,
            R.drawable.same9,R.drawable.same10,
            R.drawable.same11,R.drawable.same12,
            R.drawable.same13};
    /**
     * Slot position 0..5 that receives no picture. getRandoms writes it only when exactly one
     * candidate is left over, which in onCreate happens on the slotOrder call (6 candidates, 5
     * drawn). It stays null until then, and the click handlers unbox it.
     */
    private Integer lost;
    /**
     * The slots' endless bobbing, cancelled when the screen is destroyed.
     */
    private final List<ObjectAnimator> animators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moon_game);
        initView();
        floatAnim(s1);
        floatAnim(s2);
        floatAnim(s3);
        floatAnim(s4);
        floatAnim(s5);
        floatAnim(s6);

        mediaPlayer = MediaPlayer.create(this,R.raw.sugg);
        // The order of these three calls matters: the first leaves 8 candidates and the third
        // leaves 0, so neither touches lost, and only the middle call sets it. A draw that leaves
        // exactly one value after slotOrder would overwrite the empty-slot position.
        imageIndexes = getRandoms(0, 12, 5);
        slotOrder = getRandoms(0, 5, 5);
        choiceOrder = getRandoms(0,2,3);

        // Five filled slots take picture tags 0, 1, 2, 0, 1 (i = 3 gives 0 and i = 4 gives 1). So
        // imageIndexes[0] and [1] each appear twice and imageIndexes[2] appears once, which makes
        // it the picture whose partner belongs in the empty slot.
        for (int i = 0; i < 5; i++) {
            int tag = i;
            if (tag > 2) {
                tag = tag % 3;
            }
            // slotOrder[i] is the slot position for the i-th filled picture. The one position
            // absent from slotOrder matches no case and keeps whatever the layout shows.
            switch(slotOrder[i]) {
                case 0: {
                    s1.setImageResource(imageID[imageIndexes[tag]]);
                }break;
                case 1: {
                    s2.setImageResource(imageID[imageIndexes[tag]]);
                }break;
                case 2: {
                    s3.setImageResource(imageID[imageIndexes[tag]]);
                }break;
                case 3: {
                    s4.setImageResource(imageID[imageIndexes[tag]]);
                }break;
                case 4: {
                    s5.setImageResource(imageID[imageIndexes[tag]]);
                }break;
                case 5: {
                    s6.setImageResource(imageID[imageIndexes[tag]]);
                }break;
            }
        }


        // Choice i shows imageIndexes[i + 2], so the three choices are the lone slot picture and
        // two pictures that appear in no slot. choiceOrder scatters them over ss1..ss3, and
        // choiceOrder[0] is always the view showing imageIndexes[2].
        for (int i = 0;i < 3;i++) {
            switch(choiceOrder[i]) {
                case 0:{
                    ss1.setImageResource(imageID[imageIndexes[i + 2]]);
                }break;
                case 1:{
                    ss2.setImageResource(imageID[imageIndexes[i + 2]]);
                }break;
                case 2:{
                    ss3.setImageResource(imageID[imageIndexes[i + 2]]);
                }break;
            }
        }

        // Only the choice view holding imageIndexes[2] gets a listener. Clicking either of the
        // other two choices does nothing.
        switch(choiceOrder[0]) {
            case 0:{
                ss1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hiding the picked choice first removes it from the screen, so it cannot
                        // be tapped a second time during the three-second wait.
                        ss1.setVisibility(View.GONE);
                        // Puts the matching picture into the empty slot, completing the pair,
                        // before the win sequence starts.
                        switch(lost) {
                            case 0: {
                                s1.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 1: {
                                s2.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 2: {
                                s3.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 3: {
                                s4.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 4: {
                                s5.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 5: {
                                s6.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                        }
                        // Every case above falls through to this call, so a click always triggers
                        // the win sequence.
                        ifRight();
                    }
                });
            }break;
            case 1:{
                ss2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ss2.setVisibility(View.GONE);
                        switch(lost) {
                            case 0: {
                                s1.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 1: {
                                s2.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 2: {
                                s3.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 3: {
                                s4.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 4: {
                                s5.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 5: {
                                s6.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                        }
                        ifRight();
                    }
                });
            }break;
            case 2:{
                ss3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ss3.setVisibility(View.GONE);
                        switch(lost) {
                            case 0: {
                                s1.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 1: {
                                s2.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 2: {
                                s3.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 3: {
                                s4.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 4: {
                                s5.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                            case 5: {
                                s6.setImageResource(imageID[imageIndexes[2]]);
                            }break;
                        }
                        ifRight();
                    }
                });
            }break;
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoonGameActivity.this,GameMainActivity.class);
                intent.putExtra("game","5");
                // The body screen below is replaced by a fresh one, and this screen goes with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        moonQ.setOnClickListener(new View.OnClickListener() {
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

    //返回随机数
    public int getRandom(int min, int max){
        // Bounds are inclusive: getRandom(0, 5) calls nextInt(6) and yields 0..5. A new Random is
        // made on each call.
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * 随机指定范围内N个不重复的数
     * 最简单最基本的方法
     * @param min 指定范围最小值
     * @param max 指定范围最大值
     * @param n 随机数个数
     */
    //产生随机数
    public int[] getRandoms(int min,int max,int n) {
        // The array is allocated before the size check, but it is discarded when the method
        // returns null.
        int[] result = new int[n];
        List<Integer> list = new ArrayList<>();
        // Asking for more distinct values than the range holds returns null. For example,
        // getRandoms(0, 2, 4) has only three candidates, so it returns null.
        if (n > (max-min+1)) {
            return null;
        }
        for (int i = min; i <= max; i++) {
            list.add(i);
        }
        int index = 0;
        for (int i = 0; i < result.length; i++) {
            // This draws without replacement: each pick removes the value from the list, so the n
            // results are distinct. For example, (0, 5, 5) yields a permutation of five of the six
            // positions.
            index = getRandom(0,list.size()-1);
            result[i] = list.get(index);
            list.remove(index);
        }
        // This is a side effect on the activity: when exactly one candidate survives, it is
        // recorded as the empty slot.
        if (list.size() == 1){
            lost = list.get(0);
        }
        return result;
    }

    //图片上下移动
    void floatAnim(View view) {

        // Moves the view 10 px above and below its rest position, taking 2000 ms per -10→10→-10
        // pass and reversing forever.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{-10.0f, 10.0f, -10.0f});
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
        // The animator is kept so onDestroy can stop it. Infinite animators otherwise keep
        // running.
        animators.add(objectAnimator);
    }

    //控件初始化
    private void initView() {
        back = findViewById(R.id.back);
        above = findViewById(R.id.above);
        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);
        s5 = findViewById(R.id.s5);
        s6 = findViewById(R.id.s6);
        ss1 = findViewById(R.id.ss1);
        ss2 = findViewById(R.id.ss2);
        ss3 = findViewById(R.id.ss3);
        dialog = findViewById(R.id.dialog);
        dialogOut = findViewById(R.id.dialog_out);
        moonQ = findViewById(R.id.moon_q);
    }


    //添加一个烟花
    private void flower(int drawableId,int emitterX) {
        // Allows up to 1000 particles of the given drawable, each living 2000 ms. They drift at
        // 0.05–0.2 speed within ±10°, spin, and accelerate toward 90° (downward). Emission runs at
        // 30 per second for 3000 ms from (emitterX, -100), a point above the top edge.
        ParticleSystem par = new ParticleSystem(this, 1000, drawableId, 2000);
        par.setSpeedModuleAndAngleRange(0.05f, 0.2f, -10, 10)
                .setRotationSpeed(30)
                .setAcceleration(0.0003f, 90)
                .emit(emitterX, -100, 30, 3000);
    }
    //添加烟花
    private void flowers() {
        // Ten emitters spaced 300 px apart from x = 300 to 2700, then one at 2900, spread across
        // the width.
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
     * Win sequence, reached only from the click on the correct choice. It needs mediaPlayer, which
     * onCreate creates before any listener can fire.
     */
    private void ifRight() {
        mediaPlayer.start();//播放音乐
        flowers();
        // After 3000 ms, the same length as the firework emission, a fresh instance of this
        // activity replaces this one and draws new pictures and slots. The callback runs on the
        // timer's own thread and ends the timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent up = new Intent(MoonGameActivity.this,MoonGameActivity.class);
                startActivity(up);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
                timer.cancel();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate and stops every bobbing animator, so nothing
        // keeps running against a destroyed screen.
        mediaPlayer.release();
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
    }
}
