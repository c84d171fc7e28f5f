/*
 * Shows an animated orbit scene in landscape and launches other screens from it. onCreate binds
 * the views, restores the avatar image from the userwho preference and makes it bob, and starts a
 * frame animation and a rotation on the centre views. It then gives eight views repeating orbit
 * animations whose radii match the eight StarCircle rings. An overlay panel, starin, opens from
 * the map button or when started with the ev extra set to 1, and closes from backGame; each icon
 * inside it launches GameMainActivity with a game extra from 1 to 10.
 */
package com.britevel.universe.gameall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.britevel.universe.MainActivity;
import com.britevel.universe.R;
import com.britevel.universe.baseall.BaseActivity;
import com.britevel.universe.star.AnotherCircleAnimation;
import com.britevel.universe.star.CircleAnimation;
import com.britevel.universe.star.GoldCircleAnimation;
import com.britevel.universe.star.StarCircle;

public class GameActivity extends BaseActivity {
    /**
     * Scene views: the centre and orbiting images, the button back to MainActivity, the button to
     * KongActivity, and the avatar image shapeGame.
     */
    private ImageView sun, water, gold, earth, moon, mars, wood, tu, skyking, seaking, backGameMain , shapeGame, tipE;
    /**
     * Ring views; onCreate sets their radii to the same values the orbit animations use.
     */
    private StarCircle c1, c2, c3, c4, c5, c6, c7, c8;

    /**
     * Overlay panel holding the entry icons, shown by map or the ev extra and hidden by backGame.
     */
    private HorizontalScrollView starin;

    /**
     * Entry icons inside starin, plus the map button that opens it and the button that closes it.
     */
    private ImageView sunin, waterin, goldin, earthin, moonin, marsin, woodin, tuin, skyin, seain, map, backGame;
    /**
     * Kept in a field so onDestroy can cancel the infinite avatar animation.
     */
    private ObjectAnimator animation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initView, since findViewById searches this content view.
        setContentView(R.layout.activity_game);


        initView();

        Intent intent = getIntent();
        String ev = intent.getStringExtra("ev");
        // Any other value, or no extra at all, leaves starin as the layout defines it.
        if (ev != null && ev.equals("1")) {
            starin.setVisibility(View.VISIBLE);
        }

        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The default is the empty string, so user is never null and setShape then keeps the
        // layout's image.
        String user = preferences.getString("userwho", "");
        setShape(user);

        // Moves the avatar from 8 pixels up to 8 pixels down and back in each 4-second cycle;
        // because the path is symmetric, REVERSE replays the same motion on every repeat.
        animation = ObjectAnimator.ofFloat(shapeGame, "translationY", -8, 8, -8);
        animation.setDuration(4000);//设置动画时间
        animation.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.start();

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starin.setVisibility(View.VISIBLE);
            }
        });

        backGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE, not INVISIBLE, so the closed panel takes no layout space.
                starin.setVisibility(View.GONE);
            }
        });


        //太阳附近的动画
        AnimationDrawable animationDrawable = (AnimationDrawable) moon.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        // The rotation comes from the rot animation resource, which also decides whether and how
        // it repeats.
        Animation sunRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);
        sun.startAnimation(sunRotation);


        //各行星的公转
        CircleAnimation mercuryOrbit = new CircleAnimation(170);
        mercuryOrbit.setDuration(1000);//设置动画时间
        mercuryOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        mercuryOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        water.startAnimation(mercuryOrbit);//开始动画

        GoldCircleAnimation venusOrbit = new GoldCircleAnimation(250);
        venusOrbit.setDuration(4000);//设置动画时间
        venusOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        venusOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        gold.startAnimation(venusOrbit);//开始动画

        CircleAnimation earthOrbit = new CircleAnimation(330);
        earthOrbit.setDuration(6000);//设置动画时间
        earthOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        earthOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        earth.startAnimation(earthOrbit);//开始动画

        // AnotherCircleAnimation and GoldCircleAnimation take the same radius argument as
        // CircleAnimation, and each ring value from 170 to 800 is used by exactly one of the eight
        // orbits.
        AnotherCircleAnimation marsOrbit = new AnotherCircleAnimation(410);
        marsOrbit.setDuration(8000);//设置动画时间
        marsOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        marsOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        mars.startAnimation(marsOrbit);//开始动画

        CircleAnimation jupiterOrbit = new CircleAnimation(500);
        jupiterOrbit.setDuration(10000);//设置动画时间
        jupiterOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        jupiterOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        wood.startAnimation(jupiterOrbit);//开始动画

        AnotherCircleAnimation saturnOrbit = new AnotherCircleAnimation(600);
        saturnOrbit.setDuration(19000);//设置动画时间
        saturnOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        saturnOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        tu.startAnimation(saturnOrbit);//开始动画

        CircleAnimation uranusOrbit = new CircleAnimation(700);
        uranusOrbit.setDuration(26000);//设置动画时间
        uranusOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        uranusOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        skyking.startAnimation(uranusOrbit);//开始动画

        AnotherCircleAnimation neptuneOrbit = new AnotherCircleAnimation(800);
        neptuneOrbit.setDuration(30000);//设置动画时间
        neptuneOrbit.setRepeatCount(Animation.INFINITE);//设置动画重复播放次数，-1表示一直重复
        neptuneOrbit.setInterpolator(new LinearInterpolator());//设置动画插值器
        seaking.startAnimation(neptuneOrbit);//开始动画


        //定义星空轨道
        c1.setR(170);
        c2.setR(250);
        c3.setR(330);
        c4.setR(410);
        c5.setR(500);
        c6.setR(600);
        c7.setR(700);
        c8.setR(800);

        //返回主页面
        backGameMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without calling finish(), so this activity is not closed by
                // this tap.
                Intent intent = new Intent(GameActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //添加点击进入游戏
        sunin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "1");
                startActivity(intent);
            }
        });

        waterin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "2");
                startActivity(intent);
            }
        });

        goldin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "3");
                startActivity(intent);
            }
        });

        earthin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "4");
                startActivity(intent);
            }
        });

        marsin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "6");
                startActivity(intent);
            }
        });

        woodin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "7");
                startActivity(intent);
            }
        });

        tuin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "8");
                startActivity(intent);
            }
        });

        skyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "10");
                startActivity(intent);
            }
        });

        seain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "9");
                startActivity(intent);
            }
        });

        moonin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, GameMainActivity.class);
                intent.putExtra("game", "5");
                startActivity(intent);
            }
        });

        tipE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens KongActivity with no extras.
                Intent intent = new Intent(GameActivity.this, KongActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds every view field; an id missing from activity_game leaves its field null, and the
     * later listener or animation call on it fails.
     */
    private void initView() {
        sun = findViewById(R.id.sun);
        water = findViewById(R.id.water);
        gold = findViewById(R.id.gold);
        earth = findViewById(R.id.earth);
        moon = findViewById(R.id.moon);
        mars = findViewById(R.id.mars);
        wood = findViewById(R.id.wood);
        tu = findViewById(R.id.tu);
        skyking = findViewById(R.id.skyking);
        seaking = findViewById(R.id.seaking);

        c1 = findViewById(R.id.c1);
        c2 = findViewById(R.id.c2);
        c3 = findViewById(R.id.c3);
        c4 = findViewById(R.id.c4);
        c5 = findViewById(R.id.c5);
        c6 = findViewById(R.id.c6);
        c7 = findViewById(R.id.c7);
        c8 = findViewById(R.id.c8);
        backGameMain = findViewById(R.id.back_game_main);

        shapeGame = findViewById(R.id.shape_game);
        tipE = findViewById(R.id.tip_e);

        starin = findViewById(R.id.starin);
        sunin = findViewById(R.id.sunin);
        waterin = findViewById(R.id.waterin);
        goldin = findViewById(R.id.goldin);
        earthin = findViewById(R.id.earthin);
        moonin = findViewById(R.id.moonin);
        marsin = findViewById(R.id.marsin);
        woodin = findViewById(R.id.woodin);
        tuin = findViewById(R.id.tuin);
        skyin = findViewById(R.id.skyin);
        seain = findViewById(R.id.seain);

        map = findViewById(R.id.map);
        backGame = findViewById(R.id.back_game);
    }

    /**
     * Picks one of four avatar images for userwho values 1 to 4; any other value leaves the
     * layout's image. user must be non-null because equals is called on it.
     */
    private void setShape(String user) {
        if (user.equals("1")) {
            shapeGame.setImageResource(R.drawable.shape_1);
        }
        if (user.equals("2")) {
            shapeGame.setImageResource(R.drawable.shape_2);
        }
        if (user.equals("3")) {
            shapeGame.setImageResource(R.drawable.shape_3);
        }
        if (user.equals("4")) {
            shapeGame.setImageResource(R.drawable.shape_4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the infinite bobbing animator so it no longer updates shapeGame after this screen
        // is destroyed.
        animation.cancel();
    }

}
