/*
 * Shows a full-screen video from the "videoUrl" extra through TBEmbededVideoView, which wraps the
 * layout's TextureView. Playback is gated on the result of NetWorkUtil.isWiFiActive. When the
 * surface is created, the video starts at once if that check passes; otherwise a non-cancelable
 * dialog asks first. Between onStart and onStop, a connectivity broadcast receiver watches for
 * that check failing during playback and prompts once. onStop removes the receiver and stops the
 * video. Taps on the TextureView drive play, pause, replay and reopen, and the view's prepared,
 * completion and error callbacks set the play button's image and visibility.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taorecorder.util.NetWorkUtil;
import com.taobao.taorecorder.view.TBEmbededVideoView;

/**
 * 视频详情页点击视频上吧小view移动到整个页面
 */
public class XianyuVideoDetailActivity extends Activity  {

    private ImageView iv_back; /*返回*/
    private com.taobao.taorecorder.view.TBEmbededVideoView mXianyuTextureView;
    private String mVideoUrl;
    private ImageView iv_playbutton;
    /**
     * Non-null only while registered; unregisterNetChange relies on this so the receiver is never
     * unregistered twice.
     */
    private BroadcastReceiver mNetChangeReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taorecorder_activity_xianyuplayer);
        try {
            // getExtras() returns null when no extras were sent; the catch absorbs the resulting
            // exception and leaves the URL null.
            mVideoUrl = getIntent().getExtras().getString("videoUrl");
        } catch (Exception e) {
        }
        // An empty or missing URL closes the activity.
        if (TextUtils.isEmpty(mVideoUrl)) {
            finish();
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextureView textureView = (TextureView)findViewById(R.id.textureView);
        iv_playbutton = (ImageView) findViewById(R.id.iv_playbutton);
        // The first state query that returns true picks the action. Paused resumes, playing pauses
        // and shows the play image, completed restarts, and error or idle reopens the source.
        // mXianyuTextureView is assigned later in onCreate, which finishes before any tap is
        // dispatched.
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mXianyuTextureView.isPaused()) {
                    mXianyuTextureView.start();
                    iv_playbutton.setVisibility(View.GONE);
                } else if (mXianyuTextureView.isPlaying()) {
                    mXianyuTextureView.pause();
                    iv_playbutton.setBackgroundResource(R.drawable.taoplayer_playbtn);
                    iv_playbutton.setVisibility(View.VISIBLE);
                } else if (mXianyuTextureView.isCompletion()) {
                    mXianyuTextureView.restart();
                    iv_playbutton.setVisibility(View.GONE);
                } else if (mXianyuTextureView.isErrorOrIdle()) {
                    mXianyuTextureView.openVideo(XianyuVideoDetailActivity.this);
                    iv_playbutton.setVisibility(View.GONE);
                }
            }
        });
        // The URL is set here so it is in place by the time the surface callback calls openVideo.
        mXianyuTextureView = new TBEmbededVideoView(textureView);
        mXianyuTextureView.setVideoPath(mVideoUrl);
        mXianyuTextureView.setOnTSurfaceCreatedListener(new TBEmbededVideoView.OnTSurfaceCreatedListener() {
            @Override
            public void OnSurfaceCreated() {
                // Playback starts on its own only when the Wi-Fi check passes; otherwise the user
                // is asked first.
                if (NetWorkUtil.isWiFiActive(XianyuVideoDetailActivity.this)) {
                    startVideo();
                } else {
                    dialogNetwork();
                }
            }
        });
        mXianyuTextureView.setOnTPreparedListener(new TBEmbededVideoView.OnTPreparedListener() {
            @Override
            public void onPrepared(){
                if(iv_playbutton != null) {
                    iv_playbutton.setVisibility(View.GONE);
                }
            }
        });
        mXianyuTextureView.setOnTCompletionListener(new TBEmbededVideoView.OnTCompletionListener() {
            @Override
            public void onCompletion() {
                if(iv_playbutton != null) {
                    // After completion the replay image is shown, whereas pause and error use the
                    // plain play image.
                    iv_playbutton.setBackgroundResource(R.drawable.taoplayer_replaybtn);
                    iv_playbutton.setVisibility(View.VISIBLE);
                }
            }
        });
        mXianyuTextureView.setOnTErrorListener(new TBEmbededVideoView.OnTErrorListener() {
            @Override
            public void onError() {
                if(iv_playbutton != null) {
                    iv_playbutton.setBackgroundResource(R.drawable.taoplayer_playbtn);
                    iv_playbutton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered for each started period and removed again in onStop.
        registerNetChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterNetChange();
        // Playback is stopped every time the activity leaves the screen.
        stopVideo();
    }

    private void registerNetChange() {
        mNetChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a change that leaves the Wi-Fi check false while a video is playing raises
                // the prompt; other connectivity broadcasts are ignored.
                if (!NetWorkUtil.isWiFiActive(XianyuVideoDetailActivity.this) && mXianyuTextureView != null && mXianyuTextureView.isPlaying()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("您的网络已切换为非wifi环境，是否继续播放视频？");
                    builder.setCancelable(false);
                    builder.setPositiveButton("继续观看",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog,final int id) {
                                    // Continuing only dismisses the dialog and leaves playback
                                    // running.
                                    dialog.cancel();
                                }
                            });
                    builder.setNegativeButton("稍后再来",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    stopVideo();
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // The receiver removes itself after prompting, so no second dialog appears in
                    // the same started period. Because the field is now null, the later call from
                    // onStop does nothing.
                    unregisterNetChange();
                }
            }
        };
        // The standard Android connectivity-change broadcast action.
        String NETWORK_CHANGED_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        IntentFilter filter = new IntentFilter();
        filter.addAction(NETWORK_CHANGED_ACTION);
        registerReceiver(mNetChangeReceiver, filter);
    }

    private void unregisterNetChange() {
        if (mNetChangeReceiver != null) {
            unregisterReceiver(mNetChangeReceiver);
            mNetChangeReceiver = null;
        }
    }

    public void startVideo(){
        if(mXianyuTextureView != null) {
            mXianyuTextureView.openVideo(this);
        }
    }
    public void stopVideo(){
        if(mXianyuTextureView != null) {
            mXianyuTextureView.stopVideo();
        }
    }


    /**
     * Built non-cancelable, so back or an outside tap cannot dismiss it; the user must either
     * start playback or stop it.
     */
    private void dialogNetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前为非wifi环境，是否播放视频？");
        builder.setCancelable(false);
        builder.setPositiveButton("继续观看",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,final int id) {
                        startVideo();
                    }
                });
        builder.setNegativeButton("稍后再来",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Declining stops the view as well as closing the dialog.
                        stopVideo();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
