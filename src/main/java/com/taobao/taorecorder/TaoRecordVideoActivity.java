/*
 * Records a video as a series of camera clips, tracks their total length against a minimum and
 * maximum, then merges the clip files into one MP4 and opens TaoPlayRecordVideoActivity with it.
 * onCreate reads the intent extras and wires the views. onResume opens the camera with initCamera
 * and calls startPreview, but the preview and recorder only start once the preview surface also
 * exists. The touch listener starts and stops clips through startRecord and stopRecord, while a 25
 * ms timer runnable feeds elapsed time to ClipManager. Clip files are named
 * temp_<mVideoIndex>.mp4, so mVideoIndex must stay equal to the number of kept clips. A RESULT_OK
 * from the next screen is passed back to the caller; otherwise onDestroy sends an error broadcast.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.taorecorder.media.TaoMediaRecorder;
import com.taobao.taorecorder.util.CameraHelper;
import com.taobao.taorecorder.util.DensityUtil;
import com.taobao.taorecorder.util.FileUtils;
import com.taobao.taorecorder.util.MediaFileUtils;
import com.taobao.taorecorder.util.SystemUtil;
import com.taobao.taorecorder.view.CircularProgressDrawable;
import com.taobao.taorecorder.view.SizeChangedNotifier;
import com.taobao.taorecorder.view.recordline.ClipManager;
import com.taobao.taorecorder.view.recordline.RecorderTimeline;
import com.taobao.taorecorder.view.recordline.VideoBean;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class TaoRecordVideoActivity extends Activity implements View.OnClickListener, SizeChangedNotifier.Listener {

	// 跳转页面的requestcode
	private static final int IMPORT_VIDEO_REQUEST_CODE = 100;
	/**
	 * Request code for the preview screen; onActivityResult treats it the same as
	 * IMPORT_VIDEO_REQUEST_CODE.
	 */
	private static final int REQUEST_CODE_FOR_VIDEO_EDIT = 304;
	private SurfaceView mCameraPreview;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Created once in initMediaRecorder and reused after camera switches; its getFileDir() is the
	 * base directory for every clip path and the merged output.
	 */
	private TaoMediaRecorder mTaoMediaRecorder;////// 录制 视频

	/**
	 * Main-thread handler for the timer and long-press runnables. onDestroy sets it to null, and
	 * the merge thread's callback reads that as "activity gone".
	 */
	private Handler mSafeHandler;

	private ImageView iv_back, iv_ok, iv_camerarotate, iv_light;
	private RecorderTimeline mRecorderTimeline;
	/**
	 * Set only when a later screen returns RESULT_OK; while false, onDestroy sends the error
	 * broadcast.
	 */
	private boolean mSuccessBroadcast = false;

	/**
	 * 0 only when the "quality" extra is exactly "low", otherwise 1; passed unchanged to
	 * setQuality.
	 */
	private int _quality = 1;
	/**
	 * Milliseconds; onCreate clamps the extra to the range 8000 to 180000, and a non-positive
	 * value becomes 9000.
	 */
	private int _maxDuration = 9000;
	/**
	 * A max duration at or above 60000 ms selects long-video mode in setVideoType.
	 */
	private final int MinToMaxDuration = 60 * 1000;
	private final int MinMAXDuration = 8000;
	private final int MaxMAXDuration = 180000;
	private final int Type_ShortVideo = 0;
	private final int Type_LongVideo = 1;
	/**
	 * In short mode a clip records only while the button is held; in long mode a tap also starts a
	 * clip and the next tap stops it.
	 */
	private int mVideoType = Type_ShortVideo;

	private boolean isVideoRecording = false;
	/**
	 * 0 means the back camera and 1 the front, as rotateCamera and showIcon use it; passed to
	 * CameraHelper.openCamera.
	 */
	private int cameraPosition = 0;
	/**
	 * Used both as the requested preview size and as the divisor that scales the preview in
	 * onSizeChanged.
	 */
	private final int TargetPreviewSize = 480;
	/**
	 * Overwritten by setupPreviewSize, but the recorder reads these only when initMediaRecorder
	 * first creates it.
	 */
	private int mPreviewWidth = 640;
	private int mPreviewHeight = 480;

	private ImageView iv_Recorderbg, iv_Recorder, iv_notice_recordlimit;
	private Animation alpahAnimation, scaleAnimation;
	private final float Alpha_Disable = 0.5f;
	private final float Alpha_Enable = 1.0f;

	private View mProgressDialogView;
	private CircularProgressDrawable mProgressDrawable;
	private ImageView mProgressView;
	private TextView mProgressTextView;

	/**
	 * True between surfaceCreated and surfaceDestroyed. startPreview needs it, so whichever comes
	 * last, the surface callback or onResume, actually starts the preview.
	 */
	private boolean mSurfaceAcquired = false;
	private Camera mCamera;// 摄像头
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceAcquired = true;
			// Does nothing if the camera is not open yet; onResume starts the preview in that
			// case.
			startPreview();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceAcquired = false;
			// The camera is about to be released, which drops the flash, so the icon is reset to
			// match.
			if (iv_light != null)
				iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
			stopPreview();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.taorecorder_activity_recorder);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 读取画质与最长时长参数
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String str = bundle.getString("quality");
				if (TextUtils.isEmpty(str) || !"low".equals(str)) {
					_quality = 1;
				} else {
					_quality = 0;
				}

				// For example, 5000 becomes 8000, 0 becomes 9000, and 200000 becomes 180000. A
				// value of 60000 stays as it is and makes setVideoType choose long mode.
				_maxDuration = bundle.getInt("maxDuration", 9000);
				if (_maxDuration <= 0) {
					_maxDuration = 9000;
				} else if (_maxDuration < MinMAXDuration) {
					_maxDuration = MinMAXDuration;
				} else if (_maxDuration > MaxMAXDuration) {
					_maxDuration = MaxMAXDuration;
				}
			}
		} catch (Exception e) {
		}
		// On an unsupported device no views are set up before finish(); onDestroy null-checks each
		// field and still sends the error broadcast.
		if (checkIsUnSupportVersion()) {
			Toast.makeText(
					this,
					getString(R.string.taorecorder_notsupport),
					Toast.LENGTH_SHORT).show();

			this.finish();
		} else {
			// Must run after _maxDuration is clamped, because the mode depends on it.
			setVideoType();
			mSafeHandler = new Handler();
			SizeChangedNotifier frame = (SizeChangedNotifier) findViewById(R.id.camera_frame);
			frame.setOnSizeChangedListener(this);

			mCameraPreview = (SurfaceView) findViewById(R.id.camera_view);
			mSurfaceHolder = mCameraPreview.getHolder();
			mSurfaceHolder.addCallback(surfaceCallback);
			// Older Android releases require the push-buffers surface type for a camera preview.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mAudioManager = (AudioManager) getApplication().getSystemService(
					Context.AUDIO_SERVICE);

			// Runs after mAudioManager is assigned, because requestAudioFocus uses it.
			requestAudioFocus();
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			iv_light = (ImageView) findViewById(R.id.iv_light);
			iv_light.setOnClickListener(this);
			iv_camerarotate = (ImageView) findViewById(R.id.iv_camerarotate);
			iv_camerarotate.setOnClickListener(this);

			mClipManager = new ClipManager();
			mClipManager.setMaxDuration(_maxDuration);
			// Clips must total 3000 ms before iv_ok leads on to the merge.
			mClipManager.setMinDuration(3000);
			mRecorderTimeline = new RecorderTimeline(
					findViewById(R.id.record_timeline), mClipManager);
			btn_delete_last_clip = (CheckBox) findViewById(R.id.btn_delete_last_clip);
			btn_delete_last_clip.setOnClickListener(this);
			// Delete and OK start dimmed because there is no clip yet.
			btn_delete_last_clip.setAlpha(Alpha_Disable);
			iv_Recorderbg = (ImageView) findViewById(R.id.iv_Recorderbg);
			// Recording is driven entirely by touches on the background view of the record button.
			iv_Recorderbg.setOnTouchListener(Recorder_OnTouchListener);
			iv_Recorder = (ImageView) findViewById(R.id.iv_Recorder);
			iv_ok = (ImageView) findViewById(R.id.iv_ok);
			iv_ok.setOnClickListener(this);
			iv_ok.setAlpha(Alpha_Disable);

			alpahAnimation = AnimationUtils.loadAnimation(this,
					R.anim.taorecorder_alpha_reverse);
			scaleAnimation = AnimationUtils.loadAnimation(this,
					R.anim.taorecorder_scale_reverse);
			initProgressDialog();

			tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
			mFormatBuilder = new StringBuilder();
			// The formatter appends to mFormatBuilder, so setRecordTime and setEndingTime clear
			// the builder before each format.
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

			iv_notice_recordlimit = (ImageView) findViewById(R.id.iv_notice_recordlimit);
			mTaoRecorderGuideController = new TaoRecorderGuideController(this,
					mVideoType);
			mTaoRecorderGuideController
					.showGuide(0);
		}
	}

	private boolean checkIsUnSupportVersion() {
		// The device counts as unsupported if any one of these holds: the CPU is not ARMv7, the
		// model is flagged special, the phone is low-end, or the SD card is unavailable.
		return !SystemUtil.isArmV7CpuType() || SystemUtil.isSpecialMobileType()
				|| SystemUtil.isLowPhone(this)
				|| !MediaFileUtils.checkSDCardAvailable();
	}

	private void setVideoType() {
		// For example, 60000 selects long mode and 59999 selects short mode.
		if (_maxDuration >= MinToMaxDuration) {
			mVideoType = Type_LongVideo;
		} else {
			mVideoType = Type_ShortVideo;
		}
	}

	private void startPreview() {
		// Called from surfaceCreated, onResume and rotateCamera; it proceeds only when the camera
		// is open and the surface is ready.
		if (mCamera == null || mSurfaceAcquired == false)
			return;

		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			// If the preview fails, the recorder is not prepared for this camera.
			return;
		}
		Camera.Parameters cameraParams = mCamera.getParameters();
		// Autofocus is triggered once, with no callback, only when the camera is in auto focus
		// mode.
		if (Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParams.getFocusMode())) {
			mCamera.autoFocus(null);
		}
		// Each successful preview start prepares the recorder again with the current camera and
		// its position, so switching cameras rebinds it.
		startCollect();
	}

	private TaoRecorderGuideController mTaoRecorderGuideController;

	private void startCollect() {
		initMediaRecorder();
		mTaoMediaRecorder.prepareCamera(mCamera);
		mTaoMediaRecorder.setOrientationHintByCameraPostion(cameraPosition);
		try {
			// Exceptions from prepare are printed and otherwise ignored.
			mTaoMediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMediaRecorder() {
		// Runs only on the first call, so the video size is the preview size chosen for the first
		// opened camera.
		if (mTaoMediaRecorder == null) {
			mTaoMediaRecorder = new TaoMediaRecorder(this);
			mTaoMediaRecorder
					.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mTaoMediaRecorder
					.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mTaoMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mTaoMediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mTaoMediaRecorder
					.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mTaoMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);
			mTaoMediaRecorder.setQuality(_quality);
		}
	}

	private void openCameraError() {
		Toast.makeText(
				this,
				getString(R.string.taorecorder_opencameraerror),
				Toast.LENGTH_SHORT).show();
		finish();
	}

	private void initCamera() {
		// A null camera means it could not be opened; the activity shows a toast and finishes.
		mCamera = CameraHelper.openCamera(cameraPosition);
		if (mCamera == null) {
			openCameraError();
			return;
		}
		final Camera.Parameters parameters = mCamera.getParameters();
		setupPreviewSize(parameters);
		// set up the focus area
		CameraHelper.setFocusArea(parameters, new Rect(-100, -100, 100, 100));
		// set preview frame rate
		CameraHelper.setPreviewFrameRate(parameters, 20);
		CameraHelper.setFocusMode(parameters);
		// Rotates the preview 90 degrees for portrait display.
		mCamera.setDisplayOrientation(90);
		// All the parameter changes above take effect together in this single call.
		mCamera.setParameters(parameters);
	}

	private void setupPreviewSize(Camera.Parameters camera_params) {
		Camera.Size valid_size = null;
		// valid_size is always null here, so the lookup always runs.
		if (valid_size == null) {
			Camera.Size[] size_list = CameraHelper.choosePreviewSize(
					camera_params, TargetPreviewSize, TargetPreviewSize);
			// Uses the first candidate close to 480x480; if there are none, it falls back to the
			// camera's current preview size.
			if (size_list.length == 0) {
				valid_size = camera_params.getPreviewSize();
			} else {
				valid_size = size_list[0];
			}
		}
		mPreviewWidth = valid_size.width;
		mPreviewHeight = valid_size.height;
		camera_params.setPreviewSize(valid_size.width, valid_size.height);
	}

	private CheckBox btn_delete_last_clip;
	private ClipManager mClipManager;

	/**
	 * Stops the recorder and then releases the camera. Setting mCamera to null is what lets
	 * initCamera open it again.
	 */
	private void stopPreview() {
		if (mTaoMediaRecorder != null) {
			mTaoMediaRecorder.stop();
			isVideoRecording = false;
		}
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Number of kept clip files, which is also the index in the next clip's name. After two clips
	 * it is 2, so the next clip writes temp_2.mp4 and a merge reads temp_0 and temp_1.
	 */
	private int mVideoIndex = 0;
	private boolean isUserPress = false;
	private boolean isLongPress = false;
	/**
	 * Posted 250 ms after ACTION_DOWN and cancelled on ACTION_UP, so it runs only if the finger is
	 * still down; it then starts a long-press clip.
	 */
	private Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (isVideoRecording == false && mTaoMediaRecorder.canStartRecord()) {
				isLongPress = true;
				startRecord();
			}
		}
	};

	private String getLastOutputFile() {
		return "temp_" + mVideoIndex + ".mp4";
	}

	/**
	 * In short mode, releasing before 250 ms does nothing and releasing after a long press stops
	 * the clip. In long mode, a short tap starts a clip and the next ACTION_DOWN stops it.
	 */
	private final View.OnTouchListener Recorder_OnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if (isUserPress == false) {// 第一次按下的时候
					// That stop happens on ACTION_DOWN with isUserPress still false, so the
					// matching ACTION_UP only resets the flags.
					if (isVideoRecording && Type_LongVideo == mVideoType) {
						stopRecord();
						break;
					} else {
						isUserPress = true;
					}
				}
				mSafeHandler.postDelayed(mLongPressRunnable, 250);
			}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (isUserPress) {
					mSafeHandler.removeCallbacks(mLongPressRunnable);
					if (isLongPress) {
						if (isVideoRecording) {
							stopRecord();
						}
					} else {
						if (isVideoRecording == false
								&& mTaoMediaRecorder.canStartRecord()) {
							// A short tap in short mode starts nothing.
							if (Type_LongVideo == mVideoType) {
								startRecord();
							}
						}
					}
				}
				isUserPress = false;
				isLongPress = false;
			}
				break;
			}
			// Consumes every event so the view receives the whole gesture.
			return true;
		}
	};

	// 计时
	private long startTime = 0;
	private TextView tv_recordtime;
	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;
	/**
	 * Polls every 25 ms. startTime stays 0 until the recorder reports it is recording, so the
	 * start-up delay is not counted. The runnable stops rescheduling itself once ClipManager
	 * reports the maximum was reached.
	 */
	private Runnable _runnableTimer = new Runnable() {
		public void run() {
			if (mTaoMediaRecorder == null)
				return;
			if (startTime == 0 && !mTaoMediaRecorder.isRecording()) { // 中间第1毫秒图像和声音未准备好时，不计时
				mSafeHandler.postDelayed(this, 25);
				return;
			} else if (startTime == 0) {
				startTime = System.currentTimeMillis();
			}
			// Milliseconds since the recorder actually began this clip.
			long currentTime = System.currentTimeMillis() - startTime;
			mClipManager.onRecordFrame(currentTime);
			setRecordTime();

			if (mClipManager.isMinDurationReached()) {
				mTaoRecorderGuideController
						.showGuide(2);
				iv_ok.setBackgroundResource(R.drawable.taorecorder_ok_pressed);
			}
			if (mClipManager.isMaxDurationReached()) {
				onMaxDurationReached();
			} else {
				mSafeHandler.postDelayed(this, 25);
			}
		}
	};

	private TranslateAnimation anim_mintime_notice;// 动画，提示最短要求是否已经满足
	/**
	 * The first clip shows guide 1; every later clip shows guide 4.
	 */
	private boolean isFirstStartRecord = true;

	private void startRecord() {
		hideIcon();
		btn_delete_last_clip.setChecked(false);
		mClipManager.setLastClipSelected(false);

		// When ClipManager reports isReachJumpTime, the clips are merged instead of starting a new
		// one.
		if (mClipManager.isReachJumpTime()) {
			toTaoPlayRecordVideoActivity();
			isVideoRecording = false;
		} else {
			if (isFirstStartRecord) {
				mTaoRecorderGuideController
						.showGuide(1);
				isFirstStartRecord = false;
			} else {
				mTaoRecorderGuideController
						.showGuide(4);
			}
			VideoBean vb = new VideoBean();
			// The same getLastOutputFile name is passed to setOutputFile below, which ties this
			// path to the recorder's file.
			vb.videoFile = mTaoMediaRecorder.getFileDir() + File.separator
					+ getLastOutputFile();
			mClipManager.onRecordStarted(vb);

			// Reset so that _runnableTimer waits for the recorder again before it starts timing.
			startTime = 0;
			if (mSafeHandler != null) {
				mSafeHandler.post(_runnableTimer);
			}
			mRecorderTimeline.stopAnim();

			// A tap-started clip in long mode shows a static background; a held clip shows the
			// pulsing animations. stopRecord undoes whichever one was used.
			if (mVideoType == Type_LongVideo && !isLongPress) {
				iv_Recorder
						.setBackgroundResource(R.drawable.taorecorder_layerlist_bg);
			} else {
				iv_Recorderbg.startAnimation(scaleAnimation);
				iv_Recorder.startAnimation(alpahAnimation);
			}

			mTaoMediaRecorder.setOutputFile(getLastOutputFile());
			mTaoMediaRecorder.start();
			// Set after start; onClick ignores every button while this is true.
			isVideoRecording = true;
		}
	}

	private void stopRecord() {
		showIcon();
		mTaoRecorderGuideController
				.showGuide(3);
		mClipManager.onRecordPaused();
		if (mSafeHandler != null) {
			mSafeHandler.removeCallbacks(_runnableTimer);
		}
		// The timeline animation resumes only while the record button is visible and the maximum
		// is not reached.
		if (iv_Recorder.isShown() && !mClipManager.isMaxDurationReached()) {
			mRecorderTimeline.startAnim();
		} else {
			mRecorderTimeline.stopAnim();
		}

		if (mVideoType == Type_LongVideo && !isLongPress) {
			iv_Recorder
					.setBackgroundResource(R.drawable.taorecorder_record_ovalbg);
		} else {
			iv_Recorderbg.clearAnimation();
			iv_Recorder.clearAnimation();
		}

		// Incremented before the short-clip check, so delete_last_clip can decrement it again and
		// keep it equal to the clip count.
		mVideoIndex++;
		mTaoMediaRecorder.stop();

		// A clip that ClipManager reports as too short is discarded at once.
		if (mClipManager.isLastClipMinTime()) {
			delete_last_clip();
		}
		btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());

		isVideoRecording = false;

		// With 200 ms or less left, recording ends and the merge begins; at 50 ms or less the
		// label shows the full maximum. For example, with a 9000 ms maximum and 8960 ms recorded,
		// 40 ms remain, so the label reads "9.0 秒".
		if (mClipManager.getRemainingDuration() <= 200) {
			if (mClipManager.getRemainingDuration() <= 50) {// 时间已到，显示最长时长
				setEndingTime();
			}
			toTaoPlayRecordVideoActivity();
		}
	}

	private void onMaxDurationReached() {
		isVideoRecording = false;
		stopRecord();
	}

	private void setRecordTime() {
		// For example, 4567 ms gives 4567/1000 = 4 and (4567/100)%10 = 5, so "4.5 秒". A value
		// below 0 or above the maximum leaves the label unchanged.
		int totaltime = mClipManager.getDuration();// 获取当前的时长
		if (totaltime < 0 || totaltime > _maxDuration)
			return;

		mFormatBuilder.setLength(0);
		String stime = mFormatter.format("%d.%d 秒", totaltime / 1000,
				(totaltime / 100) % 10).toString();
		tv_recordtime.setText(stime);
	}

	private void setEndingTime() {
		// totaltime equals the clamped maximum, so the check always passes; 180000 shows "180.0
		// 秒".
		int totaltime = _maxDuration;// 最长时间
		if (totaltime < 0 || totaltime > _maxDuration)
			return;
		mFormatBuilder.setLength(0);
		String stime = mFormatter.format("%d.%d 秒", totaltime / 1000,
				(totaltime / 100) % 10).toString();
		tv_recordtime.setText(stime);
	}

	private AudioManager mAudioManager;

	@Override
	public void onResume() {
		super.onResume();
		// 视频部分
		if (!mClipManager.isMaxDurationReached()) {
			mRecorderTimeline.startAnim();
		}
		// The camera is opened again on every resume because onPause released it.
		initCamera();
		startPreview();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A clip in progress is finished and kept through stopRecord before the camera is
		// released.
		if (isVideoRecording) {
			stopRecord();
		}

		mRecorderTimeline.stopAnim();
		iv_Recorderbg.clearAnimation();
		iv_Recorder.clearAnimation();
		stopPreview();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		abandonAudioFocus();
		if (alpahAnimation != null) {
			alpahAnimation.cancel();
			alpahAnimation.reset();
			alpahAnimation = null;
		}
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			scaleAnimation.reset();
			scaleAnimation = null;
		}
		if (mRecorderTimeline != null)
			mRecorderTimeline.destory();

		if (mSafeHandler != null) {
			// Drops any pending timer or long-press runnable. The null handler also tells the
			// merge thread not to open the next screen.
			mSafeHandler.removeCallbacksAndMessages(null);
			mSafeHandler = null;
		}
		if (!mSuccessBroadcast)
			sendErrorBroadcast();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// No button responds while a clip is recording.
		if (isVideoRecording)
			return;

		int i = v.getId();
		if (i == R.id.iv_back) {
			pressback();
		} else if (i == R.id.iv_light) {// 切换闪光灯
			changeLight();
		} else if (i == R.id.iv_camerarotate) {// 切换摄像头
			rotateCamera();
		} else if (i == R.id.btn_delete_last_clip) {
			click_delete_last_clip();
		} else if (i == R.id.iv_ok) { // 完成
			// Before the minimum is reached, OK only bounces the limit notice, and devices flagged
			// by isErrorAnimationMobile do not get even that.
			if (mClipManager.isMinDurationReached()) { // 跳转到下一页面
				toTaoPlayRecordVideoActivity();
			} else if (!SystemUtil.isErrorAnimationMobile()) {// 除了部分手机的所有手机，都需要做动画，提示录制门槛
				showMinTimeNotice();
			}

		}
	}

	private void showMinTimeNotice() {
		if (!iv_notice_recordlimit.isShown()) {
			// 页面上端的要求提示
			if (anim_mintime_notice == null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int screenwidth = metric.widthPixels; // 获取宽度像素
				int videowidth = iv_notice_recordlimit.getWidth();
				// All integer arithmetic. For example, a minimum of 3000, a width of 1080, a
				// maximum of 9000 and a notice 60 px wide give 3000*1080/9000 - 30 = 330.
				float _x = mClipManager.getMinDuration() * screenwidth
						/ mClipManager.getMaxDuration() - videowidth / 2;
				// Keeps x fixed and bounces from -30 to 0, 500 ms each way, reversing over 5
				// repeats; onAnimationEnd then hides the notice.
				anim_mintime_notice = new TranslateAnimation((int) _x,
						(int) _x, -30, 0);
				anim_mintime_notice
						.setDuration(500);
				anim_mintime_notice.setRepeatCount(5);
				anim_mintime_notice.setRepeatMode(Animation.REVERSE);
				anim_mintime_notice
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								iv_notice_recordlimit.setVisibility(View.INVISIBLE);
							}
						});
			}
			iv_notice_recordlimit.setVisibility(View.VISIBLE);
			iv_notice_recordlimit.startAnimation(anim_mintime_notice);
		}
	}

	private void changeLight() {
		Camera.Parameters parameters = mCamera.getParameters();
		// Reads the camera's current flash state and sets the opposite one.
		if (CameraHelper.getFlashlightOn(parameters)) {
			CameraHelper.setFlashlightMode(parameters, false);
			iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
		} else {
			CameraHelper.setFlashlightMode(parameters, true);
			iv_light.setImageResource(R.drawable.taorecorder_flashlight_active);
		}
		mCamera.setParameters(parameters);
	}

	private void rotateCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		int cameraCount = Camera.getNumberOfCameras();
		// Looks for a camera facing the other way; if none exists, nothing changes. initCamera and
		// startPreview then reopen the camera and prepare the recorder again.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraPosition == 0) {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
					cameraPosition = 1;
					initCamera();
					startPreview();
					// The front camera gets no flash toggle.
					iv_light.setVisibility(View.INVISIBLE);
					break;
				}
			} else {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
					cameraPosition = 0;
					initCamera();
					startPreview();
					iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
					iv_light.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	private void click_delete_last_clip() {
		// Deleting takes two clicks. The first checks the box and marks the last clip as selected;
		// the second, which unchecks it, removes the clip.
		if (btn_delete_last_clip.isChecked()) {
			mTaoRecorderGuideController
					.showGuide(5);
			mClipManager.setLastClipSelected(true);
		} else {
			mTaoRecorderGuideController
					.showGuide(6);
			delete_last_clip();
		}
	}

	private void delete_last_clip() {
		mClipManager.removeLastClip();
		// Keeps the count in step with the clips, so the next clip reuses the removed clip's file
		// name.
		mVideoIndex--;

		// The record button stays disabled only if the maximum is still reached after the removal.
		if (mClipManager.isMaxDurationReached()) {
			iv_Recorder.setEnabled(false);

			iv_Recorder.setAlpha(Alpha_Disable);
			iv_Recorderbg.setAlpha(Alpha_Disable);

		} else {
			iv_Recorder.setEnabled(true);
			iv_Recorder.setAlpha(Alpha_Enable);
			iv_Recorderbg.setAlpha(Alpha_Enable);
		}
		mRecorderTimeline.stopAnim();
		// Restarts the timeline animation so it reflects the shorter clip list.
		mRecorderTimeline.startAnim();
		if (mClipManager.isMinDurationReached()) {
			iv_ok.setBackgroundResource(R.drawable.taorecorder_ok_pressed);
			iv_ok.setAlpha(Alpha_Enable);
		} else {
			iv_ok.setBackgroundResource(R.drawable.taorecorder_ok_normal);
			iv_ok.setAlpha(Alpha_Disable);
		}
		btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());

		if (mClipManager.isEmpty()) {
			btn_delete_last_clip.setAlpha(Alpha_Disable);
		} else {
			btn_delete_last_clip.setAlpha(Alpha_Enable);
		}
		setRecordTime();
	}

	/**
	 * Merges on a background thread and returns to the main thread to open the preview screen. The
	 * progress overlay it shows also blocks the back key until the merge finishes.
	 */
	private void toTaoPlayRecordVideoActivity() {
		// 进入预览页面
		showIcon();
		mTaoRecorderGuideController
				.setGuideFirst(this);
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 合并视频，传递给预览页面
				String input[] = new String[mVideoIndex];
				// Reads temp_0 to temp_(mVideoIndex-1) in order; if mVideoIndex is 0, the input
				// array is empty.
				for (int i = 0; i < mVideoIndex; i++) {
					input[i] = mTaoMediaRecorder.getFileDir()
							+ File.separator + "temp_" + i
							+ ".mp4";
				}
				final String tempVideoPath = mTaoMediaRecorder.getFileDir()
						+ File.separator + "temp_output.mp4";
				// Removes any earlier merge result before it is written again.
				FileUtils.deleteFile(tempVideoPath);
				MediaEncoderMgr.mergeMp4Files(input, tempVideoPath);

				// Copied before use, because onDestroy can set the field to null while the merge
				// runs.
				final Handler handler = mSafeHandler;
				if (handler == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because onDestroy may run between the
						// post and this run.
						if (mSafeHandler == null)
							return;
						dismissProgressDialog();
						Intent intent = new Intent(TaoRecordVideoActivity.this,
								TaoPlayRecordVideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putCharSequence("tempVideoPath", tempVideoPath);
						intent.putExtras(bundle);
						startActivityForResult(intent,
								REQUEST_CODE_FOR_VIDEO_EDIT);
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_FOR_VIDEO_EDIT == requestCode ||
				IMPORT_VIDEO_REQUEST_CODE == requestCode) {
			// Only RESULT_OK passes data back and finishes; any other result leaves the user on
			// this screen to keep recording.
			if (Activity.RESULT_OK == resultCode) {
				mSuccessBroadcast = true;
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	private void pressback() {
		if (!isVideoRecording) {
			// With no clips the screen closes at once; otherwise a dialog asks for confirmation,
			// and confirming deletes the temporary files.
			if (mClipManager.isEmpty()) {
				this.finish();
			} else {
				showDialog(DLG_CONFIRM_QUIT);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, and it is ignored while the progress overlay shows.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mProgressDialogView == null
					|| !mProgressDialogView.isShown()) {
				pressback();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void requestAudioFocus() {
		// The listener below does nothing for any focus change.
		mAudioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus() {
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
		}
	}

	private static final int DLG_CONFIRM_QUIT = 1;

	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {

				break;
			}
			case AudioManager.AUDIOFOCUS_GAIN: {

				break;
			}
			case AudioManager.AUDIOFOCUS_LOSS: {
				break;
			}
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
				break;
			}
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
				break;
			}
			}
		}
	};

	/**
	 * Only DLG_CONFIRM_QUIT builds a dialog; any other id returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog dlg = null;
		switch (id) {
		case DLG_CONFIRM_QUIT: {
			dlg = new AlertDialog.Builder(this)
					.setMessage(R.string.taorecorder_dlg_record_quit_message)
					.setPositiveButton(
							R.string.taorecorder_dlg_record_quit_confirm,
							_QuitDialogOnClickListener)
					.setNegativeButton(
							R.string.taorecorder_dlg_record_quit_cancel,
							_QuitDialogOnClickListener)
					.create();
		}
			break;
		}
		return dlg;
	}

	private final DialogInterface.OnClickListener _QuitDialogOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Confirming deletes all files in the recorder directory before closing;
				// cancelling only dismisses the dialog.
				FileUtils.clearTempFiles(mTaoMediaRecorder.getFileDir());
				TaoRecordVideoActivity.this.finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
		// For example, a 1080x1080 frame gives a scale of 2.25 on each axis, so the surface
		// becomes 480*2.25 = 1080 wide and 640*2.25 = 1440 tall, anchored at the top-left.
		final float scale_x = (float) w / TargetPreviewSize;
		final float scale_y = (float) h / TargetPreviewSize;
		// Skips zero-sized frames, which would give a zero-sized surface.
		if (scale_x == 0.0f || scale_y == 0.0f) {
			return;
		}

		// Fixed at 90 to match setDisplayOrientation, so the switch always swaps to 480x640. These
		// constants, not mPreviewWidth and mPreviewHeight, set the aspect ratio.
		final int orientation = 90;
		final int preview_width = 640;
		final int preivew_height = 480;
		int surface_width, surface_height;
		switch (orientation) {
		case 90:
		case 270:
			surface_width = preivew_height;
			surface_height = preview_width;
			break;
		default:
			surface_width = preview_width;
			surface_height = preivew_height;
			break;
		}

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCameraPreview
				.getLayoutParams();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.width = (int) ((float) surface_width * scale_x);
		lp.height = (int) ((float) surface_height * scale_y);
		lp.setMargins(0, 0, 0, 0);

		mCameraPreview.setLayoutParams(lp);
	}

	private void sendErrorBroadcast() {
		// Sent as a local broadcast only from onDestroy, when no later screen returned RESULT_OK.
		Intent intent = new Intent("com.taobao.taorecorder.action.error_action");
		intent.putExtra("errorCode", "2002");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	// ///////////////////////////////// fullScreenProgress
	private void initProgressDialog() {
		mProgressDialogView = findViewById(R.id.view_dialog);
		// A white spinner with a 2 dp stroke.
		int strokeWidth = DensityUtil.dip2px(this, 2.0f);

		mProgressDrawable = new CircularProgressDrawable(0xFFFFFFFF,
				strokeWidth);
		mProgressView = (ImageView) findViewById(R.id.taorecorder_uik_circularProgress);
		mProgressTextView = (TextView) findViewById(R.id.taorecorder_uik_progressText);
		mProgressView.setImageDrawable(mProgressDrawable);

		mProgressTextView.setText(getString(R.string.taorecorder_doing));
	}

	private void showProgressDialog() {
		// Showing starts the spinner and dismissing stops it; the visibility checks keep start and
		// stop paired.
		if (mProgressDialogView != null && !mProgressDialogView.isShown()) {
			mProgressDrawable.start();
			mProgressDialogView.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialogView != null && mProgressDialogView.isShown()) {
			mProgressDialogView.setVisibility(View.GONE);
			mProgressDrawable.stop();
		}
	}

	/**
	 * While recording, the back, flash and rotate buttons are hidden and delete and OK are dimmed;
	 * showIcon reverses this.
	 */
	private void hideIcon() {
		iv_back.setVisibility(View.INVISIBLE);
		iv_light.setVisibility(View.INVISIBLE);
		iv_camerarotate.setVisibility(View.INVISIBLE);
		btn_delete_last_clip.setAlpha(Alpha_Disable);
		iv_ok.setAlpha(Alpha_Disable);
	}

	private void showIcon() {
		iv_back.setVisibility(View.VISIBLE);
		iv_camerarotate.setVisibility(View.VISIBLE);
		btn_delete_last_clip.setAlpha(Alpha_Enable);
		if (mClipManager.isMinDurationReached()) {
			iv_ok.setAlpha(Alpha_Enable);
		} else {
			iv_ok.setAlpha(Alpha_Disable);
		}
		// The flash icon appears only for the back camera, position 0.
		if (cameraPosition == 0) {
			iv_light.setVisibility(View.VISIBLE);
		} else {
			iv_light.setVisibility(View.INVISIBLE);
		}
	}

}
