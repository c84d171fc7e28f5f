/*
 * Runs the home screen: ten solar-system bodies that unlock with the stored star level, an
 * astronaut that opens one of five astronaut games, and buttons for a game menu and settings.
 * onCreate reads progress in initView, loads sounds, then queues messages on mHandler: 4 starts
 * the star and rotation animations, then either 2 (astronaut intro, while astLevel < 6) or 1
 * (unlock planets). Timers send 16 (auto-start an astronaut game after 10 s) and 4664 (run frame
 * animations of unlocked bodies) back through the same handler, so the UI work runs on the main
 * thread. A second back press within 2 s closes every activity.
 */
package com.britevel.baby_universe.Home;

import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.plattysoft.leonids.ParticleSystem;
import com.britevel.baby_universe.Astronaut.AstronautGame1Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame2Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame3Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame4Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame5Activity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Star.EarthActivity;
import com.britevel.baby_universe.Star.JupiterActivity;
import com.britevel.baby_universe.Star.MarsActivity;
import com.britevel.baby_universe.Star.MercuryActivity;
import com.britevel.baby_universe.Star.MoonActivity;
import com.britevel.baby_universe.Star.NeptuneActivity;
import com.britevel.baby_universe.Star.SaturnActivity;
import com.britevel.baby_universe.Star.SunActivity;
import com.britevel.baby_universe.Star.UranusActivity;
import com.britevel.baby_universe.Star.VenusActivity;
import com.britevel.baby_universe.Utils.ActivityCollector;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;
import com.britevel.baby_universe.View.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private MotionLayout homeMotion;
    private ImageView homeCover,homeGame,homeMoon,set;
    private ImageView homeSun,homeMercury,homeVenus,homeEarth,homeMars,homeJupiter,homeSaturn,homeUranus,homeNeptune;
    /**
     * True only after message 2 has created the field timer; onPause checks it before cancelling,
     * because the field is null until then.
     */
    private boolean timerStarted;
    private Timer timer;
    /**
     * One flag per body in unlock order: Sun, Mercury, Venus, Earth, Moon, Mars, Jupiter, Saturn,
     * Uranus, Neptune. UnLock sets a prefix of them, and message 4664 reads the first false entry
     * to find how many are unlocked.
     */
    private boolean []stars={false,false,false,false,false,false,false,false,false,false};
    private MediaPlayer mediaPlayer;
    private ImageView homeAstronaut;
    private ImageFilterView homeStar1;
    private ObjectAnimator help;
    private int soundTouchStar,soundsun,soundearth,soundmars,soundjupiter,soundsaturn,sounduranus,soundneptune,soundvenus,soundmercury,soundmoon;
    /**
     * Static, so the double-back window belongs to the class rather than to one instance; any
     * message handled by mHandler clears it.
     */
    private static boolean isExit = false;
    /**
     * Static so closeProgressDialog can reach it without an activity reference; replaced on each
     * astronaut tap.
     */
    private static LoadingDialog dialog;
    /**
     * Both are read once in initView, so progress saved elsewhere shows up only when this activity
     * is created again.
     */
    private int level_star,astLevel;
    private SoundPlayer player;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages sent from Timer threads are handled on the main thread, where views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // post defers the click until homeStar1 is attached and laid out. The listener then
            // clicks it again after every completed transition of homeMotion, so whatever the
            // click triggers runs again each time.
            if (msg.what == 4) {
                homeStar1.post(() -> {
                    homeStar1.performClick();
                });
                homeMotion.setTransitionListener(new MotionLayout.TransitionListener() {
                    @Override
                    public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

                    }

                    @Override
                    public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

                    }

                    @Override
                    public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                        homeStar1.post(new Runnable() {
                            public void run() {
                                homeStar1.performClick();
                            }
                        });
                    }

                    @Override
                    public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

                    }
                });
                // Applied once; the rot resource decides whether the spin repeats.
                Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);
                homeGame.startAnimation(rotate);//旋转
            }
            // 1 and 2 are alternatives chosen in onCreate; 1 shows progress on the planets, 2
            // plays the astronaut intro.
            if (msg.what == 1) {
                UnLock();
            }else if (msg.what == 2) {
                mediaPlayer.start();
                // Lifts the astronaut 250 px up over 2 s while the big scale animation plays on
                // the same view.
                help = ObjectAnimator.ofFloat(homeAstronaut,"translationY",0,-250);
                help.setDuration(2000);
                help.start();
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.big);
                homeAstronaut.startAnimation(animation);
                // Replaces the field timer and sets timerStarted so onPause can cancel it. If the
                // screen is left within 10 s, message 16 never fires.
                timer = new Timer();
                timerStarted = true;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 16;
                        mHandler.sendMessage(message);
                    }
                }, 10000);
            }
            // Sent only from the 10 s timer of message 2, which onCreate queues only when astLevel
            // < 6, so the astronaut game matching the current level opens with no tap.
            if (msg.what == 16){
                Intent intent = null;
                if (astLevel == 1){
                    intent = new Intent(HomeActivity.this,AstronautGame1Activity.class);
                }else if (astLevel ==2){
                    intent = new Intent(HomeActivity.this,AstronautGame2Activity.class);
                }else if (astLevel ==3){
                    intent = new Intent(HomeActivity.this,AstronautGame3Activity.class);
                }else if (astLevel ==4){
                    intent = new Intent(HomeActivity.this, AstronautGame4Activity.class);
                }else if (astLevel ==5){
                    intent = new Intent(HomeActivity.this,AstronautGame5Activity.class);
                }
                // Extra "close" = 1 marks this as an automatic start for the game screen.
                intent.putExtra("close",1);
                startActivity(intent);
            }
            // Sent 100 ms after UnLock. The loop finds the first locked index; if every flag is
            // true it stays at stars.length (10).
            if (msg.what == 4664) {
                int theStar =stars.length;
                for (int j = 0; j <stars.length ; j++) {
                    if (!stars[j]){
                        theStar=j;
                        break;
                    }
                }
                // The pre-decrement gives the index of the last unlocked body. Example: level_star
                // 3 makes stars[0..2] true, the first false is 3, so --theStar is 2. With nothing
                // unlocked, 0 becomes -1 and default animates nothing.
                switch (--theStar){
                    case 0:{
                        anim(homeSun);
                        break;
                    }
                    // Cases 9 down to 1 have no break on purpose, so entering at the last unlocked
                    // body animates it and every body before it down to Mercury and the Sun; case
                    // 2 in the example animates Venus, Mercury and the Sun.
                    case 9:{
                        anim(homeNeptune);
                    }
                    case 8:{
                        anim(homeUranus);
                    }
                    case 7:{
                        anim(homeSaturn);
                    }
                    case 6:{
                        anim(homeJupiter);
                    }
                    case 5:{
                        anim(homeMars);
                    }
                    case 4:{
                        anim(homeMoon);
                    }
                    case 3:{
                        anim(homeEarth);
                    }
                    case 2:{
                        anim(homeVenus);
                    }
                    case 1:{
                        anim(homeMercury);
                        anim(homeSun);
                        break;
                    }
                    default: {
                        break;
                    }
                }

            }
            // Resetting isExit here lets the delayed empty message 0 from exit() end the 2 s
            // double-back window; any other message handled in that window also resets it.
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * The cast requires the view's background to be an AnimationDrawable, as set by UnLock; the
     * isRunning check keeps a repeated call from restarting a running animation.
     */
    private void anim(ImageView img){
        AnimationDrawable ad= (AnimationDrawable) img.getBackground();
        if (!ad.isRunning()) {
            ad.start();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before the messages below are queued, because they read astLevel and
        // level_star, which initView loads.
        initView();//初始化
        timerStarted=false;
        player = new SoundPlayer(this);
        soundTouchStar=player.load(R.raw.touch_star);
        soundsun=player.load(R.raw.home_sun);
        soundmercury=player.load(R.raw.home_mercury);
        soundvenus=player.load(R.raw.home_venus);
        soundearth=player.load(R.raw.home_earth);
        soundmoon=player.load(R.raw.home_moon);
        soundmars=player.load(R.raw.home_mars);
        soundjupiter=player.load(R.raw.home_jupiter);
        soundsaturn=player.load(R.raw.home_saturn);
        sounduranus=player.load(R.raw.home_uranus);
        soundneptune=player.load(R.raw.home_neptune);
        // Astronaut intro voice; started by message 2, stopped by an astronaut tap or onPause,
        // released in onDestroy.
        mediaPlayer = MediaPlayer.create(this,R.raw.home_ast);
        // Messages are handled in queue order after onCreate returns, so 4 always runs before 1 or
        // 2.
        Message message = new Message();
        message.what=4;
        mHandler.sendMessage(message);
        Message message1 = new Message();
        // Below 6 the astronaut games are not all finished: the cover is shown and the intro
        // plays. From 6 on, the planets unlock instead.
        if (astLevel<6){
            message1.what = 2;
            homeCover.setVisibility(View.VISIBLE);
        }else {
            message1.what = 1;
        }
        mHandler.sendMessage(message1);
        //游戏
        homeGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.playClick();
                Intent intent = new Intent(HomeActivity.this, HomeGameActivity.class);
                startActivity(intent);
            }
        });
        //宇航员点击事件
        homeAstronaut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the intro keeps its voice from overlapping the game screen.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                player.playClick();
                // The dialog stays open until closeProgressDialog is called.
                dialog= new LoadingDialog(HomeActivity.this);
                dialog.show();
                Intent intent = new Intent();
                // Level 6 (all astronaut games done) starts again from game 1.
                if (astLevel == 1 || astLevel ==6){
                    intent.setClass(HomeActivity.this,AstronautGame1Activity.class);
                }else if (astLevel ==2){
                    intent.setClass(HomeActivity.this,AstronautGame2Activity.class);
                }else if (astLevel ==3){
                    intent.setClass(HomeActivity.this,AstronautGame3Activity.class);
                }else if (astLevel ==4){
                    intent.setClass(HomeActivity.this, AstronautGame4Activity.class);
                }else if (astLevel ==5){
                    intent.setClass(HomeActivity.this,AstronautGame5Activity.class);
                }
                // Posting the start lets the loading dialog appear before the new activity is
                // launched; request code 3 tags the result.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(intent,3);
                    }
                });
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.playClick();
                Intent intent = new Intent(HomeActivity.this, SetActivity.class);
                // The scene-transition bundle lets SetActivity's Explode enter transition play.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(HomeActivity.this).toBundle());
            }
        });
    }
    /**
     * Does nothing while no astronaut tap has created the dialog (e.g. after the 10 s auto-start).
     */
    public static void closeProgressDialog() {
        // Dismisses the last dialog created by an astronaut tap.
        if (dialog != null) dialog.dismiss();
    }
    private void initView() {
        homeAstronaut = findViewById(R.id.home_astronaut);
        homeGame = findViewById(R.id.home_game);
        set = findViewById(R.id.set);
        homeStar1 = findViewById(R.id.home_star1);
        homeMotion = findViewById(R.id.home_motion);
        //太阳系
        homeSun = findViewById(R.id.home_sun);
        homeMercury = findViewById(R.id.home_mercury);
        homeVenus = findViewById(R.id.home_venus);
        homeEarth = findViewById(R.id.home_earth);
        homeMars = findViewById(R.id.home_mars);
        homeJupiter = findViewById(R.id.home_jupiter);
        homeSaturn = findViewById(R.id.home_saturn);
        homeUranus = findViewById(R.id.home_uranus);
        homeNeptune = findViewById(R.id.home_neptune);
        homeMoon = findViewById(R.id.home_moon);
        // Star level 0 to 10; the count of unlocked bodies.
        level_star =DataInfo.getLevel(this,DataInfo.Star);
        homeSun.setOnClickListener(this);
        homeMercury.setOnClickListener(this);
        homeVenus.setOnClickListener(this);
        homeEarth.setOnClickListener(this);
        homeMars.setOnClickListener(this);
        homeJupiter.setOnClickListener(this);
        homeSaturn.setOnClickListener(this);
        homeUranus.setOnClickListener(this);
        homeNeptune.setOnClickListener(this);
        homeMoon.setOnClickListener(this);
        // Astronaut level; values 1 to 5 name the game to play next, 6 means all are done.
        astLevel = DataInfo.getLevel(this,DataInfo.Ast);
        homeCover = findViewById(R.id.home_cover);
    }
    /**
     * Draws attention to the next body to unlock.
     */
    private void pulse(ImageView imageView){
        Animation scale = AnimationUtils.loadAnimation(this,R.anim.big_star);
        imageView.startAnimation(scale);
    }
    //解锁动画,遍历操做
    private void UnLock(){
        // Each deeper level unlocks one more body in stars order. Example: level_star 4 unlocks
        // Sun, Mercury, Venus and Earth, sets stars[0..3], and pulses the Moon, the first locked
        // body.
        if (level_star >= 1){
            homeSun.setBackgroundResource(R.drawable.home_sun);
            stars[0]=true;
            if (level_star >= 2){
                homeMercury.setBackgroundResource(R.drawable.home_mercury);
                stars[1]=true;
                if (level_star >= 3){
                    homeVenus.setBackgroundResource(R.drawable.home_venus);
                    stars[2]=true;
                    if (level_star >= 4){
                        homeEarth.setBackgroundResource(R.drawable.home_earth);
                        stars[3]=true;
                        if (level_star >= 5){
                            homeMoon.setBackgroundResource(R.drawable.home_moon);
                            stars[4]=true;
                            if (level_star >= 6){
                                homeMars.setBackgroundResource(R.drawable.home_mars);
                                stars[5]=true;
                                if (level_star >= 7){
                                    homeJupiter.setBackgroundResource(R.drawable.home_jupiter);
                                    stars[6]=true;
                                    if (level_star >= 8){
                                        homeSaturn.setBackgroundResource(R.drawable.home_saturn);
                                        stars[7]=true;
                                        if (level_star >= 9){
                                            homeUranus.setBackgroundResource(R.drawable.home_uranus);
                                            stars[8]=true;
                                            if (level_star >= 10){
                                                homeNeptune.setBackgroundResource(R.drawable.home_neptune);
                                                stars[9]=true;
                                                // At exactly 10 Neptune pulses; above 10 everything
                                                // is unlocked and nothing pulses.
                                                if (level_star==10){
                                                    pulse(homeNeptune);
                                                }
                                            }else {
                                                pulse(homeUranus);
                                            }
                                        }else {
                                            pulse(homeSaturn);
                                        }
                                    }else {
                                        pulse(homeJupiter);
                                    }
                                }else {
                                    pulse(homeMars);
                                }
                            }else {
                                pulse(homeMoon);
                            }
                        }else {
                            pulse(homeEarth);
                        }
                    }else {
                        pulse(homeVenus);
                    }
                }else {
                    pulse(homeMercury);
                }
            }else {
                pulse(homeSun);
            }
        }
    // This local Timer shadows the field, so onPause's cancel never touches it; its task ends it.
    // The 100 ms delay lets the new backgrounds apply before message 4664 animates them.
    final Timer timer = new Timer();//实例化Timer类
                timer.schedule(new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what=4664;
            mHandler.sendMessage(message);
            timer.cancel();
        }
    }, 100);
    }
    //星星点击事件
    public void onClick(View view) {
        // An unlocked body plays the touch sound, opens its screen and finishes the home screen; a
        // locked one plays its own sound and a particle burst.
        switch (view.getId()){
            case R.id.home_sun:{
                // The Sun depends on the astronaut flag from DataInfo, not on level_star.
                if (DataInfo.getAst(this)){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,SunActivity.class));
                    finish();
                }else {
                    player.play(soundsun);
                    boom(homeSun);
                }
                break;
            }
            case R.id.home_mercury:{
                // Each later body opens when level_star exceeds its index in stars, so Mercury
                // needs at least 2.
                if (level_star>1){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,MercuryActivity.class));
                    finish();
                }else {
                    player.play(soundmercury);
                    boom(homeMercury);
                }
                break;
            }
            case R.id.home_venus:{
                if (level_star>2){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,VenusActivity.class));
                    finish();
                }else {
                    player.play(soundvenus);
                    boom(homeVenus);
                }
                break;
            }
            case R.id.home_moon:{
                // The Moon follows Earth in the unlock order, so it needs more than 4 where Earth
                // needs more than 3.
                if (level_star>4){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,MoonActivity.class));
                    finish();
                }else {
                    player.play(soundmoon);
                    boom(homeMoon);
                }
                break;
            }
            case R.id.home_earth: {
            if (level_star>3) {
                    player.play(soundTouchStar);
                startActivity(new Intent(this,EarthActivity.class));
                finish();
            }else {
                player.play(soundearth);
                boom(homeEarth);
            }
            break;
        }
            case R.id.home_mars:{
                if (level_star>5){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,MarsActivity.class));
                    finish();
                }else {
                    player.play(soundmars);
                    boom(homeMars);
                }
                break;
            }
            case R.id.home_jupiter:{
                if (level_star>6){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,JupiterActivity.class));
                    finish();
                }else {
                    player.play(soundjupiter);
                    boom(homeJupiter);
                }
                break;
            }
            case R.id.home_saturn:{
                if (level_star>7){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,SaturnActivity.class));
                    finish();
                }else {
                    player.play(soundsaturn);
                    boom(homeSaturn);
                }
                break;
            }
            case R.id.home_uranus:{
                if (level_star>8){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this, UranusActivity.class));
                    finish();
                }else {
                    player.play(sounduranus);
                    boom(homeUranus);
                }
                break;
            }
            case R.id.home_neptune:{
                if (level_star>9){
                    player.play(soundTouchStar);
                    startActivity(new Intent(this,NeptuneActivity.class));
                    finish();
                }else {
                    player.play(soundneptune);
                    boom(homeNeptune);
                }
                break;
            }
        }
    }
    //粒子系统
    private void boom(ImageView body) {
        // Up to 300 particles of boom_star, each living 2000 ms.
        ParticleSystem particleSystem = new ParticleSystem(this, 300, R.drawable.boom_star, 2000);
        // Particles fly in every direction from 0 to 360 degrees at 0.05 to 0.15 speed, spin at 30
        // degrees per second, accelerate at angle 90, scale from 1x to 2x and fade over the last
        // 1000 ms; oneShot emits 200 of them at once from body.
        particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.15f, 0, 360)
                .setRotationSpeed(30)
                .setAcceleration(0, 90)
                .setScaleRange(1.0f, 2.0f)
                .setFadeOut(1000)
                .oneShot(body, 200);
    }
    //退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键
        // Back is routed to exit() and never reaches the default handling, so it cannot finish
        // this activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//判断是否为BACK键
            exit();//方法调用单击返回键的响应事件
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {//点击返回键的响应
        // First press shows the toast "press again to exit" and opens a 2 s window; a second press
        // within it closes the app.
        if (!isExit) {
            isExit = true;//把布尔变量改成true
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Message 0 matches no branch in mHandler; it is sent only to clear isExit after 2 s.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Finishes this screen and every activity tracked by ActivityCollector.
            finish();
            ActivityCollector.finishAll();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the intro voice when the screen leaves the foreground; the field timer is
        // cancelled so message 16 does not launch a game from the background.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if (timerStarted){
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees both audio players when the activity is destroyed; neither is used after this.
        mediaPlayer.release();
        player.release();
    }
}
