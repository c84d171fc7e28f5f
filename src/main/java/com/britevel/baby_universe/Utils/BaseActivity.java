/*
 * Base for screens that share three things: the registry kept by ActivityCollector, the single
 * Music player, and a finger trail of star particles. onCreate registers the screen and sets the
 * background volume by class name. onResume and onPause resume and pause the music so that it
 * follows the screen in front, and onDestroy unregisters the screen.
 */
package com.britevel.baby_universe.Utils;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.plattysoft.leonids.ParticleSystem;
import com.britevel.baby_universe.R;

public class BaseActivity extends AppCompatActivity {
    public static Music m ;
    private ParticleSystem ps ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", getClass().getSimpleName());
        ActivityCollector.addActivity(this);
        // Static and reassigned on every create, but getInstance hands back the same Music object
        // after the first call.
        m = Music.getInstance(this);
        // MainActivity leaves the music untouched here. HomeActivity starts the looping track if
        // nothing is playing and sets full volume, and SetActivity resumes a paused track at full
        // volume. Any other screen only lowers the volume to 0.3.
        if (!getClass().getSimpleName().equals("MainActivity")){
            if (getClass().getSimpleName().equals("HomeActivity")){
                if (!m.isBackgroundMusicPlaying())
                    m.playBackgroundMusic("backgroundMusic.wav", true);
                m.setBackgroundVolume(1f);
            }else if (getClass().getSimpleName().equals("SetActivity")){
                if (!m.isBackgroundMusicPlaying())
                    m.resumeBackgroundMusic();
                m.setBackgroundVolume(1f);
            }else
                m.setBackgroundVolume(0.3f);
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
        // resumeBackgroundMusic acts only if the track was paused, so this does nothing before the
        // track is first started.
        if (!m.isBackgroundMusicPlaying()){
            m.resumeBackgroundMusic();
        }
        if (getClass().getSimpleName().equals("HomeActivity")){
            m.setBackgroundVolume(1f);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        m.pauseBackgroundMusic();
    }
@Override
public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new system is made on each press. MOVE, UP and CANCEL act on the one from the last
            // press.
            // It holds up to 100 particles, each living 800 ms, emitted at 40 per second.
            ps = new ParticleSystem(this, 100, R.drawable.star_white, 800);
            ps.setScaleRange(0.7f, 1.3f);
            ps.setSpeedRange(0.05f, 0.1f);
            ps.setRotationSpeedRange(90, 180);
            ps.setFadeOut(200, new AccelerateInterpolator());
            ps.emit((int) event.getX(), (int) event.getY(), 40);
            break;
        case MotionEvent.ACTION_MOVE:
            ps.updateEmitPoint((int) event.getX(), (int) event.getY());

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            ps.stopEmitting();
            break;
    }
    // Returning true claims the whole gesture, so MOVE, UP and CANCEL events keep arriving here.
    return true;
}
}
