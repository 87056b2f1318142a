/*
 * Plays a video through a MediaPlayer that draws into the Surface of a given TextureView, and
 * tracks playback in a private int state machine from ERROR (-1) through IDLE, PREPARING,
 * PREPARED, PLAYING and PAUSED to PLAYBACK_COMPLETED (5). The texture callbacks create the Surface
 * when the texture becomes available and stop playback when it is destroyed, so openVideo only
 * works between those two events. Callers set a URI and the mute and looping flags, then call
 * openVideo, which builds a fresh player and prepares it asynchronously. The prepared callback
 * starts playback, and completion, error and surface events are passed on to the optional listener
 * interfaces.
 */
package com.taobao.taorecorder.view;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

/**
 * Description: 播放器View，基于Android的TextureView。
 */
public class TBEmbededVideoView implements TextureView.SurfaceTextureListener {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Read by every guard below and written by release, openVideo, the three player callbacks,
     * start, restart, pause and stopVideo.
     */
    private int mCurrentState = STATE_IDLE;

    private Uri mUri;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;

    private OnTSurfaceCreatedListener mOnTSurfaceCreatedListener;
    private OnTCompletionListener mOnTCompletionListener;
    private OnTPreparedListener mOnTPreparedListener;
    private OnTSurfaceDestroyedListener mOnTSurfaceDestroyedListener;
    private OnTErrorListener mOnTErrorListener;

    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; openVideo refuses
     * to run while it is false.
     */
    private boolean mSurfaceCreated = false;

    /**
     * Mute is read only when openVideo builds a player, so changing it affects the next open and
     * not the current one. Looping is read in each completion callback, so it applies at once.
     */
    private boolean mMute = false;
    private boolean mLooping = false;

    /**
     * A null TextureView is accepted, but then no surface callbacks arrive, mSurfaceCreated stays
     * false and openVideo always returns early.
     */
    public TBEmbededVideoView(TextureView textureView) {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Sets the path for this VideoView.
     *
     * @param path The {@link String} representation of the desired path for playback
     */
    public void setVideoPath(String path) {
        // The parsed URI is only stored; nothing is loaded until openVideo reads mUri.
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
    }

    public void setLooping(boolean looping) {
        this.mLooping = looping;
    }

    /**
     * 设置播放器是否静音
     */
    public void setMute(boolean isMuting) {
        mMute = isMuting;
    }

    /**
     * 返回当前播放器的状态
     */
    public int getVideoState() {
        // Returns the raw int constant, from -1 for error to 5 for completed, because the
        // constants themselves are private.
        return mCurrentState;
    }

    /**
     * PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states. These are the
     * states in which start, seekTo and pause are valid calls on a MediaPlayer.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    /**
     * 判断是否在播放视频
     */
    public boolean isPlaying() {
        // Checks the player as well, so PREPARED before start and PLAYBACK_COMPLETED both give
        // false.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * 判断是否正在暂停视频
     */
    public boolean isPaused() {
        return (mMediaPlayer != null && STATE_PAUSED == mCurrentState);
    }

    /**
     * 判断是否播放完成
     */
    public boolean isCompletion() {
        return (mMediaPlayer != null && STATE_PLAYBACK_COMPLETED == mCurrentState);
    }

    /**
     * 判断是否在出错/闲置状态
     */
    public boolean isErrorOrIdle() {
        // A missing player counts as idle whatever mCurrentState holds.
        return (mMediaPlayer == null || STATE_ERROR == mCurrentState || mCurrentState == STATE_IDLE);
    }

    /**
     * Called by openVideo before it builds a new player. With no URI set, the state becomes ERROR
     * and no player is touched. Otherwise any existing player is reset and released, and the state
     * becomes IDLE.
     */
    private void release() {
        if (mUri == null) {
            mCurrentState = STATE_ERROR;
        } else if (mMediaPlayer != null) {
            //重置/回收资源
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        } else {
            //未初始化的情况，同样也是Idle状态
            mCurrentState = STATE_IDLE;
        }
    }

    public void start() {
        // From PREPARED this is the first start, and from PAUSED or PLAYBACK_COMPLETED it resumes.
        // From PREPARING, IDLE or ERROR it does nothing, so an early call is dropped rather than
        // deferred.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
    }

    /**
     * 重新开始播放视频
     */
    public void restart() {
        if (isInPlaybackState()) {
            // Seeking to 0 before starting replays from the beginning, whether the video was
            // paused midway or had completed.
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
    }

    /**
     * 暂停视频播放
     */
    public void pause() {
        if (isInPlaybackState()) {
            // Pausing only while the player reports playing keeps the state from becoming PAUSED
            // from PREPARED or PLAYBACK_COMPLETED.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
    }

    /**
     * 开始播放视频
     */
    public void openVideo(final Activity activity) {
        // The Activity serves as the Context for setDataSource.
        if (activity == null) {
            return;
        }
        // Before the texture is available this does nothing; OnTSurfaceCreatedListener signals the
        // point from which a call can proceed.
        if (!mSurfaceCreated || mSurface == null) {
            return;
        }

        try {
            // Frees any previous player so that repeated opens keep only one player.
            release();

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(activity, mUri);

            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mMute) {
                mMediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }

            /*prepare成功监听*/
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // start() succeeds here because the state is now PREPARED, so playback always
                    // begins right after preparation. The listener sees PREPARED before start
                    // moves the state to PLAYING.
                    mCurrentState = STATE_PREPARED;
                    if (mOnTPreparedListener != null) {
                        mOnTPreparedListener.onPrepared();
                    }
                    start();
                }
            });

            /*播放完成监听*/
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The error callback returns false, so MediaPlayer follows an error with a
                    // completion call. Capturing ERROR before overwriting it keeps a looping video
                    // from restarting after a failure.
                    final boolean errored = mCurrentState == STATE_ERROR;
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    if (mOnTCompletionListener != null) {
                        mOnTCompletionListener.onCompletion();
                    }

                    if (mLooping && !errored) {
                        mMediaPlayer.seekTo(0);
                        start();
                    }
                }
            });

            /*出错监听*/
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mCurrentState = STATE_ERROR;
                    if (mOnTErrorListener != null) {
                        mOnTErrorListener.onError();
                    }
                    // Returning false marks the error as unhandled, so MediaPlayer then calls the
                    // completion listener as described above.
                    return false;
                }
            });

            /*异步prepare*/
            mMediaPlayer.prepareAsync();
            // prepareAsync returns at once and the prepared callback arrives later, so that
            // callback moves the state on from PREPARING.
            mCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            // Failures from setDataSource or prepareAsync are only printed. The state stays as
            // release left it, and mMediaPlayer keeps the new, unprepared player.
            ex.printStackTrace();
        }
    }

    /**
     * 停止播放视频
     */
    public void stopVideo() {
        if (mMediaPlayer != null) {
            /*回收视频资源*/
            try {
                // stop throws IllegalStateException in states such as before prepare. Catching it
                // lets release still run.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        /*初始化为Idle状态*/
        mCurrentState = STATE_IDLE;
    }

    public void setOnTSurfaceCreatedListener(OnTSurfaceCreatedListener l) {
        mOnTSurfaceCreatedListener = l;
    }

    public void setOnTPreparedListener(OnTPreparedListener l) {
        mOnTPreparedListener = l;
    }

    public void setOnTCompletionListener(OnTCompletionListener l) {
        mOnTCompletionListener = l;
    }

    public void setOnTErrorListener(OnTErrorListener l) {
        mOnTErrorListener = l;
    }

    public void setOnTSurfaceDestroyedListener(OnTSurfaceDestroyedListener l) {
        mOnTSurfaceDestroyedListener = l;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new player in openVideo draws to this Surface. The size arguments are not used,
        // here or on resize.
        mSurface = new Surface(surfaceTexture);
        mSurfaceCreated = true;

        if (mOnTSurfaceCreatedListener != null) {
            mOnTSurfaceCreatedListener.OnSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its Surface goes away. Returning true lets the TextureView
        // release the SurfaceTexture itself.
        stopVideo();
        mSurfaceCreated = false;
        mSurface = null;

        if (mOnTSurfaceDestroyedListener != null) {
            mOnTSurfaceDestroyedListener.OnSurfaceDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public interface OnTSurfaceCreatedListener {
        void OnSurfaceCreated();
    }

    public interface OnTCompletionListener {
        void onCompletion();
    }

    public interface OnTPreparedListener {
        void onPrepared();
    }

    public interface OnTSurfaceDestroyedListener {
        void OnSurfaceDestroyed();
    }

    public interface OnTErrorListener {
        void onError();
    }
}
