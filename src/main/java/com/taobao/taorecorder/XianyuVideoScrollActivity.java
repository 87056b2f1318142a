/*
 * Plays one fixed video muted and looping inside a TextureView wrapped by TBEmbededVideoView, with
 * a cover image laid over it until playback is prepared. The surface-created callback shows the
 * cover and opens the video, and the prepared callback hides the cover again. Tapping the video
 * opens XianyuVideoDetailActivity and passes the same address under the "videoUrl" key, which the
 * detail screen reads.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taorecorder.view.TBEmbededVideoView;

/**
 * 模拟视频在滚动页自动播放、无声音（无布局，主要播放），点击视频上吧小view, 跳转详情页
 */
public class XianyuVideoScrollActivity extends Activity  {

    private com.taobao.taorecorder.view.TBEmbededVideoView mXianyuTextureView;
    private ImageView videoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taorecorder_activity_xianyuscrollview);
        String mVideoUrl = "http://media.example/videos/sample/video.mp4";
        TextureView textureView = (TextureView)findViewById(R.id.textureView);
        videoImage = (ImageView)findViewById(R.id.imageView);
        mXianyuTextureView = new TBEmbededVideoView(textureView);
        mXianyuTextureView.setVideoPath(mVideoUrl);//设置视频路径
        mXianyuTextureView.setLooping(true);// 设置是否循环播放
        mXianyuTextureView.setMute(true);//设置静音播放
        mXianyuTextureView.setOnTSurfaceCreatedListener(new TBEmbededVideoView.OnTSurfaceCreatedListener() {
            @Override
            public void OnSurfaceCreated() {
                // The cover is shown on every surface creation, so it hides the view until the
                // newly opened video is prepared.
                if(videoImage != null) {
                    videoImage.setVisibility(View.VISIBLE);
                }
                mXianyuTextureView.openVideo(XianyuVideoScrollActivity.this);
            }
        });
        mXianyuTextureView.setOnTPreparedListener(new TBEmbededVideoView.OnTPreparedListener() {
            @Override
            public void onPrepared(){
                videoImage.setVisibility(View.GONE);
            }
        });
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mVideoUrl = "http://media.example/videos/sample/video.mp4";
                Intent intent = new Intent(XianyuVideoScrollActivity.this, XianyuVideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // XianyuVideoDetailActivity reads this key with getString, which returns the
                // String stored here.
                bundle.putCharSequence("videoUrl", mVideoUrl);
                intent.putExtras(bundle);
                XianyuVideoScrollActivity.this.startActivity(intent);
            }
        });
    }
}
