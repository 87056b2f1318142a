/*
 * Uploads a recorded video, lets the user pick a cover image and, for marketing scenes, a title
 * and tags, then submits it through MultimediaBO.addVideo. initIntentData reads the file path, the
 * ActiveModel and the encode flag and sets isCommon, which initView and startPublish both branch
 * on. The common flow hides title and tags and sends fixed values; the marketing flow loads tags
 * for the activity. The publish button stays disabled until UploadVideoView reports a cover URL.
 * When the server returns a result, status and a media id go to the "media_upload" JS bridge
 * callback if one is registered, and the page closes.
 */
package com.alibaba.wireless.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.wireless.model.ActiveModel;
import com.alibaba.wireless.model.VideoModel;
import com.alibaba.wireless.mtop.MultimediaBO;
import com.alibaba.wireless.mtop.info.VideoAddResult;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.JsbridgeHandlerCallbackRegister;
import com.alibaba.wireless.util.JsbridgeHandlerCallbackRegister.JsbrigeHandlerCallback;
import com.alibaba.wireless.util.V5RequestListener2;
import com.alibaba.wireless.view.TagsView;
import com.alibaba.wireless.view.UploadVideoView;
import com.alibaba.wireless.view.V5TextTitleView;
import com.duanqu.qupai.recorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布视频页面
 */

public class PublishVideoActivity extends Activity implements OnClickListener {

    /**
     * Passed to setResult whenever addVideo comes back with a non-null result string, before the
     * success or error branch is chosen.
     */
    private static final int UPLOAD_FINISH = 30; //结束页面
    private UploadVideoView mUploadVideoView;
    private Context mContext ;
    private TagsView mTagView;
    private Button btnPublish;

    private ActiveModel activeModel;
    private boolean isCommon;
    /**
     * When false, initView starts the upload at once instead of leaving it to UploadVideoView.
     */
    private boolean isWaitEncode;

    /**
     * Mirrors the selected state of views handled by the last branch of onClick; each such view
     * must carry a Long tag or the cast there throws.
     */
    private List<Long> tagIds = new ArrayList<Long>();
    private String videoPath;
    private static final String TAG="PublishVideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_media_publish);
        // Publish status is cleared on entry and cleared again once a result arrives.
        MultimediaBO.getInstance().setPublishStatus(false);
        mContext = AppUtil.getApplication();
        initIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initIntentData() {
        videoPath = getIntent().getStringExtra("fileName");
        activeModel = getIntent().getParcelableExtra("activeModel");
        //是否需要转码，为true表示需要转码，反之不需要转码
        isWaitEncode = getIntent().getBooleanExtra("isEncode", true);

        // isCommon starts true and only a non-null sceneType equal to "marketing" turns it false;
        // "video" or a missing ActiveModel both give true. So whenever isCommon is false,
        // activeModel is non-null, which the marketing branches in initView and startPublish rely
        // on.
        String sceneType = activeModel != null ? activeModel.getSceneType() : null;
        isCommon = true;
        if (activeModel != null && sceneType != null) {
            /**
             * 使用sceneType来区分营销活动
             */
            if (sceneType.equals("marketing")) {
                isCommon = false;
            } else {
                isCommon = true;
            }
        }

    }


    /**
     * 初始化页面布局、控件设置监听等信息
     */
    private void initView() {
        V5TextTitleView mTitle = (V5TextTitleView) findViewById(R.id.v5_myali_setting_title);
        // activeModel is non-null here because isCommon is false only when it was present.
        if (!isCommon) {
            mTitle.setTitleText(activeModel.getActiveName());
        }
        mUploadVideoView = (UploadVideoView) findViewById(R.id.upload_video_view);
        mUploadVideoView.initData(isWaitEncode, videoPath);
        if (!isWaitEncode) {
            mUploadVideoView.startUploadFile();
        }
        // The callback reads btnPublish when it runs, and that field is assigned a few lines
        // below, so the button reference exists before any cover URL arrives.
        mUploadVideoView.setScreenUrlListener(new UploadVideoView.ScreenUrlListener() {
            @Override
            public void onSuccess() {
                //当获取到图片URL后设置发布按钮为敏感状态
                btnPublish.setEnabled(true);
            }
        });
        mTagView = (TagsView) findViewById(R.id.tagsView);
        btnPublish = (Button) findViewById(R.id.btn_publish);
        // Stays disabled until the ScreenUrlListener above reports a cover URL.
        btnPublish.setEnabled(false);
        btnPublish.setOnClickListener(this); //发布按钮

        if (isCommon) {
            ((LinearLayout) findViewById(R.id.linearLayoutRoot)).setBackgroundColor(Color.BLACK);
            mTitle.setVisibility(View.GONE);
            mTagView.setVisibility(View.GONE);
            btnPublish.setText("完成");
            mUploadVideoView.handleImageViewsPosition();
        } else {
            mTagView.setActiveId(activeModel.getActiveId());
            // Tags for this activity are loaded here; startPublish later reads the user's choice
            // through getSelectedTags.
            mTagView.requestTags(Long.valueOf(activeModel.getActiveId()));
        }

    }

    @Override
    public void onClick(View v) {
        // Besides the publish and retry-upload buttons, any other view using this listener is
        // treated as a tag and toggled.
        if (v.getId() == R.id.btn_publish) {
            startPublish();
        } else if (v.getId() == R.id.again_upload) {
            mUploadVideoView.startUploadFile();
        } else {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                tagIds.add((Long) v.getTag());
            } else {
                // Casting to Long selects remove(Object), so the value is removed, not an index;
                // for tag 5L the element 5 goes, not the sixth entry.
                tagIds.remove((Long) v.getTag());
            }
        }
    }

    @SuppressLint("NewApi")
    private void startPublish() {
        UTLog.pageButtonClick("multimedia_video_btn_publish_click");
        String userId = LoginStorage.getInstance().getUserId();
        if (userId == null || "".equals(userId)) {
            Toast.makeText(mContext, "登录信息丢失，请重新登陆", Toast.LENGTH_SHORT).show();
        } else {
            // Long.valueOf throws NumberFormatException if the stored user id is not numeric.
            long uId = Long.valueOf(userId);
            VideoModel videoModel = new VideoModel();
            // A cover URL is required first; returning here leaves no dialog open and nothing
            // sent.
            if (mUploadVideoView.getSelectedUrl() == null) {
                Toast.makeText(mContext, "获取封面图失败，请点击任意空白缩略图重新获取缩略图", Toast.LENGTH_SHORT).show();
                return;
            }
            videoModel.setCoverUrl(mUploadVideoView.getSelectedUrl());
            //视频文件描述
            videoModel.setDesc("taobao video use");
            videoModel.setUploadId(mUploadVideoView.getUploadId());
            // The marketing flow needs a non-empty title and at least one selected tag, otherwise
            // it toasts and returns.
            if (!isCommon) {
                String title = mTagView.getEditTitle();
                if (title == null || "".equals(title)) {
                    Toast.makeText(mContext, "请输入视频标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                videoModel.setTitle(title);

                List<Long> list = mTagView.getSelectedTags();
                if (list == null || list.size() == 0) {
                    Toast.makeText(mContext, "请选择标签，最多两个", Toast.LENGTH_SHORT).show();
                    return;
                }
                videoModel.setTagIds(list);
                videoModel.setActiveId(activeModel.getActiveId());
            } else {
                //通用的发视频入口中需要指定业务类型，过程通过sceneType传递
                String sceneType = activeModel != null ? activeModel.getSceneType() : null;
                if (sceneType == null) {
                    Toast.makeText(mContext, "业务类型为空，请返回活动页", Toast.LENGTH_SHORT).show();
                    return;
                }
                videoModel.setTitle(sceneType);
                List<Long> list = new ArrayList<Long>();
                //通用发视频入口不区分标签，传入固定标签
                list.add(1L);
                videoModel.setTagIds(list);
                //放入业务类型
                videoModel.setDesc(activeModel.getSceneType());
            }
            // The same event is logged at the start of every press; this second call runs only
            // once all validation has passed.
            UTLog.pageButtonClick("multimedia_video_btn_publish_click");
            // Dialog 9 is built in onCreateDialog; onUINoData, onUINoNet and onUIDataArrive each
            // dismiss it, while onUIProgress leaves it showing.
            showDialog(9);
            MultimediaBO.getInstance().addVideo(uId, isCommon, videoModel, new V5RequestListener2<VideoAddResult>() {

                @Override
                public void onUINoData() {
                    dismissDialog(9);
                    Toast.makeText(mContext, "数据传输失败，请重试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUINoNet() {
                    dismissDialog(9);
                    Toast.makeText(mContext, "网络不通，请重试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUIDataArrive(Object apicontext,
                                           VideoAddResult res) {
                    dismissDialog(9);
                    String rt = res.getResult();
                    // A null result only dismisses the dialog. Otherwise the result code is set
                    // and publish status cleared before branching, so a marketing reply such as
                    // "overlength" still sets code 30 but keeps the page open for another try.
                    if (rt != null) {
                        PublishVideoActivity.this.setResult(UPLOAD_FINISH);
                        MultimediaBO.getInstance().setPublishStatus(false);
                        if (!isCommon) {
                            // In the marketing flow the result is a status word and the media id
                            // comes from MultimediaBO.getMediaId; only "success" notifies the
                            // bridge and closes the page.
                            if (rt.equals("success")) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("status", "success");
                                map.put("mediaId", String.valueOf(MultimediaBO.getInstance().getMediaId()));
                                JsbrigeHandlerCallback jsbrigeHandlerCallback = JsbridgeHandlerCallbackRegister.getInstance().get("media_upload");
                                if (jsbrigeHandlerCallback != null) {
                                    jsbrigeHandlerCallback.onCallback(map);
                                }
                                PublishVideoActivity.this.finish();
                            } else if (rt != null && rt.equals("overlength")) {
                                Toast.makeText(mContext, "输入标题太长，请重新输入！", Toast.LENGTH_SHORT).show();
                            } else if (rt != null && rt.equals("illegal")) {
                                Toast.makeText(mContext, "标题中含有表情等非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "未知错误，请重新输入！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //通用视频上传需要返回jsBrigeCallback中的视频ID和URL封面地址

                            Map<String, String> map = new HashMap<String, String>();
                            //视频地址状态

                            map.put("status", "success");
                            //获得的视频ID
                            map.put("mediaId", res.getResult());
                            // Here the result string itself is sent as the media id, so the map
                            // looks like status=success, mediaId=the returned string, coverUrl=the
                            // selected cover.
                            String coverUrl = mUploadVideoView.getSelectedUrl();
                            map.put("coverUrl", coverUrl);
                            JsbrigeHandlerCallback jsbrigeHandlerCallback = JsbridgeHandlerCallbackRegister.getInstance().get("media_upload");
                            if (jsbrigeHandlerCallback != null) {
                                jsbrigeHandlerCallback.onCallback(map);
                            }
                            PublishVideoActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onUIProgress(Object apicontext, String desc, int size,
                                         int total) {

                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        // Only id 9 produces a dialog; any other id returns null. Touches outside do not cancel
        // it, and the empty cancel listener leaves the pending addVideo call untouched when the
        // back key cancels it.
        ProgressDialog dlg = null;
        switch (id) {
            case 9: {
                dlg = new ProgressDialog(this);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setMessage("请稍等 ...");
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                break;
            }
            default:
                break;
        }
        return dlg;
    }

    @Override
    protected void onDestroy() {
        // The upload view is torn down before the activity's own teardown.
        mUploadVideoView.destroy();
        super.onDestroy();
    }

}
