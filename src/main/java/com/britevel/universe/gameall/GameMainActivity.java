/*
 * Builds a themed detail screen from the "game" string extra, "1" to "10". onCreate picks a
 * background, star images, a panel picture and a raw track for that value, starts a bobbing
 * animation on gamehand and the track, then starts the player's animated avatar chosen from saved
 * preferences. Click handlers then show or hide the egame panel, return to GameActivity, or open a
 * mini-game for three of the values. Background music held by MainActivity.m and this screen's
 * track are switched in pairs: each exit path resumes the one and stops the other. onPause and
 * onDestroy stop and free what onCreate created.
 */
package com.britevel.universe.gameall;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britevel.universe.MainActivity;
import com.britevel.universe.R;
import com.britevel.universe.baseall.BaseActivity;
import com.britevel.universe.games.EarthGameActivity;
import com.britevel.universe.games.MoonGameActivity;
import com.britevel.universe.games.SunGameActivity;

public class GameMainActivity extends BaseActivity {
    private ImageView back, everything, gameUser, star1, star2, star3, star5, backGame, eegame;
    private RelativeLayout gameMain;

    private ImageView gamehand;
    private LinearLayout egame;
    /**
     * The raw extra, kept in a field so the gamehand listener can still choose the mini-game after
     * onCreate returns.
     */
    private String game;

    /**
     * Created in onCreate from the chosen raw resource, stopped by the exit handlers and onPause,
     * and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private ObjectAnimator objectAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_main);
        initView();

        // Background music is paused while this screen's track plays; both buttons that stop the
        // track resume it first, and onPause resumes it when the back key closes this screen.
        MainActivity.m.pauseBackgroundMusic();

        // The same string drives both this switch and the gamehand switch below.
        game = getIntent().getStringExtra("game");

        // Each case sets the full-screen background, the star images, and the egame panel with its
        // picture, then creates the track. Case "2" leaves star5 alone, case "9" leaves star3
        // alone and case "6" leaves both, so those views keep the image the layout gives them.
        switch (game) {
            case "1":
                gameMain.setBackgroundResource(R.drawable.sb);
                star1.setImageResource(R.drawable.waterb);
                star2.setImageResource(R.drawable.game_gold);
                star3.setImageResource(R.drawable.game_earth);
                star5.setImageResource(R.drawable.game_seaking);
                egame.setBackgroundResource(R.drawable.esun);
                eegame.setImageResource(R.drawable.sunb);

                mediaPlayer = MediaPlayer.create(this, R.raw.sun);
                break;
            case "2":
                gameMain.setBackgroundResource(R.drawable.wab);
                star1.setImageResource(R.drawable.goldb);
                star2.setImageResource(R.drawable.game_earth);
                star3.setImageResource(R.drawable.game_tu);
                egame.setBackgroundResource(R.drawable.ewater);
                eegame.setImageResource(R.drawable.waterb);

                mediaPlayer = MediaPlayer.create(this, R.raw.water);
                break;
            case "3":
                gameMain.setBackgroundResource(R.drawable.gb);
                star1.setImageResource(R.drawable.earthb);
                star2.setImageResource(R.drawable.game_mars);
                star3.setImageResource(R.drawable.game_wood);
                egame.setBackgroundResource(R.drawable.egold);
                eegame.setImageResource(R.drawable.goldb);

                mediaPlayer = MediaPlayer.create(this, R.raw.gold);
                break;
            case "4":
                gameMain.setBackgroundResource(R.drawable.eb);
                star1.setImageResource(R.drawable.marsb);
                star2.setImageResource(R.drawable.game_tu);
                star3.setImageResource(R.drawable.game_wood);
                star5.setImageResource(R.drawable.game_seaking);
                egame.setBackgroundResource(R.drawable.eearth);
                eegame.setImageResource(R.drawable.earthb);

                mediaPlayer = MediaPlayer.create(this, R.raw.earth);
                break;
            case "5":
                gameMain.setBackgroundResource(R.drawable.nb);
                star1.setImageResource(R.drawable.earthb);
                star2.setImageResource(R.drawable.game_mars);
                star3.setImageResource(R.drawable.game_wood);
                egame.setBackgroundResource(R.drawable.emoon);
                eegame.setImageResource(R.drawable.moob);

                mediaPlayer = MediaPlayer.create(this, R.raw.moon);
                break;
            case "6":
                gameMain.setBackgroundResource(R.drawable.mb);
                star1.setImageResource(R.drawable.woodb);
                star2.setImageResource(R.drawable.game_tu);
                egame.setBackgroundResource(R.drawable.emars);
                eegame.setImageResource(R.drawable.marsb);

                mediaPlayer = MediaPlayer.create(this, R.raw.mars);
                break;
            case "7":
                gameMain.setBackgroundResource(R.drawable.wb);
                star1.setImageResource(R.drawable.waterb);
                star2.setImageResource(R.drawable.game_gold);
                star3.setImageResource(R.drawable.game_earth);
                star5.setImageResource(R.drawable.game_seaking);
                egame.setBackgroundResource(R.drawable.ewood);
                eegame.setImageResource(R.drawable.woodb);

                mediaPlayer = MediaPlayer.create(this, R.raw.wood);
                break;
            case "8":
                gameMain.setBackgroundResource(R.drawable.tb);
                star1.setImageResource(R.drawable.skykingb);
                star2.setImageResource(R.drawable.game_seaking);
                star3.setImageResource(R.drawable.game_wood);
                star5.setImageResource(R.drawable.game_mars);
                egame.setBackgroundResource(R.drawable.etu);
                eegame.setImageResource(R.drawable.tub);

                mediaPlayer = MediaPlayer.create(this, R.raw.tu);
                break;
            case "9":
                gameMain.setBackgroundResource(R.drawable.seb);
                star1.setImageResource(R.drawable.skykingb);
                star2.setImageResource(R.drawable.game_tu);
                star5.setImageResource(R.drawable.game_seaking);
                egame.setBackgroundResource(R.drawable.esea);
                eegame.setImageResource(R.drawable.seakingb);

                mediaPlayer = MediaPlayer.create(this, R.raw.sea);
                break;
            case "10":
                gameMain.setBackgroundResource(R.drawable.skb);
                star1.setImageResource(R.drawable.seakingb);
                star2.setImageResource(R.drawable.game_tu);
                star3.setImageResource(R.drawable.game_earth);
                star5.setImageResource(R.drawable.game_mars);
                egame.setBackgroundResource(R.drawable.esky);
                eegame.setImageResource(R.drawable.skykingb);

                mediaPlayer = MediaPlayer.create(this, R.raw.sky);
                break;
        }

        // The keyframes -15, 15, -15 are spread evenly over 4000 ms, so the hand moves 30 px down
        // in the first 2000 ms and back up in the next 2000 ms. Because the path ends where it
        // starts, REVERSE repeats look the same as restarts, and INFINITE keeps it running until
        // onDestroy cancels it.
        objectAnimator = ObjectAnimator.ofFloat(gamehand, "translationY", -15, 15, -15);
        objectAnimator.setDuration(4000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();

        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // directly.
        mediaPlayer.start();

//        初始化角色信息
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The default "" matches no case below, so with no saved choice gameUser keeps the
        // background from the layout.
        String userwho = sharedPreferences.getString("userwho", "");
        if (userwho != null) {
            switch (userwho) {
                case "1":
                    gameUser.setBackgroundResource(R.drawable.user111);
                    break;
                case "2":
                    gameUser.setBackgroundResource(R.drawable.user222);
                    break;
                case "3":
                    gameUser.setBackgroundResource(R.drawable.user333);
                    break;
                case "4":
                    gameUser.setBackgroundResource(R.drawable.user444);
                    break;
            }
        }
        // The cast needs the current background, set above or by the layout, to be an
        // AnimationDrawable frame animation. The isRunning check avoids restarting one that is
        // already playing.
        AnimationDrawable animationDrawable = (AnimationDrawable) gameUser.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        // everything opens the egame panel and backGame below closes it; neither touches the
        // music.
        everything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                egame.setVisibility(View.VISIBLE);
            }
        });

        backGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                egame.setVisibility(View.GONE);
            }
        });

        // Opens GameActivity with ev "1" without finishing this screen. Background music resumes
        // before the track stops. onPause then calls stop again, which a stopped player accepts.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameMainActivity.this, GameActivity.class);
                i.putExtra("ev", "1");
                startActivity(i);
                MainActivity.m.resumeBackgroundMusic();
                mediaPlayer.stop();
            }
        });

        gamehand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only games "1", "4" and "5" have a mini-game activity. Any other value starts
                // nothing here and leaves the track playing.
                switch (game) {
                    case "1": {
                        Intent i = new Intent(GameMainActivity.this, SunGameActivity.class);
                        startActivity(i);
                        break;
                    }
                    case "4": {
                        Intent i = new Intent(GameMainActivity.this, EarthGameActivity.class);
                        startActivity(i);
                        break;
                    }
                    case "5": {
                        Intent i = new Intent(GameMainActivity.this, MoonGameActivity.class);
                        startActivity(i);
                        break;
                    }
                    default:
                        return;

                }
                // Reached only after a mini-game was started, because the default case returns
                // first.
                MainActivity.m.resumeBackgroundMusic();
                mediaPlayer.stop();
            }
        });
    }

    /**
     * Must run after setContentView and before onCreate's switch, since every view used later is
     * looked up here.
     */
    private void initView() {
        back = findViewById(R.id.back);
        everything = findViewById(R.id.everything);
        gameUser = findViewById(R.id.game_user);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star5 = findViewById(R.id.star5);
        egame = findViewById(R.id.egame);
        backGame = findViewById(R.id.back_game);
        eegame = findViewById(R.id.eegame);

        gameMain = findViewById(R.id.game_main);
        gamehand = findViewById(R.id.gamehand);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop runs on every pause, including when a mini-game or GameActivity covers this screen.
        // Nothing restarts the track on resume, so only a new instance plays it again.
        mediaPlayer.stop();
        // isFinishing is true only when this screen itself is closing. When another screen opens
        // on top, the click handler has already resumed background music.
        if (isFinishing()) {
            MainActivity.m.resumeBackgroundMusic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel ends the infinite animator so it stops updating gamehand. release frees the
        // player, which onPause has already stopped.
        objectAnimator.cancel();
        mediaPlayer.release();
    }
}
