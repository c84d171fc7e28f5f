package com.britevel.universe;

import android.content.Intent;
import android.os.Bundle;

import com.britevel.universe.baseall.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class OpenActivity extends BaseActivity {
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        // After 1000 ms, run opens the main screen and finishes this one; it executes on the
        // Timer's own thread. onDestroy cancels the Timer, so a splash left earlier opens nothing.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //启动主活动
                //结束该活动
                Intent intent=new Intent(OpenActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
