/*
 * Plays one video on a SurfaceView taken from the given Activity's layout, and drives a play,
 * pause and replay button image over it from taps on the surrounding layout. Surface callbacks
 * create a player with listeners and display as soon as the surface exists. startVideo then sets
 * the data source and prepares asynchronously, and the prepared callback starts playback and hides
 * the button. Taps switch on mVideoState, which is shared by the click handler, the public
 * controls and the player callbacks, to pause, resume or replay. The Activity is held weakly and
 * is needed again only as the Context for setDataSource.
 */
package com.taobao.taorecorder.view;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taorecorder.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Description: 视频播放器View：
 * 1. 管理视频播放界面内部的播放暂停按钮
 * 2. 以弱引用持有Activity
 */
public class TBIndividualVideoView implements View.OnClickListener {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SUSPEND = 6;
    private static final int STATE_RESUME = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;
    /**
     * Starts IDLE. PREPARING here means a player exists with its display set, not that preparation
     * has begun.
     */
    private int mVideoState = STATE_IDLE;

    private Uri mUri;

    private OnSurfaceCreatedListener mOnSurfaceCreatedListener;
    private OnStartPlayingListener mOnStartPlayingListener;

    private View layout_videoview;

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private boolean mSurfaceCreated = false;

    private ImageView iv_playbutton;
    private MediaPlayer mMediaPlayer;

    /**
     * Held weakly so this object does not keep the Activity alive; startVideo checks it before
     * each use.
     */
    private final WeakReference<Activity> mActivity;

    /**
     * The Activity's layout must contain layout_videoview, sv_videoview and iv_playbutton, because
     * the findViewById results are used without null checks.
     */
    public TBIndividualVideoView(Activity activity) {
        this.mActivity = new WeakReference<>(activity);

        // Taps anywhere on the container go to onClick.
        layout_videoview = activity.findViewById(R.id.layout_videoview);
        layout_videoview.setOnClickListener(this);

        mSurfaceView = (SurfaceView) activity.findViewById(R.id.sv_videoview);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(surfaceCallback);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        iv_playbutton = (ImageView) activity.findViewById(R.id.iv_playbutton);
    }

    /**
     * Sets the path for this VideoView.
     *
     * @param path The {@link String} representation of the desired path for playback
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
    }

    /**
     * 判断是否在播放视频
     */
    public boolean isPlaying() {
        // Based only on the tracked state, not on the player's own isPlaying.
        return (mMediaPlayer != null && STATE_PLAYING == mVideoState);
    }

    public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener l) {
        mOnSurfaceCreatedListener = l;
    }

    public void setOnStartPlayingListener(OnStartPlayingListener l) {
        mOnStartPlayingListener = l;
    }

    /**
     * With no URI the state becomes ERROR, which startVideo and onClick refuse to act on until
     * stopVideo resets it to IDLE. With no holder it returns and waits for surfaceCreated.
     */
    private void initVideoView() {
        if (mUri == null) {
            //mUri没设置的时候，直接判为error
            mVideoState = STATE_ERROR;
            return;
        }

        if (mSurfaceHolder == null) {
            //等待surface创建回调
            return;
        }

        //回收资源
        release();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);

        mMediaPlayer.setDisplay(mSurfaceHolder);

        // The player has listeners and display but no data source yet. PREPARING tells startVideo
        // to go straight on to setDataSource and prepareAsync.
        mVideoState = STATE_PREPARING;
    }

    /**
     * 回收播放视频的资源
     */
    private void release() {
        // Used before a new player is built, so only one player exists at a time.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVideoState = STATE_IDLE;
    }

    /**
     * 开始播放视频
     */
    public void startVideo() {
        // Returns silently once the Activity has been collected, since setDataSource needs it as
        // Context.
        if (mActivity == null || mActivity.get() == null) {
            return;
        }

        // Before surfaceCreated there is no display, so the call is dropped rather than queued.
        if (!mSurfaceCreated) {
            return;
        }

        // IDLE builds a player and then falls through. PREPARING, left by surfaceCreated, goes
        // straight to loading and preparing. PAUSED resumes through pauseToStart without preparing
        // again.
        if (mVideoState == STATE_ERROR) {
            return;
        } else if (mVideoState == STATE_IDLE) {
            /*尝试初始化播放器*/
            initVideoView();
        } else if (STATE_PAUSED == mVideoState) {
            pauseToStart();
            return;
        }

        try {
            mMediaPlayer.setDataSource(mActivity.get(), mUri);
            // Preparation is asynchronous; playback begins in mPreparedListener.
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no player, resuming falls back to stopVideo, which leaves the state IDLE and shows the
     * play button.
     */
    private void pauseToStart() {
        if (mMediaPlayer != null) {
            mVideoState = STATE_PLAYING;
            mMediaPlayer.start();
            iv_playbutton.setVisibility(View.GONE);
        } else {
            stopVideo(); //播放器不存在时停止视频
        }
    }

    /**
     * 停止播放视频
     */
    public void stopVideo() {
        // stop throws IllegalStateException when the player was never prepared. Catching it lets
        // release and the button update still run.
        mVideoState = STATE_IDLE;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (iv_playbutton != null) {
            iv_playbutton.setBackgroundResource(R.drawable.taoplayer_playbtn);//设置为播放按钮
            iv_playbutton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 暂停视频播放
     */
    private void pause() {
        mVideoState = STATE_PAUSED;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (iv_playbutton != null) {
            iv_playbutton.setBackgroundResource(R.drawable.taoplayer_playbtn);//设置为播放按钮
            iv_playbutton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps do nothing until a URI, a surface and a player all exist. After stopVideo clears
        // the player, taps are ignored until surfaceCreated or startVideo builds another.
        if (mUri == null || mSurfaceHolder == null || mMediaPlayer == null) {
            return;
        }

        if (id == R.id.layout_videoview) {
            if (mVideoState == STATE_IDLE) {
                startVideo();
            } else if (STATE_PREPARING == mVideoState) {
                // Taps are ignored while preparing and in ERROR.
                return;
            } else if (STATE_PAUSED == mVideoState) {
                pauseToStart();
            } else if (STATE_PLAYING == mVideoState) {
                pause();
            } else if (STATE_PLAYBACK_COMPLETED == mVideoState) {
                // Replays the already prepared player from 0 without preparing again, and hides
                // the replay image that the completion callback showed.
                mVideoState = STATE_PLAYING;
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.start();
                }
                iv_playbutton.setVisibility(View.GONE);//隐藏播放按钮
            } else if (STATE_ERROR == mVideoState) {
                return;
            }
        }
    }

    //surface监听回调事件
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored before initVideoView, which returns early without it.
            // mSurfaceCreated is set after, so from the listener call on, startVideo can proceed.
            mSurfaceHolder = holder;
            initVideoView();
            mSurfaceCreated = true;

            if (mOnSurfaceCreatedListener != null) {
                mOnSurfaceCreatedListener.OnSurfaceCreated();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The display is gone, so the holder is cleared and the player released. A later
            // surfaceCreated builds a new player.
            mSurfaceHolder = null;
            stopVideo();
            mSurfaceCreated = false;
        }
    };

    //MediaPlayer回调的准备事件
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback begins as soon as preparation ends. The state is PLAYING before the
            // listener is told.
            mMediaPlayer.start();
            iv_playbutton.setVisibility(View.GONE);
            mVideoState = STATE_PLAYING;

            if (mOnStartPlayingListener != null) {
                mOnStartPlayingListener.OnStartPlaying();
            }

        }
    };

    //MediaPlayer回调的播放完成事件
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Shows the replay image; the next tap, in onClick's PLAYBACK_COMPLETED branch,
            // restarts from 0.
            mVideoState = STATE_PLAYBACK_COMPLETED;
            iv_playbutton.setBackgroundResource(R.drawable.taoplayer_replaybtn);
            iv_playbutton.setVisibility(View.VISIBLE);
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // stopVideo sets IDLE and shows the play button, so ERROR is assigned afterwards to
            // keep it. Returning false leaves the error unhandled for MediaPlayer.
            stopVideo();
            mVideoState = STATE_ERROR;
            return false;
        }
    };

    public interface OnSurfaceCreatedListener {
        void OnSurfaceCreated();

    }

    public interface OnStartPlayingListener {
        void OnStartPlaying();

    }
}
