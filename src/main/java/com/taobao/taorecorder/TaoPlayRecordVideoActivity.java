/*
 * Plays a recorded temporary video in a loop on a full-screen surface and, on confirm, copies it
 * with a thumbnail into a public folder and reports the result. onCreate reads the "tempVideoPath"
 * extra and registers the surface callback. surfaceCreated builds the MediaPlayer and
 * surfaceDestroyed releases it, so the player exists only while the surface does. Confirm runs
 * saveVideo on a worker thread, which posts back through mSafeHandler to broadcast both paths,
 * hide the progress overlay and finish with RESULT_OK. The isSaving and isUploading flags, set
 * with the overlay, decide what Back does in onKeyDown.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taorecorder.util.DensityUtil;
import com.taobao.taorecorder.util.FileUtils;
import com.taobao.taorecorder.util.MediaFileUtils;
import com.taobao.taorecorder.view.CircularProgressDrawable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaoPlayRecordVideoActivity extends Activity implements View.OnClickListener{
	
	//视频画面
	private SurfaceView sv_video;
	private SurfaceHolder mSurfaceHolder;
	private View rl_center;
	private ImageView iv_playbutton;
	private ImageView iv_back;
	private TextView tv_previewok;
	private Animation anim_playbutton;
	/**
	 * Source file from the "tempVideoPath" extra; it is both played and copied on save.
	 */
	private String mTempVideoPath;
	private String AppTitle = "idlefish_video";
	/**
	 * Written by the save thread and read on the main thread after the handler post; mCoverPath
	 * stays null when no thumbnail could be made.
	 */
	private String mVideoPath,mCoverPath;
	private boolean mIsNeedUpload = false;
	/**
	 * Once set by a playback failure, confirm and play/pause taps only show the error toast, and
	 * the fade-out no longer hides the play button.
	 */
	private boolean isErrorVideo = false;
	
	//使用MediaPlayer播放视频
	private MediaPlayer mMediaPlayer;
	/**
	 * Created on the main thread in onCreate, so runnables posted from the save thread run on the
	 * UI thread.
	 */
	private Handler mSafeHandler;
	
	//进度条
	private View mProgressDialogView;
	private CircularProgressDrawable mProgressDrawable;
	private ImageView mProgressView;
	private TextView mProgressTextView;
	/**
	 * Set by showProgressDialog and cleared by dismissProgressDialog for the matching type;
	 * onKeyDown reads them.
	 */
	private boolean isUploading = false;
	private boolean isSaving = false;
	/**
	 * Select which flag and label showProgressDialog and dismissProgressDialog use.
	 */
	private final int TYPE_UPLOAD = 0;
	private final int TYPE_SAVE = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		setContentView(R.layout.taorecorder_activity_taoplayvideo);
		
		// Catches the NullPointerException thrown when the intent has no extras bundle, leaving
		// the path null for the check below.
		try {
			mTempVideoPath = getIntent().getExtras().getString("tempVideoPath");
		} catch (Exception e) {
		}
		
		if(TextUtils.isEmpty(mTempVideoPath)){
			finish();
		}
		
		sv_video = (SurfaceView) findViewById(R.id.sv_video);
		mSurfaceHolder = sv_video.getHolder(); 
		mSurfaceHolder.addCallback(surfaceCallback); 
		// Push-buffer type is needed for video output on old Android versions; newer ones ignore
		// it.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		rl_center = findViewById(R.id.rl_center);
		rl_center.setOnClickListener(this);
		mSafeHandler = new Handler();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_playbutton = (ImageView) findViewById(R.id.iv_playbutton);
		
		tv_previewok = (TextView) findViewById(R.id.tv_previewok);
		tv_previewok.setOnClickListener(this);
		// mIsNeedUpload keeps its false initializer here, so the OK label is the one set.
		if(mIsNeedUpload){
			tv_previewok.setText(getString(R.string.taorecorder_upload));
		}else{
			tv_previewok.setText(getString(R.string.taorecorder_ok));
		}
		
		initProgressDialog();
	}
	
	/**
	 * Called from surfaceCreated, so each new surface gets a fresh player that is prepared
	 * synchronously and started from the beginning.
	 */
	private void startVideo(){
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Releases the player and flags the error so later taps only show the toast
				// instead of touching a released player.
				stopVideo();
				isErrorVideo = true;
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Loops playback: each completion rewinds to 0 and restarts.
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
				iv_playbutton.setVisibility(View.GONE);
			}
		});
        mMediaPlayer.setDisplay(mSurfaceHolder);
		// prepare() blocks the main thread until the file is ready.
		boolean prepared = false;
		try {
			mMediaPlayer.setDataSource(mTempVideoPath);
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
		// A failed setDataSource or prepare takes the same path as onError: release, flag, toast.
		if(!prepared){
			stopVideo();
			isErrorVideo = true;
			Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The fade-out animation is loaded once and reused when the surface is recreated.
		if(anim_playbutton==null){
			anim_playbutton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.taorecorder_alpha_hide);
			anim_playbutton.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(!isErrorVideo){
						iv_playbutton.setVisibility(View.GONE);
					}
				}
			});
		}
		
		// Playback starts, then the play button is shown and faded out by the animation.
		mMediaPlayer.start();
		iv_playbutton.setVisibility(View.VISIBLE);
		iv_playbutton.startAnimation(anim_playbutton);
	}
	
	/**
	 * Safe to call repeatedly from onError, surfaceDestroyed and onDestroy because the player is
	 * nulled after release. The visible play button then signals the stopped state.
	 */
	private void stopVideo(){
		if(mMediaPlayer!=null){
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// stop() is not allowed in the idle, initialized or error state.
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if(iv_playbutton!=null) iv_playbutton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaving the screen destroys the surface and releases the player; returning recreates both
	 * and playback restarts from the start.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()   
    {  
            public void surfaceCreated(SurfaceHolder surfaceholder) 
            { 
            	mSurfaceHolder = surfaceholder;
        		startVideo();
            }   
  
            public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,   
                    int k)  
            {  
            }   
  
            public void surfaceDestroyed(SurfaceHolder surfaceholder)  
            { 
            	mSurfaceHolder = null;
            	stopVideo();
            }  
    }; 
	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity goes away so no playback outlives it.
		stopVideo();
		stopUpload();
		stopAddService();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.iv_back){
			finish();
		}else if(id==R.id.tv_previewok){
			// Confirm pauses playback first so the file is not being read for display while it is
			// copied.
			if(isErrorVideo){
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
				return;
			}
			if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				iv_playbutton.setVisibility(View.VISIBLE);
			}
			if(!mIsNeedUpload){
				saveVideo();
			}
    		
		}else if(id==R.id.rl_center){
			// The player is null after a surface destroy or a failed start, so the toggle needs
			// this guard.
			if(isErrorVideo||mMediaPlayer==null){
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				iv_playbutton.setVisibility(View.VISIBLE);
			}else{
				mMediaPlayer.start();
				iv_playbutton.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Shows the saving overlay, then copies and scans on a worker thread. With a time whose
	 * millisecond part is 045, tempTime % 1000 gives 45, so the name ends "_45.mp4" without zero
	 * padding.
	 */
	private void saveVideo(){
		showProgressDialog(TYPE_SAVE);
		new Thread(new Runnable(){

			@Override
			public void run() {
				long tempTime = System.currentTimeMillis();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss_");
				String head = df.format(new Date(tempTime));
				mVideoPath = Environment.getExternalStorageDirectory().getPath()
				        + File.separator
				        + AppTitle
				        + "/VID_"
				        + head
				        + (tempTime % 1000) + ".mp4";
				FileUtils.copyFile(mTempVideoPath,mVideoPath);
				File videoFile = new File(mVideoPath);
				// Asks the media scanner to index the copy so galleries can see it.
				sendBroadcast(new Intent(
		                 Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		                 Uri.fromFile(videoFile)));
				
				String cachePath = Environment.getExternalStorageDirectory().getPath()	+ File.separator + AppTitle + "/";
				String coverName = "VID_"+ head	+ (tempTime % 1000) + ".jpg";
				// Thumbnail is taken from the copied file and saved beside it with the same base
				// name and a .jpg extension.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoPath,MediaStore.Images.Thumbnails.MINI_KIND);
				if(bitmap!=null){
					mCoverPath = MediaFileUtils.savePhotoToSDCard(bitmap, cachePath, coverName);
					if (!bitmap.isRecycled()) bitmap.recycle();
				}
				if(mCoverPath!=null){
					File coverFile = new File(mCoverPath);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(coverFile)));
				}
				// The temporary recording's directory is cleared only after the copy and thumbnail
				// are done.
				FileUtils.clearTempFiles(FileUtils.getVideoDir(mTempVideoPath));
				
				// Broadcast, overlay and finish touch the UI, so they are posted to the main
				// thread.
				mSafeHandler.post(new Runnable(){

					@Override
					public void run() {
						sendSaveSuccessBroadcast();
						dismissProgressDialog(TYPE_SAVE);
						setResult(RESULT_OK);
						finish();
					}
					
				});
			}
			
		}).start();
	}
	
	private void uploadVideo(){
		
	}
	
	private void defaultdealUploadError(){
		dismissProgressDialog(TYPE_UPLOAD);
		Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_uploaderror), Toast.LENGTH_SHORT).show();
	}
		
	/**
	 * Sends both paths on the local success action; coverPath may be null.
	 */
	private void sendSaveSuccessBroadcast(){
		Intent intent = new Intent("com.taobao.taorecorder.action.success_action");
    	intent.putExtra("videoPath", mVideoPath);
    	intent.putExtra("coverPath", mCoverPath);
    	LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
		
	private void sendAddServiceSuccessBroadcast(String videoId, String videoUrl){
		Intent intent = new Intent("com.taobao.taorecorder.action.success_action");
    	intent.putExtra("videoPath", mVideoPath);
    	intent.putExtra("coverPath", mCoverPath);
    	LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
		
	private void stopUpload(){
		
	}
		
	private void stopAddService(){
		
	}
	
	/**
	 * Stroke width is 2 dp converted to pixels for the white circular spinner; the label is
	 * replaced per type in showProgressDialog.
	 */
	private void initProgressDialog(){
		mProgressDialogView = findViewById(R.id.view_dialog);
		int width = DensityUtil.dip2px(this, 2.0F);
		mProgressDrawable = new CircularProgressDrawable(0XFFFFFFFF, width);
		mProgressView = (ImageView)findViewById(R.id.taorecorder_uik_circularProgress);
		mProgressTextView = (TextView)findViewById(R.id.taorecorder_uik_progressText);
		mProgressView.setImageDrawable(mProgressDrawable);
		mProgressTextView.setText(getString(R.string.taorecorder_uploading));
	}
	
	private void showProgressDialog(int type){
		// The isShown guard keeps a second call from restarting the spinner or switching the label
		// while the overlay is up.
		if(null != mProgressDialogView && !mProgressDialogView.isShown()){
			if(type == TYPE_UPLOAD){
				isUploading = true;
				mProgressTextView.setText(getString(R.string.taorecorder_uploading));
			}else if(type == TYPE_SAVE){
				isSaving = true;
				mProgressTextView.setText(getString(R.string.taorecorder_saving));
			}
			mProgressDrawable.start();
			mProgressDialogView.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissProgressDialog(int type){
		// The overlay is hidden before the spinner animation stops; the flag is cleared only if
		// the overlay is showing.
		if(null != mProgressDialogView && mProgressDialogView.isShown()){
			if(type == TYPE_UPLOAD){
				isUploading = false;
			}else if(type == TYPE_SAVE){
				isSaving = false;
			}
			mProgressDialogView.setVisibility(View.GONE);
			mProgressDrawable.stop();
		}
	}
	
	/**
	 * Back is consumed in every case: it is ignored while saving, cancels an upload in progress,
	 * and otherwise closes the screen. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isSaving){
				if(isUploading){
					dismissProgressDialog(TYPE_UPLOAD);
					stopUpload();
					stopAddService();
				}else{
					finish();
				}
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
