/*
 * Full-screen video activity that decodes a URL from the "videoUrl" intent extra and plays it in a
 * SurfaceView. onCreate shows a loading view and arms a 30-second timeout; initPlayVideo then
 * creates a MediaPlayer, using a cached copy written to a temp file when VideoFileCache has bytes,
 * and prepares it asynchronously. videoPrepared checks duration and size, picks either a full
 * control bar (35 s or longer) or tap-to-exit (shorter), and sizes the SurfaceView to the video's
 * aspect ratio while attaching the surface callback. Surface creation starts playback, and surface
 * destruction releases the player. Pause, destroy, completion and tap-to-exit all go through
 * exitPlayVideo, which releases the player and finishes.
 */
package com.alibaba.wireless.weidian.common.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.VideoFileCache;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PlayVideoActivity extends Activity {
    /**
     * In seconds; it is multiplied by 1000 before being compared with millisecond durations.
     */
    private static final int SHORT_VIDEO_DURATION = 35;// 默认短视频时长
    private static final int LOADING_VIDEO_TIMEOUT = 30000;// 默认video加载超时时间，单位ms

    private static final String TAG = "PlayVideoActivity";

    // 加载消息
    private static final int MsgId_Load_Video_Timeout = 0; // 加载视频超时
    /**
     * Message that hides the loading view, pops the error dialog and shows the error text.
     */
    private static final int MsgId_Load_Video_Error = 1;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;

    private String mVideoUrl;

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set by videoPrepared; startPlayVideo reads it to choose between starting at once and
     * preparing first.
     */
    private boolean mIsPrepared;
    /**
     * True when the data source is the temp file written from the cache, or once the background
     * caching thread has stored the video.
     */
    private boolean mIsCached;
    private VideoFileCache mVideoFileCache;

    private PlayStatusBar mStatusBar;
    private TextView mLoadingStatus;
    private RelativeLayout mPlayViewContainer;
    private RelativeLayout mStatusBarContainer;
    private LinearLayout mProgressLayout;

    // 回调
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            // Releases the player when the surface goes away; startPlayVideo rebuilds a player if
            // the surface returns.
            stopPlayVideo();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // Playback begins only here, because the player needs a surface to draw on.
            startPlayVideo();

        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case MsgId_Load_Video_Timeout:
                dismissLoadingView();
                mLoadingStatus.setText("网络不给力，请检查网络");
                mLoadingStatus.setVisibility(View.VISIBLE);
                break;
            case MsgId_Load_Video_Error:
                dismissLoadingView();
                popErrorDialog();
                mLoadingStatus.setText("该视频无法播放");
                mLoadingStatus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * True from onPlayStart until a stop or error; onConfigurationChanged re-lays out only while
     * it is set.
     */
    private boolean mIsPlayingVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_activity);
        initUI();
        mVideoFileCache = new VideoFileCache(this);
        // Runs before the URL is read, so the loading view and timeout are armed first; a missing
        // URL then reaches onPlayError, which cancels that timeout.
        onPlayCreate();
        // 包含请求参数的网址
        mVideoUrl = getIntent().getStringExtra("videoUrl");
        // On a decode failure the raw extra is kept; an empty extra is passed on unchanged, since
        // initPlayVideo rejects only null.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            try {
                // 把包含请求参数的网址解码
                mVideoUrl = URLDecoder.decode(mVideoUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        initPlayVideo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the activity releases the player and finishes, so playback is never resumed in
        // onResume.
        exitPlayVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The second exit after onPause does not release twice, because stopPlayVideo skips a null
        // player.
        exitPlayVideo();
    }

    private void initUI() {
        mStatusBarContainer = (RelativeLayout) findViewById(R.id.status_bar_container);
        mStatusBar = (PlayStatusBar) findViewById(R.id.play_status_bar);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview_playback);
        mLoadingStatus = (TextView) findViewById(R.id.tv_playvideo_status);
        mProgressLayout = (LinearLayout) findViewById(R.id.playvideo_progress_layout);
        mPlayViewContainer = (RelativeLayout) findViewById(R.id.play_video_layout);
        mPlayViewContainer.setBackgroundColor(Color.BLACK);
    }

    private void onPlayCreate() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mStatusBar.switchShowStatusBar(PlayStatusBar.PLAY_STATUS_BAR_HIDE);
        mIsPlayingVideo = false;
        showLoadingView();
        // Clearing before posting keeps at most one timeout pending.
        mHandler.removeMessages(MsgId_Load_Video_Timeout);
        mHandler.sendEmptyMessageDelayed(MsgId_Load_Video_Timeout, LOADING_VIDEO_TIMEOUT);
    }

    private void onPlayStart() {
        mHandler.removeMessages(MsgId_Load_Video_Timeout);
        dismissLoadingView();
        mStatusBar.switchShowStatusBar(PlayStatusBar.PLAY_STATUS_BAR_SMART_SHOW);
        mIsPlayingVideo = true;
    }

    private void onPlayStop() {
        mIsPlayingVideo = false;
        mHandler.removeMessages(MsgId_Load_Video_Timeout);
        dismissLoadingView();
        // Clears the keep-screen-on flag set in onPlayCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onPlayError() {
        mIsPlayingVideo = false;
        mHandler.removeMessages(MsgId_Load_Video_Timeout);
        mStatusBar.destroyStatusBar();
        // Removing the queued error before sending keeps at most one error message, and so one
        // dialog, pending.
        mHandler.removeMessages(MsgId_Load_Video_Error);
        mHandler.sendEmptyMessage(MsgId_Load_Video_Error);
    }

    /**
     * With the bar, taps on its container or the surface toggle it; without it, taps on the play
     * area or the bar exit.
     */
    private void initClickListener(boolean showStatusBar) {
        if (showStatusBar == true) {
            mStatusBarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatusBar.switchShowStatusBar(PlayStatusBar.PLAY_STATUS_BAR_TOGGLE);
                }
            });

            mSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatusBar.switchShowStatusBar(PlayStatusBar.PLAY_STATUS_BAR_TOGGLE);
                }
            });
        } else {
            mPlayViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPlayVideo();
                }
            });
            mStatusBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPlayVideo();
                }
            });
        }
    }

    // 初始化MediaPlayer，准备播放
    private void initPlayVideo(Context context) {
        Log.i(TAG, "videoUrl: " + mVideoUrl);
        if (mVideoUrl == null) {
            onPlayError();
            Log.w(TAG, "file path is null");
        } else {
            mIsCached = false;
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // On a cache hit the bytes are written to the fixed temp.mp4 in the cache dir and
                // played from there; each hit overwrites that same file.
                byte[] bt = mVideoFileCache.get(mVideoUrl);
                if (bt != null) {
                    String outputFile = context.getCacheDir() + File.separator + "temp.mp4";
                    getFileFromBytes(bt, outputFile);
                    mMediaPlayer.setDataSource(outputFile);
                    mIsCached = true;
                } else {
                    mMediaPlayer.setDataSource(mVideoUrl);
                }
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoPrepared(mp);
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returns true to mark the error as handled here after routing it to the
                        // error path.
                        onPlayError();
                        return true;
                    }
                });
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "MediaPlayer.prepare failed: " + e.getMessage(), e);
                // Any exception from setting the source or preparing ends in the same error path
                // as a bad URL.
                onPlayError();
            }
        }
    }

    private void videoPrepared(MediaPlayer mp) {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        int duration = mp.getDuration();

        Log.d(TAG, "videoWidth: " + mVideoWidth + "; videoHeight: " + mVideoHeight);
        Log.d(TAG, "duration: " + duration);

        // Any non-positive duration, width or height means the video cannot be laid out or timed,
        // so it is treated as unplayable.
        if ((duration <= 0) || (mVideoWidth <= 0) || (mVideoHeight <= 0)) {
            onPlayError();
        } else {
            // 短视频不显示状态栏
            if (duration < (SHORT_VIDEO_DURATION * 1000)) {
                initClickListener(false);
                mStatusBar.setVisibility(View.INVISIBLE);
            } else {
                initClickListener(true);
                // 初始化状态栏
                mStatusBar.initStatusBar(mp);
            }
            // Marks the player as prepared so that surface creation starts it directly without
            // preparing again.
            mIsPrepared = true;
            // 按视频宽高比设置播放区域大小
            setVideoView();
            // 缓存 （短视频缓存）
            if (!mIsCached && duration > 0 && duration < SHORT_VIDEO_DURATION * 1000) {
                // Short videos not yet cached are stored on a background thread so playback is not
                // blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoFileCache.put(mVideoUrl);
                        mIsCached = true;
                    }
                }).start();
            }
        }
    }

    // 保持视频宽高比，按屏幕大小设置播放区域
    private void setVideoView() {
        // Fits the video inside the screen while keeping its aspect ratio. Example: portrait
        // 1080x1920 (0.5625) with a 1280x720 video (1.778) gives width 1080 and height 607;
        // landscape 1920x1080 (1.778) with a 640x480 video (1.333) gives height 1080 and width
        // 1440.
        if ((mVideoWidth != 0) && (mVideoHeight != 0)) {
            float videoScale = ((float) mVideoWidth) * 1.0f / ((float) mVideoHeight);

            DisplayMetrics dm = new DisplayMetrics();
            PlayVideoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int xpx = dm.widthPixels;
            int ypx = dm.heightPixels;
            int videoWidth;
            int videoHeight;
            int screenWidth = xpx;
            int screenHeight = ypx;

            if (((float) screenWidth) * 1.0f / ((float) screenHeight) > videoScale) {
                videoHeight = screenHeight;
                videoWidth = (int) (((float) videoHeight) * videoScale + 0.5f);
            } else {
                videoWidth = screenWidth;
                videoHeight = (int) (((float) videoWidth) / videoScale);
            }
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            // A wider-than-tall screen centres the view horizontally; otherwise it is centred
            // vertically.
            if (xpx > ypx) {// 横屏时surfaceview水平居中
                layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {// 竖屏时surfaceview垂直居中
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            // The holder and callback are set up once; later calls, such as after rotation, only
            // resize.
            if (mSurfaceHolder == null) {
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mSurfaceHolder.addCallback(mCallback);
            }
            mSurfaceView.setLayoutParams(layoutParam);
        } else {
            onPlayError();
        }
    }

    /**
     * Stops and releases the player, clears the bar's pending messages, and closes the activity.
     */
    private void exitPlayVideo() {
        stopPlayVideo();
        mStatusBar.destroyStatusBar();
        finish();
    }

    private void stopPlayVideo() {
        if (mMediaPlayer != null) {
            onPlayStop();
            // Resetting the flag makes a rebuilt player go through prepareAsync before starting.
            mIsPrepared = false;
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void startPlayVideo() {
        try {
            // A player released when the surface was destroyed is rebuilt from the URL itself, not
            // from the cached temp file.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mVideoUrl);
            }
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // This replaces the error listener set in initPlayVideo and does not mark errors as
            // handled.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "onCompletion");
                    exitPlayVideo();
                }
            });

            if (mIsPrepared == false) {
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mIsPrepared = true;
                        onPlayStart();
                    }
                });
                // The start happens in onPrepared once preparation finishes, and that callback
                // also marks the player as prepared.
                mMediaPlayer.prepareAsync();
            } else {
                mMediaPlayer.start();
                onPlayStart();
            }
        } catch (Exception e) {
            // Failures here are only logged and do not reach the error dialog.
            Log.e(TAG, "play video failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes the surface for the new screen shape only while a video is playing.
        if (mIsPlayingVideo && mSurfaceView != null) {
            setVideoView();
        }
    }

    private void showLoadingView() {
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    private void dismissLoadingView() {
        mProgressLayout.setVisibility(View.INVISIBLE);
    }

    private void popErrorDialog() {
        AlibabaAlertDialog alertDialog = new AlibabaAlertDialog(this);
        alertDialog.setTitle("提示").setMessage("该视频无法播放");
        alertDialog.setOutsideTouchable(false);
        alertDialog.setPositiveButton("我知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the dialog closes the activity.
                        finish();
                    }
                }).show();

    }

    /**
     * Writes the bytes to the path, replacing any earlier file, and returns the File even if
     * writing failed; errors are only printed.
     */
    private File getFileFromBytes(byte[] bytes, String outputFile) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    // Closing the buffered stream also flushes it and closes the underlying file
                    // stream.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

}
