/*
 * Publishes a recorded video in two stages and fetches the tag list for an activity, sending every
 * request through AliApiProxy.asyncApiCall. addVideo first sends the clip with addVideoToTaobao.
 * The UploadVideoCallback for that stage, marked FLAG_TB, stores the returned id in mediaId and
 * sets isNewVideo. Unless onlyTaobao was set, it then posts a second request via addVideoTo1688
 * with a FLAG_BB callback that forwards the result. Because mediaId and isNewVideo persist on the
 * shared instance, a later addVideo skips the first stage and reuses the stored id until
 * setPublishStatus(false) clears the flag.
 */
package com.alibaba.wireless.mtop;

import android.widget.Toast;

import com.alibaba.wireless.model.VideoModel;
import com.alibaba.wireless.mtop.add.AddMediaRequest;
import com.alibaba.wireless.mtop.add.AddMediaResponse;
import com.alibaba.wireless.mtop.info.VideoAddRequest;
import com.alibaba.wireless.mtop.info.VideoAddResponse;
import com.alibaba.wireless.mtop.info.VideoAddResult;
import com.alibaba.wireless.mtop.tags.GetTagsByActiveIdRequest;
import com.alibaba.wireless.mtop.tags.GetTagsByActiveIdResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.V5RequestListener2;
import com.duanqu.qupai.model.QupaiConfig;

/**
 *
 * 视频商业处理类，提供标签list，视频上传第三方及1688。
 *
 */
public class MultimediaBO {
    private static final String TAG = "MultimediaBO";
    public static final int PAGE_SIZE = 10;
    /**
     * Created lazily in getInstance; the whole null check runs under the class lock on every call.
     */
    private static MultimediaBO instance;

    /**
     * Id returned by the first stage; it is written only by a FLAG_TB success and read by addVideo
     * and getMediaId.
     */
    private String mediaId;
    /**
     * Becomes true once a first-stage upload succeeds, which makes addVideo go straight to
     * addVideoTo1688.
     */
    private boolean isNewVideo;

    private MultimediaBO() {
    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static MultimediaBO getInstance() {
        synchronized (MultimediaBO.class) {
            if (instance == null) {
                instance = new MultimediaBO();
            }
            return instance;
        }
    }

    /**
     * 发布视频
     *
     * @param userId     用户ID
     * @param onlyTaobao 是否发布到第三方
     * @param videoModel 发布对象
     * @param listener   回调接口
     */
    public void addVideo(long userId, boolean onlyTaobao, VideoModel videoModel, V5RequestListener2<VideoAddResult> listener) {
        // On the reuse path the caller's listener goes directly to addVideoTo1688, without the
        // toasts that UploadVideoCallback shows.
        if (!isNewVideo) {
            // 上传到第三方
            addVideoToTaobao(userId, videoModel, new UploadVideoCallback(UploadVideoCallback.FLAG_TB, onlyTaobao, videoModel, listener));
        } else {
            // 上传到1688
            videoModel.setVideoId(mediaId);
            addVideoTo1688(videoModel, listener);
        }

    }

    /**
     * 上传视频内部类，
     * 先将视频上传到淘宝(第三方),如果成功再提交到1688云端
     */
    class UploadVideoCallback extends V5RequestListener2<VideoAddResult> {
        /**
         * Holds the onlyTaobao flag from addVideo; when it is true, the chain stops after the
         * first stage.
         */
        private boolean isCommon;
        private VideoModel videoModel;
        /**
         * FLAG_TB marks the first-stage callback and FLAG_BB the second; the flag picks the toast
         * text and what onUIDataArrive does.
         */
        private int flag;

        private V5RequestListener2<VideoAddResult> mListener;
        private static final int FLAG_TB = 1;
        private static final int FLAG_BB = 2;

        UploadVideoCallback(int flag, boolean isCommon, VideoModel videoModel, V5RequestListener2<VideoAddResult> listener) {
            this.flag = flag;
            this.isCommon = isCommon;
            this.videoModel = videoModel;
            mListener = listener;
        }

        @Override
        public void onUINoData() {
            // The caller is told first, and the toast then names the stage that failed.
            mListener.onUINoData();
            if (flag == FLAG_TB) {
                Toast.makeText(AppUtil.getApplication().getApplicationContext(), "淘宝数据传输失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppUtil.getApplication().getApplicationContext(), "阿里巴巴数据传输失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUINoNet() {
            mListener.onUINoNet();
            if (flag == FLAG_TB) {
                Toast.makeText(AppUtil.getApplication().getApplicationContext(), "淘宝网络不通，请重试！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppUtil.getApplication().getApplicationContext(), "阿里巴巴数据传输失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUIProgress(Object apicontext, String messgae, int flag, int value) {
        }

        @Override
        public void onUIDataArrive(Object apicontext, VideoAddResult output) {
            if (flag == FLAG_TB) {
                // For this stage the result string is the new video id, so a result of "123"
                // becomes both the model's videoId and mediaId.
                String videoId = output.getResult();
                videoModel.setVideoId(videoId);

                mediaId = videoId;
                // Set before the second stage is even sent, so a failure there still leaves later
                // addVideo calls on the reuse path.
                isNewVideo = true;

                if (!isCommon) {
                    // handler comes from V5RequestListener2, and posting runs the second request
                    // after this callback returns. The new callback keeps mListener, so the caller
                    // sees only the final second-stage result.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoModel.setVideoId(String.valueOf(videoId));
                            addVideoTo1688(videoModel, new UploadVideoCallback(FLAG_BB, false, videoModel, mListener));
                        }
                    });
                } else {
                    // With onlyTaobao set, the caller receives the first-stage result directly.
                    mListener.onUIDataArrive(apicontext, output);
                }

            } else if (flag == FLAG_BB) {
                mListener.onUIDataArrive(apicontext, output);
            }

        }
    }

    /**
     * 把视频上传到1688
     *
     * @param videoModel 发布对象
     * @param listener   回调接口
     */
    private void addVideoTo1688(VideoModel videoModel, NetDataListener listener) {
        final AddMediaRequest request = new AddMediaRequest();
        request.setActiveId(videoModel.getActiveId());
        request.setMediaId(videoModel.getVideoId());
        request.setTitle(videoModel.getTitle());

        StringBuilder builder = new StringBuilder();
        // Tags are wrapped in commas on both sides: ids 3 and 7 give ",3,7,", an empty list gives
        // ",", and a null list gives an empty string.
        if (null != videoModel.getTagIds()) {
            builder.append(",");
            for (long tagIdTemp : videoModel.getTagIds()) {
                builder.append(tagIdTemp).append(",");
            }
        }
        request.setTags(builder.toString());
        request.setCoverPic(videoModel.getCoverUrl());

        request.setType("video");
        // aliapiproxy 进行mtop调用
        AliApiProxy proxy = new AliApiProxy();
        proxy.asyncApiCall(request, AddMediaResponse.class, listener);
    }

    /**
     * 把视频上传至第三方
     *
     * @param userId     用户ID
     * @param videoModel 发布对象
     * @param listener   回调接口
     */
    public static void addVideoToTaobao(long userId, VideoModel videoModel, NetDataListener listener) {
        VideoAddRequest request = new VideoAddRequest();
        request.setUploadId(videoModel.getUploadId());
        request.setUserId(userId);
        request.setTitle(videoModel.getTitle());
        request.setCoverUrl(videoModel.getCoverUrl());
        request.setDescription(videoModel.getDesc());
        request.setAppkey(QupaiConfig.getAppkey());

        StringBuilder builder = new StringBuilder();
        // Here the ids are joined without outer commas: 3 and 7 give "3,7", and the trailing comma
        // is removed only if something was appended.
        if (null != videoModel.getTagIds()) {
            for (long tagIdTemp : videoModel.getTagIds()) {
                builder.append(tagIdTemp).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        request.setTags(builder.toString());
        AliApiProxy proxy = new AliApiProxy();
        proxy.asyncApiCall(request, VideoAddResponse.class, listener);
    }

    /**
     * 获取视频ID
     *
     * @return 视频ID
     */
    public String getMediaId() {
        return mediaId;
    }

    /**
     * 获取服务器标签list
     *
     * @param activeId 活动ID
     * @param listener 回调接口
     */
    public static void getTags(long activeId, NetDataListener listener) {
        GetTagsByActiveIdRequest request = new GetTagsByActiveIdRequest();
        request.setActiveId(activeId);
        AliApiProxy proxy = new AliApiProxy();
        proxy.asyncApiCall(request, GetTagsByActiveIdResponse.class, listener);
    }

    /**
     * Passing false makes the next addVideo start again from the first stage.
     */
    public void setPublishStatus(boolean isNewVideo) {
        this.isNewVideo = isNewVideo;
    }
}
