/*
 * Plays the video at a path taken from the launching intent, on a SurfaceView, using a MediaPlayer
 * that loops until the screen closes. The player's life is tied to the surface. surfaceCreated
 * builds and starts a new player, and surfaceDestroyed releases it, so the video starts again from
 * the beginning whenever the surface is recreated. Taps on the center area toggle pause and play.
 * Once preparation or playback fails, the isErrorVideo flag turns those taps into an error toast.
 * stopVideo is the single teardown path, and it may be called more than once.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

public class TaoWVPlayRecordVideoActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_back;
	/** 视频路径 */
	private String mVideoPath;

	private ImageView iv_playbutton;
	/** 单击小播放按钮动画 */
	private Animation anim_playbutton;
	private Handler mSafeHandler;
	private View rl_center;
	/**
	 * Set to true when preparation or playback fails and never cleared afterwards, so every later
	 * tap on the center area shows the error toast instead of touching the player.
	 */
	private boolean isErrorVideo = false;
	/** 视频播放的载体 */
	private SurfaceView sv_wvvideo;
	/** SurfaceView的holder */
	private SurfaceHolder mSurfaceHolder;
	/** MediaPlayer实例 */
	private MediaPlayer mMediaPlayer;
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// 创建时被调用
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 绑定 SurfaceView
			mSurfaceHolder = holder;
			// The MediaPlayer can only render once a surface exists, so playback starts here
			// rather than in onCreate.
			startVideo();
		}

		// 销毁时被调用
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			// The player is released together with its surface; the next surfaceCreated builds a
			// fresh one.
			stopVideo();
		}

		// 尺寸发生变化时被调用
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taorecorder_activity_taowvplayvideo);
		try {
			// The path can arrive as a "videoPath" query parameter of the intent URI; when the
			// intent also carries extras, their "videoPath" value replaces it.
			Uri uri = getIntent().getData();
			if (uri != null) {
				mVideoPath = uri.getQueryParameter("videoPath");
			}
		} catch (Exception e) {
		}
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mVideoPath = bundle.getString("videoPath");
			}
		} catch (Exception e) {
		}
		// Without a path there is nothing to play, so the activity closes.
		if (TextUtils.isEmpty(mVideoPath)) {
			finish();
		}
		sv_wvvideo = (SurfaceView) findViewById(R.id.sv_wvvideo);
		mSurfaceHolder = sv_wvvideo.getHolder();
		mSurfaceHolder.addCallback(surfaceCallback);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		rl_center = findViewById(R.id.rl_center);
		rl_center.setOnClickListener(this);
		mSafeHandler = new Handler();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_playbutton = (ImageView) findViewById(R.id.iv_playbutton);
	}

	private void startVideo() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						stopVideo();
						isErrorVideo = true;
						Toast.makeText(TaoWVPlayRecordVideoActivity.this,
								getString(R.string.taorecorder_videoerror),
								Toast.LENGTH_SHORT).show();
						return false;
					}
				});
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Looping is done by hand: on completion the same player seeks back to the
						// start and plays again, with the play icon hidden.
						mMediaPlayer.seekTo(0);
						mMediaPlayer.start();
						iv_playbutton.setVisibility(View.GONE);
					}
				});
		// 为MediaPlayer设置显示用的holder
		mMediaPlayer.setDisplay(mSurfaceHolder);
		boolean prepared = false;
		try {
			mMediaPlayer.setDataSource(mVideoPath);
			// prepare() blocks until the source is ready; any of the exceptions caught below
			// leaves prepared false.
			mMediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed preparation releases the half-built player and marks the video as bad, so later
		// taps only show the toast.
		if (!prepared) {
			stopVideo();
			isErrorVideo = true;
			Toast.makeText(TaoWVPlayRecordVideoActivity.this,
					getString(R.string.taorecorder_videoerror),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The fade animation is loaded once and reused on every later surface recreation.
		if (anim_playbutton == null) {
			anim_playbutton = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.taorecorder_alpha_hide);
			anim_playbutton.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After an error the icon must stay visible, so the end of the fade hides it
					// only for a working video.
					if (!isErrorVideo) {
						iv_playbutton.setVisibility(View.GONE);
					}
				}
			});
		}
		mMediaPlayer.start();
		// The play icon is shown and then faded out as a brief cue that playback has begun.
		iv_playbutton.setVisibility(View.VISIBLE);
		iv_playbutton.startAnimation(anim_playbutton);
	}

	private void stopVideo() {
		// The null check lets the error listener, surface destruction and onDestroy all call this;
		// only the first call releases the player.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// stop() is not allowed in the idle, initialized or error state.
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (iv_playbutton != null) {
			// A visible play icon marks the stopped state.
			iv_playbutton.setVisibility(View.VISIBLE);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		// Releases the player if the surface callback has not already done so, then drops any
		// pending handler messages.
		stopVideo();
		if (mSafeHandler != null) {
			mSafeHandler.removeCallbacksAndMessages(null);
			mSafeHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			// 返回
			finish();
		} else if (id == R.id.rl_center) {
			// 播放
			if (isErrorVideo || mMediaPlayer == null) {
				Toast.makeText(this, getString(R.string.taorecorder_videoerror),
						Toast.LENGTH_SHORT).show();
			} else {
				// Toggles playback; the play icon is visible while paused and hidden while
				// playing.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					iv_playbutton.setVisibility(View.VISIBLE);
				} else {
					mMediaPlayer.start();
					iv_playbutton.setVisibility(View.GONE);
				}
			}
		}
	}
}
