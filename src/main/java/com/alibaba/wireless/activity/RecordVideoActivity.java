/*
 * Records video from the camera as a series of MP4 clips and merges them into one file that is
 * handed to a publish screen. onCreate reads the quality and activity extras, starts an
 * asynchronous permission check and wires up the views. onResume opens the camera, and
 * startPreview, reached from onResume or from the surface callback, starts the preview and
 * prepares the recorder; onPause ends any running clip and releases the camera. Touches on the
 * record button start and stop clips, each written as temp_<mVideoIndex>.mp4, tracked by
 * ClipManager, drawn by RecorderTimeline and timed by a 25 ms handler loop. Confirming, or
 * ClipManager reporting its jump time, merges clips temp_0 to temp_{n-1} on a pool thread and
 * opens PublishVideoActivity.
 */
package com.alibaba.wireless.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.model.ActiveModel;
import com.alibaba.wireless.util.AuthCheckTask;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.FileUtils;
import com.taobao.media.MediaEncoderMgr;
import com.taobao.taorecorder.media.TaoMediaRecorder;
import com.taobao.taorecorder.util.CameraHelper;
import com.taobao.taorecorder.util.DensityUtil;
import com.taobao.taorecorder.util.MediaFileUtils;
import com.taobao.taorecorder.util.SystemUtil;
import com.taobao.taorecorder.view.CircularProgressDrawable;
import com.taobao.taorecorder.view.SizeChangedNotifier;
import com.taobao.taorecorder.view.recordline.ClipManager;
import com.taobao.taorecorder.view.recordline.RecorderTimeline;
import com.taobao.taorecorder.view.recordline.VideoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 视频录制，分段录制后合并输出
 */
public class RecordVideoActivity extends Activity implements View.OnClickListener,
											SizeChangedNotifier.Listener {
	
	/**
	 * Folder for the merged output videos; the per-clip temp files live in the recorder's own
	 * directory instead (getFileDir).
	 */
	public static final String VIDEO_SAVE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "alibaba_video";
	
	/**
	 * Request code for SortVideoActivity; onActivityResult accepts it or
	 * REQUEST_CODE_FOR_VIDEO_EDIT, and only with RESULT_OK.
	 */
	private static final int IMPORT_VIDEO_REQUEST_CODE = 100;
	private static final int REQUEST_CODE_FOR_VIDEO_EDIT = 304;
	
	//录制的视频质量
    private int _quality = 1;
    
    //录制最长时间
    private int _maxDuration = 30000;
    
    /**
     * Threshold for setVideoType: a max duration at or above this value selects long-video mode.
     * MinDuration and MAXDuration are passed to ClipManager in onCreate.
     */
    private final int DEFAUTMaxDuration = 10000; //默认最长录制时长
    private final int MinDuration = 8000; //最短视频录制时长
    private final int MAXDuration = 30000;
    /**
     * Type_LongVideo allows tap-to-start and tap-to-stop recording on top of long press;
     * Type_ShortVideo records only while the button is held.
     */
    private final int Type_ShortVideo = 0; //短视频
    private final int Type_LongVideo = 1;  //长视频
    
    /**
     * setVideoType runs while _maxDuration still holds its initial 30000, and 30000 >= 10000, so
     * the type becomes Type_LongVideo.
     */
    private int mVideoType = Type_ShortVideo;
    private boolean isVideoRecording = false;
    /**
     * 0 means the back camera and 1 the front camera, as rotateCamera sets them; the value is
     * passed to CameraHelper and to the recorder's orientation hint.
     */
    private int cameraPosition = 0;
    
    /**
     * Overwritten by setupPreviewSize with the size the camera actually accepted. The recorder
     * reads both fields once, when initMediaRecorder first creates it.
     */
    private int mPreviewWidth = 640;  //相机预览宽度，尽量调近硬件支持的分辨率
    private int mPreviewHeight = 480; //相机预览高度，尽量调近硬件支持的分辨率
    
    private final float Alpha_Disable = 0.5f;
    private final float Alpha_Enable = 1f;
    
    private SurfaceView mCameraPreview; //相机预览基类
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. startPreview needs this flag and an
     * open camera, so preview starts from whichever of onResume or surfaceCreated happens second.
     */
    private boolean mSurfaceAcquired = false;
    private Camera mCamera;
    
    private TaoMediaRecorder mTaoMediaRecorder;
    private ClipManager mClipManager;//分段视频管理者
    /**
     * Draws the clip segments from mClipManager; its animation runs only while idle and not at max
     * duration.
     */
    private RecorderTimeline mRecorderTimeline;
    /**
     * Overlay shown during merging; while it is visible, onBackPressed ignores the back key.
     */
    private View mProgressDialogView;
    private CircularProgressDrawable mProgressDrawable;
    
    
    /**UI相关**/
    private CheckBox btn_delete_last_clip; //删除pian段
    private Button local; //本地视频
    private ImageView iv_ok, iv_back, iv_light, iv_camerarotate; //btnok,返回，开闪光灯，旋转相机
    private ImageView iv_Recorderbg, iv_Recorder;
    private Animation alpahAnimation;
    private Animation scaleAnimation;
    
    /**
     * Buffer behind mFormatter. Formatter appends to it, so setRecordTime clears it before each
     * format.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private TextView tv_recordtime; //录制时间
    
    /**
     * 顺序递增，用以合并视频的按顺序排放MP4文件,
     * 也是onPause的时候停止当前段视频,并且递增一次
     * **/
    private int mVideoIndex = 0; //段视频数量
    
    /**
     * 定义touch的点击间隔时长，超时则开始录制，
     * 实现长按录制的目的
     */
    private boolean isUserPress = false;
    /**
     * Set by mLongPressRunnable after a 250 ms hold. It makes ACTION_UP stop the clip instead of
     * treating the touch as a tap, and is cleared on every UP or CANCEL.
     */
    private boolean isLongPress = false;
    /**
     * Main-thread handler that carries the long-press check, the record timer and the post-merge
     * navigation. onDestroy clears its queue and sets it to null, and each caller checks for null.
     */
    private Handler mSafeHandler;

    /**
     * 进入界面的时候获取的活动参数
     */
    private ActiveModel activeModel;
    /**
     * 长按实现，不管是长视频和短视频模式，都应该可以长按。
     */
    private Runnable mLongPressRunnable = new Runnable() {
    	
        // Runs only if the finger is still down 250 ms after ACTION_DOWN, because ACTION_UP or
        // CANCEL removes it first. It records only when no clip is running and the recorder
        // reports it can start.
        @Override
        public void run() {
        	//只有当前未普通录制，摄像头可用，才响应长按录制
        	if(!isVideoRecording && mTaoMediaRecorder.canStartRecord()) {
        		isLongPress = true;
        		startRecord(); //开始录制
        	}
        }
    };

    /**
     * 视频处理
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below; every view field depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        //质量选择,默认为medium
        try{
    	    // Quality is 0 only for the extra "low". Any other value sets 1, and with no extras
    	    // the field keeps its initial 1.
    	    Bundle b = getIntent().getExtras();
    	    if(b!=null) {
    	    String qulity = b.getString("quality");
    	    	if(!TextUtils.isEmpty(qulity) && "low".equals(qulity)) {
    	    		_quality = 0;
    	    	}else {
    	    		_quality = 1;
    	    	}
           }
        }catch(Exception e) {
      	   e.printStackTrace();
        }
        
      //检查授权，验证是否有录制权限
        checkAuth();
        
        // On unsupported devices the activity finishes and no views are wired. The asynchronous
        // auth check started just above can still report back afterwards.
        if(checkIsUnSupportVersion()) {
        	Toast.makeText(this, 
        			getString(R.string.taorecorder_notsupport), 
        			Toast.LENGTH_SHORT).show();
        	this.finish();
        }else {
        	
        	//获取活动信息
        	activeModel = new ActiveModel();
        	try{
        		Intent intent = getIntent();
        		// The same extras are read again here for ActiveModel, which is later passed to
        		// SortVideoActivity and PublishVideoActivity.
        		activeModel.setActiveId(intent.getLongExtra("activeId", 0l));
        		activeModel.setActiveName(intent.getStringExtra("activeName"));
        		activeModel.setSceneType(intent.getStringExtra("sceneType"));
        		
        	}catch(Exception e) {
        		e.printStackTrace();
        	}
        	
        	setVideoType(); //设置短视频还是长视频
        	
        	mSafeHandler = new Handler();
        	
        	// The frame reports its size through onSizeChanged, which resizes mCameraPreview to a
        	// 3:4 portrait box.
        	SizeChangedNotifier frame = (SizeChangedNotifier) findViewById(R.id.camera_frame);
            frame.setOnSizeChangedListener(this);
            
            mCameraPreview = (SurfaceView)findViewById(R.id.camera_view);
            mSurfaceHolder = mCameraPreview.getHolder();
            mSurfaceHolder.addCallback(surfaceCallback);
            // SURFACE_TYPE_PUSH_BUFFERS is deprecated, hence the SuppressWarnings on this method.
            // Older Android releases required it for a camera preview surface.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            
            mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
            // Transient focus is requested once here and given up only in onDestroy.
            requestAudioFocus(); //获取音频焦点

            iv_back = (ImageView)findViewById(R.id.iv_back);
            iv_back.setOnClickListener(this);

            iv_light = (ImageView)findViewById(R.id.iv_light);
            iv_light.setOnClickListener(this);

            iv_camerarotate = (ImageView)findViewById(R.id.iv_camerarotate);
            iv_camerarotate.setOnClickListener(this);

            mClipManager = new ClipManager();
            // ClipManager enforces the 30000 ms cap and the 8000 ms minimum; the OK button and
            // jump checks read its state.
            mClipManager.setMaxDuration(MAXDuration);
            mClipManager.setMinDuration(MinDuration);

            _maxDuration = MAXDuration;
            mRecorderTimeline = new RecorderTimeline(findViewById(R.id.record_timeline),
            										 mClipManager);

            btn_delete_last_clip = (CheckBox)findViewById(R.id.btn_delete_last_clip);
            btn_delete_last_clip.setOnClickListener(this);
            // The delete and OK buttons start half transparent, since no clip exists yet.
            btn_delete_last_clip.setAlpha(Alpha_Disable);

            iv_Recorderbg = (ImageView)findViewById(R.id.iv_Recorderbg);
            // Recording is driven by touch events on the background ring, not by clicks; see
            // Recorder_OnTouchListener.
            iv_Recorderbg.setOnTouchListener(Recorder_OnTouchListener);
            iv_Recorder = (ImageView)findViewById(R.id.iv_Recorder);
            iv_ok = (ImageView)findViewById(R.id.iv_ok);
            iv_ok.setOnClickListener(this);
            iv_ok.setAlpha(Alpha_Disable);

            local = (Button)findViewById(R.id.btn_gallery);
            local.setOnClickListener(this);

            alpahAnimation = AnimationUtils.loadAnimation(this, R.anim.taorecorder_alpha_reverse);
            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.taorecorder_scale_reverse);
            
            // The overlay must be initialised before toTaoPlayRecordVideoActivity calls
            // showProgressDialog.
            initProgressDialog();
            tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder,Locale.getDefault());
        }
		
    }
    
    /**
     * 检查SystemUtil是否兼容视频录制
     * @return true 不兼容  
     */
    private boolean checkIsUnSupportVersion(){
    	// Returns true, meaning unsupported, if any one check fails: the CPU is not ARMv7, the
    	// model is on the special list, the phone is rated low, or the SD card is unavailable.
    	return (!SystemUtil.isArmV7CpuType()||SystemUtil.isSpecialMobileType()) 
				|| SystemUtil.isLowPhone(this)
				|| !MediaFileUtils.checkSDCardAvailable();  //校验返回值
    }
    
    //--------------授权操作start----------------------------------
    
    /**
     * 需要判断是否有权限，
     * 1. 如果无权限，弹框提示，确认后退出
     * 2. 有权限才可以继续视频录制
     */
    private void checkAuth() {
    	// Reads the activity id (default 0) and name straight from the intent, independent of
    	// activeModel, which onCreate fills later.
    	Intent intent = this.getIntent();

		long activeId = intent.getLongExtra("activeId", 0l);	
		String activeName = intent.getStringExtra("activeName");	
		
		//提交认证的参数
		Map<String, Object> mapNode = new HashMap<String, Object>();	
		mapNode.put("activeId", activeId);
		mapNode.put("activeName", activeName);		
		
		
		AuthCheckTask.AuthCheckCallback authCheckCallback = new AuthCheckTask.AuthCheckCallback() {

			@Override
			public void onCallback(boolean result) {
				// A passed check does nothing. A failed one shows a dialog whose only button
				// finishes the activity.
				if(!result){
					// 提示没有权限
					AlibabaAlertDialog dialog = new AlibabaAlertDialog(RecordVideoActivity.this);
					dialog.setTitle(R.string.dlg_title_prompt).
						setMessage(R.string.dlg_permission_denied_message);				
					dialog.setPositiveButton(R.string.dlg_permission_denied_confirm, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog,int which) {
							RecordVideoActivity.this.finish();							
						}
					});	
					dialog.show();			
				}
			}
		};
		
		AuthCheckTask authCheckTask = new AuthCheckTask(authCheckCallback);
		// The check runs asynchronously, so setup continues and the user can interact until the
		// callback arrives.
		authCheckTask.execute(mapNode);	
			
	}

    /**
     * 设置视频类型
     */
	private void setVideoType() {
		// Example: with _maxDuration at 30000, 30000 >= 10000 selects Type_LongVideo; a value of
		// 9999 would select short video.
		if (_maxDuration >= DEFAUTMaxDuration) {
			mVideoType = Type_LongVideo;
		} else {
			mVideoType = Type_ShortVideo;
		}
	}
	
    //--------------授权操作end----------------------------------
	
	/**
	 * 相机预览管理类, Surface Create、Surface Change，Surface Destory
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The flag must be set before startPreview, which returns without doing anything while
			// it is false.
			mSurfaceAcquired = true;
			startPreview();
		}


		// Size changes are handled by onSizeChanged on the parent frame, so this callback is
		// empty.
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		}

		/**
		 * Surface Destory后，及时释放资源
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceAcquired = false;
			
			// The flash icon is reset because stopPreview releases the camera.
			if (iv_light != null) {
				iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
			}
			
			stopPreview();
		}
	};
	/**
	 * 开始预览，在Surface Craete的时候进行预览
	 */
	private void startPreview() {
		// If either the camera or the surface is missing, this call does nothing. The other event
		// will call it again once both exist.
		if (mCamera != null && mSurfaceAcquired) {  //判断摄像头是否可用以及Surface Create的标志
			try {
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview(); //开启摄像头预览，真正调用系统摄像头
			} catch (Exception e) {
				// If the preview fails to start, the method returns without focusing or preparing
				// the recorder, so recording is not set up.
				return;
			}
			
			Camera.Parameters cameraParams = mCamera.getParameters();
			// Autofocus is triggered only when the camera is in FOCUS_MODE_AUTO; a null callback
			// ignores the result.
			if(Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParams.getFocusMode())) {
				mCamera.autoFocus(null); //自动聚焦
			}
			
			startCollect(); //开始数据采集
			
		}
	}
	
	/**
	 * 开始录制的内部方法，一般开始预览后，就开始数据采集，
	 * 只有点击开始录制才开始音视频的混合录制。
	 */
	private void startCollect() {
		
		// The recorder object is created once and reused. The camera is attached again on every
		// call because onResume and rotateCamera open a new Camera instance each time.
		initMediaRecorder();
		mTaoMediaRecorder.prepareCamera(mCamera);  //设置录制器的camera
		
		// Orientation depends on which camera is active, so it is set again after every switch.
		mTaoMediaRecorder.setOrientationHintByCameraPostion(cameraPosition);
		
		try {
			// A failed prepare is only logged; canStartRecord is what later gates recording.
			mTaoMediaRecorder.prepare();
		}catch(Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * 录制器初始化
	 */
	private void initMediaRecorder() {
		// Configured only on first creation, so the video size is the preview size found the first
		// time a camera was opened.
		if (mTaoMediaRecorder == null) {
			mTaoMediaRecorder = new TaoMediaRecorder(this);
			
			mTaoMediaRecorder.setVideoSource(1);
			mTaoMediaRecorder.setAudioSource(0);

			mTaoMediaRecorder.setOutputFormat(2);
			mTaoMediaRecorder.setAudioEncoder(0);
			mTaoMediaRecorder.setVideoEncoder(2);
			
			mTaoMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight); //设置宽高
			mTaoMediaRecorder.setQuality(_quality);
			
		}
	}

	/**
	 * 调用摄像头失败，一般是异常，给用户提示然后退出
	 */
	private void openCameraError() {
		Toast.makeText(RecordVideoActivity.this, 
				getString(R.string.taorecorder_opencameraerror), 
				Toast.LENGTH_SHORT).show();
		
		RecordVideoActivity.this.finish();
	}
	
	/**
	 * 初始化相机
	 */
	private void initCamera() {
		// If no camera opens, a toast is shown and the activity finishes. This call also runs from
		// rotateCamera.
		mCamera = CameraHelper.openCamera(cameraPosition);
		if (mCamera == null) {
			openCameraError();
		}else {
			Camera.Parameters parameters = mCamera.getParameters();

			// The order matters: the size, focus area, frame rate (20) and focus mode are written
			// into the parameter object, which is applied to the camera in one setParameters call
			// at the end.
			setupPreviewSize(parameters);
			CameraHelper.setFocusArea(parameters,new Rect(-100,-100,100,100));
			CameraHelper.setPreviewFrameRate(parameters, 20);
			CameraHelper.setFocusMode(parameters);
			CameraHelper.setCameraDisplayOrientation(this, cameraPosition, mCamera);
			mCamera.setParameters(parameters);
		}
	}

	/**
	 * 设置相机预览的尺寸，这是相机视频采集的尺寸
	 */
	 private void setupPreviewSize(final Camera.Parameters camera_params) {
	        // The choice asks for 480 x 480 and takes the first candidate from the helper. If none
	        // is returned, the camera's current preview size is kept.
	        final int targetPreviewSize = 480;

	        Camera.Size[] size_list = CameraHelper.choosePreviewSize(camera_params, targetPreviewSize, targetPreviewSize);

	        final Camera.Size valid_size;
	        if(size_list.length == 0) {
	            // 没有合适的尺寸时沿用当前预览尺寸
	            valid_size = camera_params.getPreviewSize();
	        }
	        else {
	            valid_size = size_list[0];
	        }

	        // The chosen size is stored for initMediaRecorder, so the recorder size matches what
	        // the camera captures.
	        mPreviewWidth = valid_size.width;
	        mPreviewHeight = valid_size.height;

	        camera_params.setPreviewSize(valid_size.width, valid_size.height);
	    }

	/**
	 * 停止预览, 暂停和销毁
	 */
	private void stopPreview() {
		
		// The recorder is stopped first, so no clip is still writing when the camera is released.
		if (mTaoMediaRecorder != null) {
			mTaoMediaRecorder.stop(); //停止采集
			isVideoRecording = false; //录制是否进行标志
		}

		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			// The camera is locked before release, so the app holds it again if the recorder had
			// taken it.
			mCamera.lock();
			mCamera.release();
			// The field is nulled so startPreview and the next initCamera see no camera.
			mCamera = null;
		}

	}
	
	/**
	 * 当前段视频的文件名
	 */
	private String getLastOutputFile() {
		// The name depends only on mVideoIndex, which stopRecord increments and delete_last_clip
		// decrements. With three clips kept, the next file is temp_3.mp4.
		return "temp_" + mVideoIndex + ".mp4";
	}
	
	
	
	/**
     * 开始录制
     */
    private void startRecord() {
        // resetRecorderState hides the top icons and clears any pending delete selection before a
        // new clip begins.
        btn_delete_last_clip.setVisibility(View.VISIBLE);
        resetRecorderState();
        mRecorderTimeline.stopAnim();

        // If ClipManager already reports its jump time, the clips are merged and the user moves on
        // instead of recording again.
        if (mClipManager.isReachJumpTime()) {
            toTaoPlayRecordVideoActivity();
            isVideoRecording = false;
        }else {
            VideoBean vb = new VideoBean();
            // ClipManager gets the full path, while the recorder's setOutputFile below gets only
            // the file name.
            vb.videoFile = mTaoMediaRecorder.getFileDir() + File.separator + getLastOutputFile();
            mClipManager.onRecordStarted(vb);
            // Resets the timer's sentinel. _runnableTimer keeps polling until the recorder reports
            // it is recording, then takes its start time.
            startTime = 0;
            if(mSafeHandler!=null){
                mSafeHandler.post(_runnableTimer);   //开始计时
            }
            mRecorderTimeline.stopAnim();
            iv_Recorderbg.startAnimation(scaleAnimation);
            iv_Recorder.startAnimation(alpahAnimation);
            mTaoMediaRecorder.setOutputFile(getLastOutputFile()); //设置输出的目标文件
            mTaoMediaRecorder.start(); //开始录制
            isVideoRecording = true;
        }
    }
    
    /**
     * 停止录制
     */
    private void stopRecord() {
        // showIcon runs first, so the OK button's alpha reflects min duration after the clip's
        // time is counted.
        showIcon();
        btn_delete_last_clip.setEnabled(true);
        mClipManager.onRecordPaused();
        if(mSafeHandler!=null){
            mSafeHandler.removeCallbacks(_runnableTimer);
        }

        //根据iv_Recorder是否隐藏判。
        if(iv_Recorder.isShown() && !mClipManager.isMaxDurationReached()){
            mRecorderTimeline.startAnim();
        }else{
            mRecorderTimeline.stopAnim();
        }
        iv_Recorderbg.clearAnimation();
        iv_Recorder.clearAnimation();
        
        // The index moves past the clip just written before the recorder stops. It now equals the
        // number of clip files, and a later delete_last_clip steps it back.
        mVideoIndex++;
        mTaoMediaRecorder.stop();
        
        
        // A clip shorter than ClipManager's minimum clip time is discarded at once through
        // delete_last_clip.
        if(mClipManager.isLastClipMinTime()) {
            delete_last_clip(); //删除pian
        }

        btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());
        isVideoRecording = false;

        // Reaching the jump time right after a clip triggers the merge with no OK tap needed.
        if(mClipManager.isReachJumpTime()){
            toTaoPlayRecordVideoActivity();
        }
    }
	
	/**
     * 达到最大时间
     */
    private void onMaxDurationReached() {
        // The flag is cleared before stopRecord, which clears it again at the end.
        isVideoRecording = false;
        stopRecord();
    }
    
    /**
     * 更新录制时间
     */
    private void setRecordTime(){
        // Example: 12345 ms prints as 12 (12345/1000) and 3 ((12345/100)%10), giving "12.3 秒".
        // When the total reaches _maxDuration, the label keeps its last value.
        int totaltime = mClipManager.getDuration();
        String stime ="";
        if(totaltime>=0 && totaltime<_maxDuration ){
            mFormatBuilder.setLength(0);
            stime = mFormatter.format("%d.%d "+"秒",(totaltime/1000),
                    (totaltime/100)%10).toString();
            tv_recordtime.setText(stime);
        }
    }
	
    //------------------Activity生命周期管理 start------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Opening the camera here pairs with the release in onPause. startPreview only succeeds
        // once the surface exists.
        if (!mClipManager.isMaxDurationReached()) {
            mRecorderTimeline.startAnim();
        }
        initCamera();
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A running clip is ended, so its file is closed and mVideoIndex moves on before the
        // camera goes away.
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
        // Gives back the audio focus requested in onCreate. The animations are cancelled and the
        // handler queue is cleared so no timer or post touches the destroyed activity.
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

        if (mRecorderTimeline != null) {
            mRecorderTimeline.destory();
        }


        if(mSafeHandler!=null){
            // With a null token, every pending runnable is removed, including the timer, the long
            // press and a pending post-merge navigation.
            mSafeHandler.removeCallbacksAndMessages(null);
            mSafeHandler = null;
        }

        super.onDestroy();
    }
    
    /**
     * 点击事件处理:
     * 1. 返回首页
     * 2. 开关闪光灯
     * 3. 摄像头旋转
     * 4. 删除最近一段视频
     * 5. 选择本地视频
     * 6. 确认视频录制完成，去处理页面
     */
	@Override
	public void onClick(View v) {
		// All clicks are ignored while a clip is recording; stopping goes through the touch
		// listener.
		if (isVideoRecording) {
            return;
        }
		int id = v.getId();
		if (id == R.id.iv_back) {
            pressback();
        } else if (id == R.id.iv_light) {
            changeLight();
        } else if (id == R.id.iv_camerarotate) {
            rotateCamera();
        } else if (id == R.id.btn_delete_last_clip) {
            click_delete_last_clip();
        } else if (id == R.id.iv_ok) {
            // OK does nothing until ClipManager reports the minimum total duration.
            if (mClipManager.isMinDurationReached()) {
                toTaoPlayRecordVideoActivity();
            }
        } else if (id == R.id.btn_gallery) { //选择本地相册视频
        	Intent intent = new Intent(this,SortVideoActivity.class);
            intent.putExtra("activeModel", activeModel);  //传入活动参数
            // The result comes back in onActivityResult; RESULT_OK passes the data on and closes
            // this screen.
            startActivityForResult(intent, IMPORT_VIDEO_REQUEST_CODE);
        }
	}
	
	/**
	 * 前后置摄像头切换
	 */
	private void rotateCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();//声明一个CameraInfo
	    // The loop looks for a camera facing the other way. If none exists, nothing is stopped and
	    // cameraPosition stays the same.
	    int cameraCount = Camera.getNumberOfCameras();
	    for (int i = 0; i < cameraCount; i++) {
	        Camera.getCameraInfo(i, cameraInfo);//获取该Id的摄像头信息
	        
	        if (cameraPosition == 0){//如果要切换的是后置摄像头
	            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { //查找前置摄像头
	                // The current camera must be released before the other is opened. Preview and
	                // the recorder are then set up again for the new camera.
	                stopPreview();
	                cameraPosition = 1;
	                initCamera();
	                startPreview();
	                // The flash button is hidden for the front camera and shown again, with the
	                // off icon, for the back camera.
	                iv_light.setVisibility(View.INVISIBLE);
	                return;
	            }
	        } else {//如果要切换的是前置摄像头，查找后置摄像头 
	            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	                stopPreview();
	                cameraPosition = 0;
	                initCamera();
	                startPreview();
	                iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
	                iv_light.setVisibility(View.VISIBLE);
	                return;
	            }
	        }  
	    }
		
	}
	
	/**
	 * 灯光开启与关闭
	 */
	private void changeLight() {
		// The current flash state is read from the camera, so the icon follows the real mode
		// rather than a stored flag.
		Camera.Parameters parameters = mCamera.getParameters();
		if (CameraHelper.getFlashlightOn(parameters)) { //已经开启，执行关闭
            CameraHelper.setFlashlightMode(parameters, false);
            iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
        }
        else { //未开启灯光
        	CameraHelper.setFlashlightMode(parameters, true);
        	iv_light.setImageResource(R.drawable.taorecorder_flashlight_active);
        }
		mCamera.setParameters(parameters);
	}
	
	/**
     * 删除上一clip的事件
     */
    private void click_delete_last_clip(){
        // The CheckBox has already toggled when onClick runs. The first tap checks it and marks
        // the last clip as selected; the next tap unchecks it and deletes that clip.
        if (btn_delete_last_clip.isChecked()) {
            mRecorderTimeline.stopAnim();
            mClipManager.setLastClipSelected(true);
        }
        else {
            delete_last_clip();
        }
    }

    /**
     * 删除上一clip
     */
    private void delete_last_clip(){

        // Only the ClipManager entry is removed. Stepping mVideoIndex back makes the next clip
        // reuse this temp file name and keeps the merge list at temp_0 to temp_{n-1}.
        mClipManager.removeLastClip();
        mVideoIndex--;

        // When no clips remain, the delete button is hidden and the record button backgrounds are
        // reset.
        if (mVideoIndex <= 0) {
            btn_delete_last_clip.setVisibility(View.GONE);
            iv_Recorderbg.setBackgroundResource(R.drawable.taorecorder_ovalbg_stroke);
            iv_Recorder.setBackgroundResource(R.drawable.taorecorder_record_ovalbg);
        }

        // The record button is disabled only while the remaining clips still fill the maximum
        // duration.
        if (mClipManager.isMaxDurationReached()) {
            iv_Recorder.setEnabled(false);
            iv_Recorder.setAlpha(Alpha_Disable);
            iv_Recorderbg.setAlpha(Alpha_Disable);
        }
        else {
            iv_Recorder.setEnabled(true);
            iv_Recorder.setAlpha(Alpha_Enable);
            iv_Recorderbg.setAlpha(Alpha_Enable);
        }

        // Stopping and then starting makes the timeline redraw without the removed segment.
        mRecorderTimeline.stopAnim();
        mRecorderTimeline.startAnim();
        
        
        if (mClipManager.isMinDurationReached()) {
            iv_ok.setVisibility(View.VISIBLE);
        }
        else {
            iv_ok.setVisibility(View.GONE);
        }

        btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());
        if (mClipManager.isEmpty()) {
            btn_delete_last_clip.setAlpha(Alpha_Disable);
        }
        else {
            btn_delete_last_clip.setAlpha(Alpha_Enable);
        }

        // Refreshes the time label to the reduced total.
        setRecordTime();
    }
    
    
    /**
     * 合并分段视频并进入发布页面
     */
    private void toTaoPlayRecordVideoActivity() {

        // The top icons are restored before the overlay appears. The overlay blocks back presses
        // until the merge is done.
        showIcon();

        showProgressDialog();
        AliThreadPool.runNow(new Runnable() {

            @Override
            public void run() {
                
                //需要处理的视频临时文件名
                String[] input = new String[mVideoIndex];  //视频个数
                for (int i = 0; i < mVideoIndex; i++) {
                    input[i] = mTaoMediaRecorder.getFileDir() + File.separator + "temp_" + i + ".mp4";
                }
                //需要处理的视频目标文件名
                final String tempVideoPath = createFileName();
                
                // Any existing file at the target is removed before merging.
                FileUtils.deleteFile(tempVideoPath);
                
                //合并视频
                MediaEncoderMgr.mergeMp4Files(input, tempVideoPath);

                File tmpFile = new File(tempVideoPath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(tmpFile));
                // The media scanner broadcast makes the merged file visible to gallery apps.
                getApplicationContext().sendBroadcast(intent);

                // If onDestroy has already nulled the handler, no navigation happens.
                if(mSafeHandler!=null) {
                    mSafeHandler.post(new Runnable(){

                        @Override
                        public void run() {

                            dismissProgressDialog();

                            // The merged file is passed as not yet encoded, together with the
                            // activity parameters. This screen then finishes.
                            Intent intent = new Intent(RecordVideoActivity.this, PublishVideoActivity.class);
                            intent.putExtra("fileName",tempVideoPath);
                            intent.putExtra("isEncode",Boolean.FALSE);
                            intent.putExtra("activeModel", activeModel); //传递活动参数
                            startActivity(intent);
                            RecordVideoActivity.this.finish();

                        }

                    });
                }
                

            }

        });

    }
    
    private String createFileName() {
        
        // The timestamp goes down to milliseconds, so names differ between merges done at
        // different instants.
        SimpleDateFormat sf = new SimpleDateFormat("MMdd_HH-mm-ss-SSS");
        String dateText = sf.format(new Date(System.currentTimeMillis()));
        
        // Called with the output folder before the path inside it is built.
        FileUtils.isDirExist(VIDEO_SAVE_PATH);
        
        String fileName = VIDEO_SAVE_PATH + File.separator + "video_" + dateText + ".mp4";
        
        return fileName;
    }
    
    /**
     * 返回
     */
    private void pressback(){

        // Back does nothing while recording. With no clips it exits at once; otherwise a dialog
        // asks first.
        if (!isVideoRecording) {

            if (mClipManager.isEmpty()) {
                this.finish();
            }
            else {
                AlibabaAlertDialog newDialog = new AlibabaAlertDialog(this);

                newDialog.setPositiveButton(getString(R.string.taorecorder_dlg_record_quit_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newDialog.dismiss();
                        // Confirming the exit clears the temp clip files in the recorder
                        // directory.
                        FileUtils.clearTempFiles(mTaoMediaRecorder.getFileDir());
                        RecordVideoActivity.this.finish();
                    }

                });
                newDialog.setNegativeButton(getString(R.string.taorecorder_dlg_record_quit_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newDialog.dismiss();
                    }

                });
                newDialog.setTitle("提示").setMessage(getString(R.string.taorecorder_dlg_record_quit_message));
                newDialog.show();
            }
        }

    }

    /**
     * Back键退出，合并处理中时不响应
     */
    @Override
    public void onBackPressed() {
        // While the merge overlay is showing, the back key is swallowed.
        if(mProgressDialogView!=null && mProgressDialogView.isShown()){

        }else{
            pressback();
        }
    }

    //------------------Activity生命周期管理 end------------------------

	// 音乐焦点
	private AudioManager mAudioManager;

	/**
	 * 获取音频焦点
	 */
	private void requestAudioFocus() {
		// Transient gain on the music stream lets other players resume once focus is given up in
		// onDestroy.
		mAudioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	/**
	 * 取消音频焦点
	 */
	private void abandonAudioFocus(){
		if(mAudioManager!=null) {
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
		}
	}

	/**
	 * Every focus change is ignored; recording continues whatever other audio does.
	 */
	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN: // 获得焦点

				break;
			case AudioManager.AUDIOFOCUS_LOSS: // 失去焦点

				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时失去焦点
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 短暂性失去焦点
				break;
			}
		}
	};
	
	/***************RecorderLayout Listenter************************/

	/**
	 * 屏幕尺寸改变，重新调整Surface的尺寸
	 */
	@Override
	public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
		// The fixed 640 x 480 here is separate from the size chosen in setupPreviewSize.
		final int preview_width = 640;
        final int preivew_height = 480;
        final int surface_width = w;
        final int surface_height = h;
        // With the angle fixed at 90, the switch below always swaps to portrait, 480 wide by 640
        // tall.
        final int preview_angle = 90;

        // Both scales divide by the preview height (480). For a 1080x1920 frame, x_scale = 2.25
        // and y_scale = 4.0. Both sides use x_scale to keep the aspect ratio, so the surface becomes
        // 480*2.25 = 1080 wide and 640*2.25 = 1440 tall. It is anchored top-left.
        final float x_scale = surface_width / (float) preivew_height;
        final float y_scale = surface_height / (float) preivew_height;

        // Skips layout while the frame still reports a zero width or height.
        if(x_scale == 0 || y_scale == 0) {
            return;
        }
        
        int result_width;
        int result_height;

        switch (preview_angle) {
            case 90:
            case 270: {
                result_width = preivew_height;
                result_height = preview_width;
                break;
            }

            default: {
                result_width = preview_width;
                result_height = preivew_height;
                break;
            }
        }
        // Both sides scale by x_scale, so the surface fills the frame width. Its height follows
        // the 3:4 ratio and may be taller or shorter than the frame.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCameraPreview.getLayoutParams();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = (int) (result_width * x_scale);
        lp.height = (int) (result_height * x_scale);
        lp.setMargins(0, 0, 0, 0);
        mCameraPreview.setLayoutParams(lp);
		
	}
	
	
	//--------------------------Progress Dailog start ---------------------------------
	
	//显示的是旋转动画
    private void initProgressDialog(){

        mProgressDialogView = findViewById(R.id.view_dialog);

        // 2 dp converted to pixels for the ring stroke width.
        int ringWidth = DensityUtil.dip2px(this,2f);

        mProgressDrawable = new CircularProgressDrawable(
                Color.WHITE,ringWidth);

        ImageView mProgressView = (ImageView)findViewById(R.id.taorecorder_uik_circularProgress);
        TextView mProgressTextView = (TextView)findViewById(R.id.taorecorder_uik_progressText);

        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressTextView.setText(getString(R.string.taorecorder_doing));
    }
	
	private void showProgressDialog(){
		
	    // The isShown guard keeps the drawable from being started twice.
	    if(mProgressDialogView!=null && !mProgressDialogView.isShown()){
	        mProgressDrawable.start();
            mProgressDialogView.setVisibility(View.VISIBLE);
        }
		
	}
	
	private void dismissProgressDialog() {
		
	    // The drawable is stopped only if the overlay was showing, matching showProgressDialog.
	    if(mProgressDialogView!=null && mProgressDialogView.isShown()){
	        mProgressDialogView.setVisibility(View.GONE);
            mProgressDrawable.stop();
        }
		
	}
	//--------------------------Progress Dailog end ---------------------------------
	
	//--------------相机设置动画start----------------------
	private void hideIcon() {

	    // Called when recording starts: navigation is hidden and the delete and OK buttons are
	    // dimmed.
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

	    // OK is shown at full opacity only once the total reaches ClipManager's minimum.
	    if (mClipManager.isMinDurationReached()) {
	        iv_ok.setAlpha(Alpha_Enable);
	    }
	    else {
	        iv_ok.setAlpha(Alpha_Disable);
	    }

	    // The flash button is shown only for the back camera.
	    if(cameraPosition == 0) {
	        iv_light.setVisibility(View.VISIBLE);
        }else {
	        iv_light.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Clears a delete selection made by a first tap, so the next tap after recording does not
	 * delete a clip.
	 */
	private void resetRecorderState() {
	    hideIcon();
	    btn_delete_last_clip.setChecked(false);
        btn_delete_last_clip.setEnabled(false);
        mClipManager.setLastClipSelected(false);
	}
	
	//--------------相机设置动画end----------------------
	
	//--------------------------Touch Event start -----------------------------------
	private final View.OnTouchListener Recorder_OnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN either stops a running long-mode clip at once or arms the 250 ms
            // long-press check; UP and CANCEL then decide between a long press and a tap.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {  //按下
                    if (!isUserPress) {
                        // In long-video mode, a touch during recording stops it. The break skips
                        // arming the long press, and because isUserPress stays false, the
                        // following UP only resets the flags.
                        if (isVideoRecording && Type_LongVideo == mVideoType) {
                            stopRecord();
                            break;
                        } else {
                        	//未按下
                            isUserPress = true;
                        }
                    }
                    if (mSafeHandler != null) {
                        // The long-press runnable is posted on every other DOWN. Releasing within
                        // 250 ms cancels it.
                        mSafeHandler.postDelayed(mLongPressRunnable, 250);
                    }
                    break;
                }
                
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {  //弹起
                    if (isUserPress) {
                        if (mSafeHandler != null) {
                            // The pending long press is cancelled first, so it cannot start a clip
                            // after the finger is lifted.
                            mSafeHandler.removeCallbacks(mLongPressRunnable);
                        }

                        // After a long press, releasing stops the clip. A short tap starts
                        // recording only in long-video mode, and a later tap stops it through the
                        // ACTION_DOWN branch.
                        if (isLongPress) {
                            if (isVideoRecording) {
                                stopRecord();
                            }
                        } else if (!isVideoRecording && mTaoMediaRecorder.canStartRecord() && Type_LongVideo == mVideoType) { //开始录制
                            startRecord();
                        }
                    }

                    isUserPress = false;
                    isLongPress = false;
                    break;
                }
            }
            // Returning true consumes the gesture, so this view receives the later UP and CANCEL
            // events.
            return true;
        }
    };
    
    
    //--------------------------Touch Event end -----------------------------------
    
    
    
    //-------------------录制控制代码 ,定时器，显示录制长度------------------------//
    private long startTime = 0;
    /**
     * Polls every 25 ms. startTime stays 0 until the recorder reports it is recording, so the
     * clip's time counts from the real start. The loop ends when max duration is reached.
     */
    private Runnable _runnableTimer = new Runnable() {

        @Override
        public void run() {
            if (mTaoMediaRecorder != null) {
                if (startTime == 0 && !mTaoMediaRecorder.isRecording()) {
                    if(mSafeHandler!=null) {
                        mSafeHandler.postDelayed(this, 25);
                    }
                    return;
                }

                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                
                // The elapsed time of the current clip only; ClipManager adds it to the earlier
                // clips to get the total.
                long time = System.currentTimeMillis() - startTime;
                
                mClipManager.onRecordFrame(time);
                
                RecordVideoActivity.this.setRecordTime();

                //点击完成，需要控制其可用性
                if (mClipManager.isMinDurationReached()) {
                    // 录制视频时间达到最小则显示“⭕”按钮
                    iv_ok.setVisibility(View.VISIBLE);
                }
                
                // At the cap, the timer stops rescheduling itself and the clip is ended through
                // onMaxDurationReached.
                if (mClipManager.isMaxDurationReached()){  //设置了30最大限制
                    onMaxDurationReached();
                }else{
                    if(mSafeHandler!=null) {
                        mSafeHandler.postDelayed(this, 25);
                    }
                }
            }
        }
    };
    
    //---------------选择视频返回结果------------------------------
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from either request code is forwarded to this activity's caller, after
		// which this screen finishes; other results leave recording open.
		if ((REQUEST_CODE_FOR_VIDEO_EDIT == requestCode || IMPORT_VIDEO_REQUEST_CODE == requestCode) 
				&& Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK,data);
            finish();
        }
		
	}
	
}
