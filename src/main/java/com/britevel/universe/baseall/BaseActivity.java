/*
 * Base for screens that are held in landscape and registered with ActivityCollector while they
 * exist. It keeps background music in step with their visibility by calling MainActivity.m: music
 * is resumed on create and on resume when the voice_tag preference is 1, and paused on every
 * pause.
 */
package com.britevel.universe.baseall;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.britevel.universe.MainActivity;

//设置横屏
public class BaseActivity extends AppCompatActivity {

    /**
     * Read once in onCreate, so onResume keeps using that value until the activity is created
     * again.
     */
    private String voiceTag;

    //设置横屏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", getClass().getSimpleName());
        //强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ActivityCollector.addActivity(this);
        //判断是否放音乐
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        voiceTag = preferences.getString("voice_tag", "");
        if ((voiceTag == null || voiceTag.equals("1")) && MainActivity.m != null) {
            if (!MainActivity.m.isBackgroundMusicPlaying()) {
                MainActivity.m.resumeBackgroundMusic();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((voiceTag == null || voiceTag.equals("1")) && MainActivity.m != null && !MainActivity.m.isBackgroundMusicPlaying()) {
            MainActivity.m.resumeBackgroundMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses regardless of voice_tag, so music stops whenever any such screen leaves the
        // foreground.
        if (MainActivity.m != null && MainActivity.m.isBackgroundMusicPlaying()) {
            MainActivity.m.pauseBackgroundMusic();
        }
    }
}
