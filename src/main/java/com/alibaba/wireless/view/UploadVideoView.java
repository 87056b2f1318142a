/*
 * Uploads a recorded video file in the background while showing circular progress, then fetches a
 * list of screenshot URLs for the finished upload and downloads them as thumbnails the user can
 * pick as the cover, while a MediaPlayer on a SurfaceView plays the local file. Callers run
 * initData first (video path, upload client, screenshot URL pattern, local cover), then
 * startUploadFile. The upload listener posts message 0 on finish or 5 on error to mHandler;
 * message 0 switches to the success views and calls getScreenshot, which formats the stored
 * uploadId into the screenshot URL. Thumbnails, byte arrays and URLs share one index, and destroy
 * releases the player.
 */
package com.alibaba.wireless.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.GetScreenShotListener;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtils;
import com.alibaba.wireless.util.NewUploadTask;
import com.alibaba.wireless.util.RequestUrlsTask;
import com.alibaba.wireless.util.UploadStatus;
import com.alibaba.wireless.util.UploadStatusListener;
import com.alibaba.wireless.util.UploadStatusWrapper;
import com.duanqu.qupai.model.QupaiConfig;
import com.duanqu.qupai.recorder.R;
import com.taobao.video.TBUploadClient;

import java.io.File;

/**
 * 上传视频
 */
public class UploadVideoView extends LinearLayout implements View.OnClickListener {

    private final static String TAG = "UploadVideoView";

    private Context mContext;
    private CircleProgressBar progressBar;
    private ImageView coverImage;
    private LinearLayout failedLinearLayout;
    private FrameLayout mFrameLayout;
    private LinearLayout screenShotRelativeLayout;

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Button againUploadBtn;
    private SurfaceView surfaceView;

    /**
     * Thumbnail slots; index i lines up with resourceIds[i], imagebytes[i] and urls[i].
     */
    private ImageView[] imageViews = new ImageView[5];// 截图的view
    private int[] resourceIds = {R.id.imageview00, R.id.imageview01, R.id.imageview02,
            R.id.imageview03, R.id.imageview04}; // 截图控件id
    /**
     * Static, so the latest screenshot URL list is shared by every instance of this view; it is
     * replaced in getScreenshot's onSuccess.
     */
    private static String[] urls;

    /**
     * Selected screenshot URL returned by getSelectedUrl; null until a screenshot list arrives,
     * then urls[0] until a loaded thumbnail is clicked.
     */
    private String currentUrl;

    private ImageService imageService = ServiceManager.get(ImageService.class);
    /**
     * Downloaded thumbnail bytes; a null entry means not yet downloaded, which blocks selecting
     * that slot and makes a click fetch it.
     */
    private final byte[][] imagebytes = new byte[5][];
    /**
     * Playback position in milliseconds, saved on pause, reset to 0 when playback completes, and
     * used as the seek target when the surface is created again.
     */
    private int currentPosition = 0;
    private View pausePlayButton;

    private String screenShotBaseUrl; // 截图链接地址
    private String uploadId; // 上传任务id

    /**
     * The same wrapper is handed to every NewUploadTask this view starts, and the listener
     * callbacks write upload states into it.
     */
    private UploadStatusWrapper mUploadStatus = new UploadStatusWrapper(UploadStatus.UNSTARTED);
    private TBUploadClient mUploadClient;

    private String videoPath;
    /**
     * Selects which progress mapping onProgress uses.
     */
    private boolean isWaitEncode = true;

    public UploadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initUI();
    }

    /**
     * measure(0, 0) passes unspecified specs, so getMeasuredHeight gives the view's natural height
     * even before layout.
     */
    public void handleImageViewsPosition() {
        measure(0, 0);
        float density = mContext.getResources().getDisplayMetrics().density;
        int height = getMeasuredHeight();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        // Example with density 2, screen height 1280 and view height 600: h = 1280 - 600 - 150 =
        // 530.
        int h = (int) (windowManager.getDefaultDisplay().getHeight() - height - 75 * density);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) screenShotRelativeLayout.getLayoutParams();
        // Continuing the example: topMargin = 265 + 600 - 80 = 785 pixels.
        params.topMargin = (int) (h / 2 + height - 40 * density);
        screenShotRelativeLayout.setLayoutParams(params);
        screenShotRelativeLayout.setBackgroundColor(Color.BLACK);
        TextView tv = (TextView) findViewById(R.id.textView_tip);
        tv.setTextColor(Color.parseColor("#ff7300"));

        FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) pausePlayButton
                .getLayoutParams();
        playerLayoutParams.topMargin = 0;
        playerLayoutParams.gravity = Gravity.CENTER;
        pausePlayButton.setLayoutParams(playerLayoutParams);
        // The progress bar gets the very same params object as the play button, so both are
        // centred with no top margin.
        progressBar.setLayoutParams(playerLayoutParams);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view; upload
     * callbacks from the worker thread reach the UI here. Code 0 means finished, 5 means failed, 2
     * starts an upload; other codes do nothing.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setSuccessViews();
                getScreenshot();
            } else if (msg.what == 5) {
                // 上传失败，显示重试上传
                setFailedViews();
            } else if (msg.what == 2) {
                startUploadFile();
            }
        }
    };

    /**
     * callback and mHandler are field initialisers, which run before the constructor body calls
     * this, so both are already set when used below.
     */
    private void initUI() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.multi_media_upload_video_view, null);

        failedLinearLayout = (LinearLayout) view.findViewById(R.id.failure_layout);
        againUploadBtn = (Button) view.findViewById(R.id.again_upload);
        againUploadBtn.setOnClickListener(this);

        mFrameLayout = (FrameLayout) view.findViewById(R.id.success_layout);
        screenShotRelativeLayout = (LinearLayout) view.findViewById(R.id.imageViews);
        coverImage = (ImageView) view.findViewById(R.id.cover_image);
        pausePlayButton = (ImageView) view.findViewById(R.id.btn_playback);
        pausePlayButton.setOnClickListener(this);
        progressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressbar);
        progressBar.setMaxProgress(100);

        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceview);
        surfaceView.getHolder().addCallback(callback);
        surfaceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pause();
            }
        });

        for (int ii = 0; ii < 5; ii++) {
            // Boxed copy of the loop index so the click listener can capture it.
            final Integer i = ii;
            imageViews[ii] = (ImageView) view.findViewById(resourceIds[ii]);
            imageViews[ii].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTLog.pageButtonClick("performent_multimedia_click_image_start");
                    // This loop's int i hides the captured index only inside the loop; after it, i
                    // is the clicked thumbnail's index again.
                    for (int i = 0; i < resourceIds.length; i++) {
                        if (v.getId() == resourceIds[i]) {
                            // A clicked thumbnail becomes the cover and gets the framed bitmap,
                            // while every other loaded thumbnail goes back to the square bitmap,
                            // so one framed thumbnail marks the selection.
                            if (imagebytes[i] != null) {
                                currentUrl = urls[i];
                                coverImage.setImageBitmap(ImageUtils.Bytes2Bimap(imagebytes[i]));
                                imageViews[i].setImageBitmap(
                                        ImageUtils.getFrameBitmap(mContext, imagebytes[i]));
                            }
                        } else {
                            if (imagebytes[i] != null) {
                                imageViews[i].setImageBitmap(ImageUtils.getSquareBimap(imagebytes[i]));
                            }
                        }
                    }
                    // A thumbnail with no bytes yet is downloaded now and drawn framed on the UI
                    // thread; currentUrl and the cover change only on a later click once the bytes
                    // are present.
                    if (urls != null && i < urls.length && urls[i] != null && imagebytes[i] == null) {
                        final ImageView imageview = imageViews[i];
                        imageService.asynDownloadImageData(urls[i], new ImageDataListener() {

                            @Override
                            public void onResponse(final byte[] response, boolean isImmadiate) {
                                imagebytes[i] = response;
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        imageview.setImageBitmap(
                                                ImageUtils.getFrameBitmap(mContext, imagebytes[i]));
                                    }
                                });
                            }
                        });
                    }
                    UTLog.pageButtonClick("performent_multimedia_click_image_end");
                }
            });
        }
        setOrientation(VERTICAL);
        addView(view);
    }

    /**
     * Must run before startUploadFile, because the upload and the screenshot request use
     * videoPath, mUploadClient and screenShotBaseUrl set here.
     */
    public void initData(boolean isWaitEncode, String videoPath) {
        this.videoPath = videoPath;
        this.isWaitEncode = isWaitEncode;
        screenShotBaseUrl = QupaiConfig.getPicAdd();
        mUploadClient = TBUploadClient.getInstance();
        mUploadClient.upSetUploadEnv(QupaiConfig.getUploadEnv());
        initCoverImage();
    }

    private void initCoverImage() {
        UTLog.pageButtonClick("performent_multimedia_init_coverimage_start");
        // The cover image is looked for next to the video, at its path plus ".jpg".
        final String picPath = videoPath + ".jpg";
        AliThreadPool.runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits half a second on the background thread before checking; if the file is
                    // absent then, no cover is set.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File file = new File(picPath);
                if (file.exists()) {
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, a quarter of the
                    // pixels.
                    ops.inSampleSize = 2;
                    final Bitmap bm = BitmapFactory.decodeFile(picPath, ops);
                    // Views may only be touched on the UI thread, so the bitmap is handed over by
                    // posting.
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            coverImage.setImageBitmap(bm);
                        }
                    });
                }
            }
        });
        UTLog.pageButtonClick("performent_multimedia_init_coverimage_end");
    }

    /**
     * Rebuilds the player for the local file and prepares it synchronously; if the file is missing
     * nothing is done, and if preparing throws, the exception is printed and the listeners are
     * still installed.
     */
    private void initVideo(final int msec) {
        File file = new File(videoPath);
        if (file.exists()) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setDisplay(surfaceView.getHolder());
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pausePlayButton.setVisibility(View.VISIBLE);
                    // msec is the saved currentPosition, so a recreated surface resumes where
                    // playback stopped.
                    mediaPlayer.seekTo(msec);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    pausePlayButton.setVisibility(View.VISIBLE);
                    screenShotRelativeLayout.setVisibility(View.VISIBLE);
                    // Completion restarts the next play from the beginning.
                    currentPosition = 0;
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Rebuilds the player from the start; returning false makes MediaPlayer also
                    // call the completion listener, which shows the controls.
                    initVideo(0);
                    return false;
                }
            });
        }
    }

    /**
     * Acts only while playing: saves the position, then shows the play button, thumbnails and
     * cover over the video.
     */
    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
            pausePlayButton.setVisibility(View.VISIBLE);
            screenShotRelativeLayout.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A released MediaPlayer cannot be used again, so this belongs at the end of the view's life.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Ties the player to the surface's life; the player needs the surface holder as its display
     * before it can be prepared.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A changed surface pauses playback and keeps the position. The play button resumes
            // from it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
                pause();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Each new surface gets a fresh player seeked to the saved position.
            initVideo(currentPosition);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * The play button hides overlays and the failure panel and starts playback; the retry button
     * restores the success views and starts a new upload task with the same status wrapper.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_playback) {
            pausePlayButton.setVisibility(View.GONE);
            failedLinearLayout.setVisibility(View.GONE);// 从重试视图切换回来
            coverImage.setVisibility(View.GONE);
            // Continues from the position where pause stopped or from the seek made when the
            // player was prepared.
            mediaPlayer.start();

        } else if (v.getId() == R.id.again_upload) {
            setSuccessViews();
            startUploadFile();
        }
    }

    /**
     * 显示视频上传视图，隐藏失败视图
     */
    public void setSuccessViews() {
        failedLinearLayout.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        pausePlayButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole success frame, including the player and thumbnails, so only the retry panel
     * shows.
     */
    public void setFailedViews() {
        failedLinearLayout.setVisibility(View.VISIBLE);
        mFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Listener callbacks arrive off the UI thread: onProgress uses the bar's non-UI-thread setter,
     * and finish and error go through mHandler.
     */
    public void startUploadFile() {
        UploadStatusListener listener = new UploadStatusListener() {
            @Override
            public void onStart() {
                mUploadStatus.setUploadStatus(UploadStatus.STARTED);
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void onPause() {
                mUploadStatus.setUploadStatus(UploadStatus.PAUSED);
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void onFinish(String uploadId) {
                // uploadId is stored before message 0 is sent, so getScreenshot sees it.
                setUploadId(uploadId);
                mUploadStatus.setUploadStatus(UploadStatus.FINISHED);
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress) {
                if (isWaitEncode) {
                    // Maps progress 0..1000 into 80..100; for example 500 gives 80 + 10000 / 1000
                    // = 90, using integer division.
                    progressBar.setProgressNotInUiThread(80 + progress * 20 / 1000);
                } else {
                    // Maps 0..1000 straight to 0..100; for example 500 gives 50.
                    progressBar.setProgressNotInUiThread(progress / 10);
                }
            }

            @Override
            public void onError(int error) {
                // Left paused, so the retry button resumes this upload.
                mUploadStatus.setUploadStatus(UploadStatus.PAUSED);
                // obtainMessage takes a pooled Message; arg1 carries the upload error code.
                Message msg = mHandler.obtainMessage();
                msg.what = 5;
                msg.arg1 = error;
                mHandler.sendMessage(msg);
            }
        };
        NewUploadTask uploadTask = new NewUploadTask(
                mUploadClient, new File(videoPath), listener, mUploadStatus);
        AliThreadPool.runInBackground(uploadTask);
    }

    public String getSelectedUrl() {
        return currentUrl;
    }

    /**
     * Requests the screenshot URL list for the finished upload; screenShotBaseUrl is a format
     * pattern whose placeholder receives uploadId.
     */
    private void getScreenshot() {
        GetScreenShotListener listener = new GetScreenShotListener() {
            @Override
            public void onSuccess(String[] urls) {
                if (urls != null) {
                    // The listener is told before any thumbnail has been downloaded.
                    if (screenUrlListener != null) {
                        screenUrlListener.onSuccess();
                    }
                    UploadVideoView.urls = urls;
                    // The first screenshot is the default selection until the user clicks another
                    // loaded thumbnail.
                    currentUrl = urls[0];
                    for (int i = 0; i < urls.length; i++) {
                        final ImageView imageview = imageViews[i];
                        final Integer _i = i;
                        // Each slot downloads on its own; bytes are stored from the callback and
                        // the bitmap is set on the UI thread.
                        imageService.asynDownloadImageData(urls[i], new ImageDataListener() {

                            @Override
                            public void onResponse(final byte[] response, boolean isImmadiate) {
                                imagebytes[_i] = response;
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Slot 0 is drawn framed to match currentUrl = urls[0];
                                        // the others get the square bitmap.
                                        if (_i == 0) {
                                            imageview.setImageBitmap(ImageUtils.getFrameBitmap(mContext,
                                                    imagebytes[_i]));
                                        } else {
                                            imageview.setImageBitmap(ImageUtils.getSquareBimap(imagebytes[_i]));
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        };
        RequestUrlsTask mTask = new RequestUrlsTask(listener);
        String url = String.format(screenShotBaseUrl, uploadId);
        mTask.execute(url);
    }

    /**
     * Null until the upload's onFinish stores the id.
     */
    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * Optional; null means nobody is told when the screenshot list arrives.
     */
    private ScreenUrlListener screenUrlListener;

    public void setScreenUrlListener(ScreenUrlListener screenUrlListener) {
        this.screenUrlListener = screenUrlListener;
    }

    /**
     * Called once for each non-null screenshot list received.
     */
    public interface ScreenUrlListener {
        void onSuccess();
    }

}
