/*
 * Keeps one process-wide background-music player fed from app assets. getInstance creates the
 * single object on the first call and ignores the context on later calls. playBackgroundMusic
 * builds or reuses a MediaPlayer for a path and restarts it from the start, while pause, resume,
 * stop and rewind drive that same player. mIsPaused links pause to resume, and end releases the
 * player and clears the path so the next play call creates a fresh one; the stored volume survives
 * end.
 */
package com.britevel.universe.baseall;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class Music {

    private static final String TAG = "Bg_Music";
    private static Music backgroundMusic;
    // 普通MediaPlayer
    private MediaPlayer mBackgroundMediaPlayer;
    // 记录当前的背景音乐是否暂停
    private boolean mIsPaused;
    // 记录播放的是哪一个背景音乐文件
    private String mCurrentPath;
    // 左右声道的音量
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;

    private Context mContext;

    private Music(Context context) {
        this.mContext = context;
        initData();
    }

    public static Music getInstance(Context context) {
        if (backgroundMusic == null) {
            backgroundMusic = new Music(context);
        }
        return backgroundMusic;
    }

    private void initData() {
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
    }

    // 播放背景音乐
    public void playBackgroundMusic(String path, boolean isLoop) {
        // A first call, or one after end, creates a player; a call with the same path reuses the
        // current one and restarts it; a different path releases the old player first.
        if (mCurrentPath == null) {
            mBackgroundMediaPlayer = createMediaplayerFromAssets(path);
            // The path is recorded even when creation returned null, so a later call with the same
            // path skips creation and only logs the null player.
            mCurrentPath = path;
        } else {
            if (!mCurrentPath.equals(path)) {
                if (mBackgroundMediaPlayer != null) {
                    mBackgroundMediaPlayer.release();
                }
                mBackgroundMediaPlayer = createMediaplayerFromAssets(path);
                mCurrentPath = path;
            }
        }

        if (mBackgroundMediaPlayer == null) {
            Log.e(TAG, "playBackgroundMusic: background media player is null");
        } else {
            // stop moves a prepared, started or paused player into the stopped state, where
            // prepare is allowed again, so a freshly created (already prepared) player and one
            // already playing both restart from zero.
            mBackgroundMediaPlayer.stop();
            mBackgroundMediaPlayer.setLooping(isLoop);
            try {
                mBackgroundMediaPlayer.prepare();
                mBackgroundMediaPlayer.seekTo(0);
                mBackgroundMediaPlayer.start();
                mIsPaused = false;
            } catch (Exception e) {
                Log.e(TAG, "playBackgroundMusic: error state");
            }
        }
    }

    // 停止播放背景音乐
    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();
            mIsPaused = false;
        }
    }

    // 暂停播放背景音乐
    public void pauseBackgroundMusic() {
        if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    // 恢复播放背景音乐
    public void resumeBackgroundMusic() {
        // Only resumes after pauseBackgroundMusic; after stop, or before any play, mIsPaused is
        // false and nothing starts, so rewind or play must be used instead.
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    // 重新播放背景音乐
    public void rewindBackgroundMusic() {
        // Unlike resume, this starts from position zero even after stop, using the same stop,
        // prepare and seek sequence as play but keeping the current looping setting.
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();
            try {
                mBackgroundMediaPlayer.prepare();
                mBackgroundMediaPlayer.seekTo(0);
                mBackgroundMediaPlayer.start();
                mIsPaused = false;
            } catch (Exception e) {
                Log.e(TAG, "rewindBackgroundMusic: error state");
            }
        }
    }

    // 判断当前背景音乐是否正在播放
    public boolean isBackgroundMusicPlaying() {
        boolean ret = false;
        if (mBackgroundMediaPlayer == null) {
            ret = false;
        } else {
            ret = mBackgroundMediaPlayer.isPlaying();
        }
        return ret;
    }

    // MediaPlayer end
    public void end() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.release();
        }
        initData();
    }


    // 获取当前播放音乐音量的大小
    public float getBackgroundVolume() {
        float ret = 0.0f;
        if (mBackgroundMediaPlayer != null) {
            // Both channels are always set together, so this returns the set value, e.g. 0.6 and
            // 0.6 give 0.6; before any set call it is the player's full volume, 1.
            ret = (mLeftVolume + mRightVolume) / 2;
        }
        return ret;
    }

    // 设置背景音乐音量大小
    public void setBackgroundVolume(float volume) {
        // Stored even when there is no player; a player created later is given this volume.
        this.mRightVolume = volume;
        this.mLeftVolume = volume;
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }


    /**
     *  创建指定路径音频文件的MediaPlayer对象
     */
    private MediaPlayer createMediaplayerFromAssets(String path) {
        MediaPlayer player = null;
        try {
            // Any failure, such as a missing asset, is caught below and yields null, which callers
            // treat as no player; a returned player is already prepared.
            AssetFileDescriptor assetFileDescriptor = this.mContext.getAssets().openFd(path);
            player = new MediaPlayer();
            player.setVolume(mLeftVolume, mRightVolume);
            player.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            player.prepare();
        } catch (Exception e) {
            player = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        return player;
    }
}
