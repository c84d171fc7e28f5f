/*
 * Keeps one background MediaPlayer for the whole app, reached through getInstance, along with the
 * current asset path, a paused flag and the last volume set. playBackgroundMusic builds a player
 * from an asset and restarts it, and pause and resume toggle it through the paused flag. end
 * releases the player and resets every field, so the next play builds a fresh one.
 */
package com.britevel.baby_universe.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class Music {

    private static final String TAG = "Bg_Music";
    private static Music backgroundMusic = null;
    private Context mContext = null;

    // 背景音乐播放器
    private MediaPlayer mBackgroundMediaPlayer = null;
    // 是否暂停
    private boolean mIsPaused = false;
    // 背景音乐音量
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;
    // 当前播放背景音乐的路径
    private String mCurrentPath = null;

    private Music(Context context) {
        mContext = context;
        initData();
    }

    /**
     * The context from the first call is kept and used for every later asset lookup.
     */
    public static Music getInstance(Context context) {
        if (backgroundMusic == null) {
            backgroundMusic = new Music(context);
        }
        return backgroundMusic;
    }

    private void initData() {
        mLeftVolume = 1.0f;
        mRightVolume = 1.0f;
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
    }

    /**
     * 播放背景音乐
     * @param path 音乐路径
     * @param isLoop 是否循环
     */
    public void playBackgroundMusic(String path, boolean isLoop) {
        // A player is built only when no path is stored or the path changes; the same path reuses
        // the existing player.
        if (mCurrentPath == null) {
            mBackgroundMediaPlayer = createMediaplayerFromAssets(path);
            mCurrentPath = path;
        }  else {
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
            // The player is stopped and prepared again, so even a track that is already playing
            // restarts from the beginning. MediaPlayer needs prepare after stop before it can
            // start.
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

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();
            mIsPaused = false;
        }
    }

    /**
     * The flag is set only if something was actually playing, and resumeBackgroundMusic checks it,
     * so a stopped or never-started track is not resumed.
     */
    public void pauseBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            if (mBackgroundMediaPlayer.isPlaying()) {
                mBackgroundMediaPlayer.pause();
                mIsPaused = true;
            }
        }
    }

    public void resumeBackgroundMusic() {
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    /**
     * Restarts the current player from the beginning whether or not it was paused, and clears the
     * paused flag.
     */
    public void rewindBackgroundMusic() {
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

    public boolean isBackgroundMusicPlaying() {
        return mBackgroundMediaPlayer == null ? false : mBackgroundMediaPlayer.isPlaying();
    }

    /**
     * After release the player is dropped and the path is cleared, so playBackgroundMusic creates
     * a new player even for the same path.
     */
    public void end() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.release();
        }
        initData();
    }

    /**
     * Returns 0 when no player exists, even if a volume was stored.
     */
    public float getBackgroundVolume() {
        if (mBackgroundMediaPlayer != null) {
            return (mLeftVolume + mRightVolume) / 2;
        }
        return 0;
    }

    /**
     * The volume is stored even when there is no player, but this method does not apply it to a
     * player created later.
     */
    public void setBackgroundVolume(float volume) {
        mRightVolume = mLeftVolume = volume;
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * openFd returns a descriptor into the APK, hence the offset and length, and it works only for
     * assets stored uncompressed. Any failure is logged and yields null, which callers check. The
     * player is returned already prepared.
     */
    private MediaPlayer createMediaplayerFromAssets(String path) {
        MediaPlayer mediaPlayer = null;
        try {
            AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        return mediaPlayer;
    }

}
