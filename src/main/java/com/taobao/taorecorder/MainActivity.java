/*
 * A demo screen whose buttons launch the recorder, player and video-list activities, some with
 * extras that set recording options. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. On a success broadcast it stores and shows the recorded video and
 * cover paths. On an error broadcast it shows the error code. The stored videoPath is what
 * recordvideo4 later hands to the playback activity.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity {

	private TextView tv_filepath;
	private String coverPath;
	private String coverUrl;
	private String videoId;
	private String videoUrl;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taorecorder_activity_main);
		tv_filepath = (TextView) this.findViewById(R.id.tv_filepath);
		tv_filepath.setText("heihei");

		registerBoradcastReceiver();
	}

	@Override
	protected void onDestroy() {
		// Uses the same application-context LocalBroadcastManager and receiver object as
		// registerBoradcastReceiver, so the pairing matches.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public void recordvideo0(View v) {
		Intent intent = new Intent(this, TaoRecordVideoActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.taorecorder_push_left_in, R.anim.taorecorder_push_left_out);
	}

	public void recordvideo1(View v) {
		Intent intent = new Intent(this, TaoRecordVideoActivity.class);
		Bundle bundle = new Bundle();
		// Extra keys must match what the recorder activity reads; recordvideo0 sends no extras.
		bundle.putInt("maxDuration", 9000);
		bundle.putCharSequence("quality", "low");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void recordvideo2(View v) {
		Intent intent = new Intent(this, TaoRecordVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("maxDuration", 60000);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void recordvideo3(View v) {
		resetGuideFirst();
	}

	public void recordvideo4(View v) {
		Intent intent = new Intent(this, TaoWVPlayRecordVideoActivity.class);
		Bundle bundle = new Bundle();
		// videoPath stays null until a success broadcast has arrived, so the extra can be null.
		bundle.putCharSequence("videoPath", videoPath);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void recordvideo5(View v) {
		// This local variable shadows the videoUrl field, which is left unchanged.
		String videoUrl = "http://cdn.example/video/sample/video.mp4";
		Intent intent = new Intent(this, XianyuVideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putCharSequence("videoUrl", videoUrl);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    public void recordvideo6(View v) {
        Intent intent = new Intent(this, XianyuVideoScrollActivity.class);
        startActivity(intent);
    }
	
	/**
	 * Sets both guide flags back to true in the private preferences file. commit writes
	 * synchronously on the calling UI thread.
	 */
	private void resetGuideFirst() {
		SharedPreferences mPreferences = this.getSharedPreferences("taorecorder_first_guide", MODE_PRIVATE);
		SharedPreferences.Editor mEdit = mPreferences.edit();
		mEdit.putBoolean("is_shortvideo_first_guide", true);
		mEdit.putBoolean("is_longvideo_first_guide", true);
		mEdit.commit();

	}

	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.taobao.taorecorder.action.success_action");
		myIntentFilter.addAction("com.taobao.taorecorder.action.error_action");
		// Registering through the application context keeps one LocalBroadcastManager instance,
		// the same one onDestroy unregisters from.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only the two actions tested here, so action is non-null on this
			// path.
			if (action.equals("com.taobao.taorecorder.action.success_action")) {
				// Kept in a field so recordvideo4 can pass it to the playback activity later.
				videoPath = intent.getStringExtra("videoPath");
				coverPath = intent.getStringExtra("coverPath");
				tv_filepath.setText("videoPath:" + videoPath + "\r\ncoverPath:" + coverPath + "\r\n");
			} else if (action.equals("com.taobao.taorecorder.action.error_action")) {
				String errorcode = intent.getStringExtra("errorCode");
				tv_filepath.setText("errorcode:" + errorcode);

			}

		}

	};

}
