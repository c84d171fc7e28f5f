/*
 * Wraps a SoundPool of at most five streams on the music stream, loads seven fixed effects on
 * construction, and plays, pauses and stops short sounds. The fixed sound ids are static, so every
 * new SoundPlayer overwrites them with ids from its own pool.
 */
package com.britevel.baby_universe.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.britevel.baby_universe.R;

public class SoundPlayer {
    private SoundPool soundPool;
    private Context context;
    private static final int MAX_STREAMS = 5;

    public SoundPlayer(Context context) {
        this(context, null);
    }


    /**
     * The listener is set after four loads are already queued. SoundPool loads asynchronously, so
     * a play called before a sound's load completes may produce no sound.
     */
    public SoundPlayer(Context context, final SoundPool.OnLoadCompleteListener listener) {
        this.context = context;
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        SOUND_CLICK = soundPool.load(context, R.raw.button_click, 1);
        SOUND_YES = soundPool.load(context, R.raw.yes, 1);
        SOUND_BUTTON = soundPool.load(context, R.raw.click, 1);
        SOUND_RIGHT = soundPool.load(context, R.raw.right, 1);
        soundPool.setOnLoadCompleteListener(listener);
        SOUND_PAO = soundPool.load(context, R.raw.pao, 1);
        SOUND_WAOU = soundPool.load(context, R.raw.waou, 1);
        SOUND_GREAT = soundPool.load(context, R.raw.dl_great, 1);
    }

    public static int SOUND_CLICK;
    public static int SOUND_YES;
    public static int SOUND_BUTTON;
    public static int SOUND_RIGHT;
    public static int SOUND_PAO;
    public static int SOUND_WAOU;
    public static int SOUND_GREAT;

    //装载声音资源
    public int load(int id)
    {
        // Returns a sound id for use with play and unload, not a stream id.
        return soundPool.load(context, id, 1);
    }

    //卸载声音资源
    public void unload(int id)
    {
        soundPool.unload(id);
    }

    //播放声音
    public void playClick() {
        play(SOUND_CLICK);
    }

    public void playYes() {
        play(SOUND_YES);
    }

    public void playButton() {
        play(SOUND_BUTTON);
    }

    public void playRight() {
        play(SOUND_RIGHT);
    }
    /**
     * Returns the stream id to pass to stop, pause or resume, or 0 if the sound could not be
     * played. A loop value of 0 plays once, and -1 repeats until stopped.
     */
    public int play(int id, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        return soundPool.play(id, leftVolume, rightVolume, priority, loop, rate);
    }

    public void playPao() {
        play(SOUND_PAO);
    }
    public void playWa() {
        play(SOUND_WAOU);
    }
    public void playGreat() {
        play(SOUND_GREAT);
    }


    //简单播放音效
    public int play(int id)
    {
        return play( id, 1, 1, 0, 0, 1);
    }

    //循环播放
    public int loopPlay(int id)
    {
        return play(id, 1, 1, 0, -1, 1);
    }

    //停止播放
    public void stop(int id)
    {
        // Takes the stream id returned by play, not the sound id returned by load.
        soundPool.stop(id);
    }

    //暂停播放指定音效
    public void pause(int id)
    {
        soundPool.pause(id);
    }

    //继续被暂停的音效
    public void resume(int id)
    {
        soundPool.resume(id);
    }

    //暂停所有播放的音效
    public void pauseAll()
    {
        soundPool.autoPause();
    }

    //继续所有被暂停的音效
    public void resumeAll()
    {
        soundPool.autoResume();
    }


    //销毁音乐资源
    public void release()
    {
        if( soundPool!= null )
        {
            soundPool.release();
            // The pool is nulled after release, so this instance must not be used again except for
            // another release call.
            soundPool = null;
        }
    }
}
