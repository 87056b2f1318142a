package com.alibaba.wireless.photopicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import com.alibaba.wireless.photopicker.ui.PreViewActivity;
import com.alibaba.wireless.widget.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * Photopickactivity , 图库浏览
 */
public class PhotoNav {

    //图片来源 普通拍照 ，选图发送头像
    public static final int PICK_MODE_NORMAL = 0;
    /**
     * Pick mode values travel under KEY_PICK_MODE and are separate from the preview mode values.
     */
    public static final int PICK_MODE_SEND = 1;
    //多选模式
    public static final int PICK_MODE_SELECT_SINGLE = 2;

    //提交pickmode数据key
    public static final String KEY_PICK_MODE = "pick_mode";

    //图片来源 普通拍照 ，选图发送头像
    public static final int PREVIEW_MODE_SEND = 0;
    /**
     * The numbering differs from the pick modes: SEND is 0 here but 1 there, and NORMAL is 1 here
     * but 0 there.
     */
    public static final int PREVIEW_MODE_NORMAL = 1;
    public static final int PREVIEW_MODE_SAVE = 2;
    public static final int PREVIEW_MODE_ONLY = 3;//仅预览，无拍照按钮
    public static final int PREVIEW_MODE_DETAIL = 4;//仅预览带详情页标题，无拍照按钮
    public static final int PREVIEW_MODE_SAVE_ALL = 5;//多图灵感，多张图片

    //预览源模式,
    public static final String KEY_PREVIEW_MODE = "preview_mode";

    //传递imgurl的key
    public static final String KEY_IMAGE_URLS = "key_image_urls";

    //最大选图张数
    public static final int MAX_COUNT = 9;
    //最大选图张数传值的key
    public static final String KEY_MAX_COUNT = "max_count";


    //弹出最大张数照片,目前默认9张
    public static void showMaxDialog(Activity activity, int maxCount) {
        String sInfoFormat = activity.getResources().getString(R.string.max_photos);
        // The count is put into the max_photos resource text, so that string needs a matching
        // integer placeholder.
        String sFinalInfo = String.format(sInfoFormat, maxCount);
        CustomDialog.showSingleButtonDialog(activity, sFinalInfo, "好的", null);
    }

    /**
     * 多图模式通用跳转，无默认图片
     *
     * @param context    上下文
     * @param pickMode   跳转模式 （小菜差 发送头像，）
     */
    public static void goPhotoPickActivity(Context context, int pickMode) {
        // Uses the default limit MAX_COUNT, which is 9.
        goPhotoPickActivity(context, null, pickMode, MAX_COUNT);
    }

    /**
     * 多图模式通用跳转，无默认图片
     *
     * @param context    上下文
     * @param pickMode   跳转模式 （小菜差 发送头像，）
     * @param maxCount   最大选取图片
     */
    public static void goPhotoPickActivity(Context context, int pickMode, int maxCount) {
        goPhotoPickActivity(context, null, pickMode, maxCount);
    }

    /**
     * 多图模式通用跳转,有默认图片
     *
     * @param context      context
     * @param imageUrlList 默认图片信息
     * @param pickMode     跳转模式（小菜差 发送头像）
     */
    public static void goPhotoPickActivity(Context context, ArrayList<String> imageUrlList, int pickMode) {
        goPhotoPickActivity(context, imageUrlList, pickMode, MAX_COUNT);
    }

    /**
     * 多图模式通用跳转,有默认图片
     *
     * @param context      context
     * @param imageUrlList 默认图片信息
     * @param pickMode     跳转模式（小菜差 发送头像）
     * @param maxCount     最大选取数量
     */
    public static void goPhotoPickActivity(Context context, ArrayList<String> imageUrlList, int pickMode, int maxCount) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        // With no list the intent has no KEY_IMAGE_URLS extra at all, not an empty list.
        if (imageUrlList != null) {
            intent.putExtra(KEY_IMAGE_URLS, imageUrlList);
        }
        intent.putExtra(KEY_PICK_MODE, pickMode);
        intent.putExtra(KEY_MAX_COUNT, maxCount);//回填数据
        context.startActivity(intent);

    }

    /**
     * 路由图片
     *
     * @param context    上下文
     * @param imageArray 图片浏览的url List
     * @param position   图片浏览的初始位置
     */
    public static void goPhotoPreViewActivity(Context context, ArrayList<String> imageArray,
                                              ArrayList<TopicLocaL.TargetSize> imageSizeArray, int position, int previewMode) {
        // Does nothing for a negative position or an empty list. A position past the end of the
        // list is not checked here.
        if (position < 0 || imageArray == null || imageArray.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, PreViewActivity.class);
        // These literal keys must match the ones PreViewActivity reads, since they have no
        // constants.
        intent.putExtra("imglist", imageArray);
        if (imageSizeArray != null) {
            // Without sizes the extra is left out, so the preview has to cope with "imglist_size"
            // being absent.
            intent.putExtra("imglist_size", imageSizeArray);
        }
        intent.putExtra("show_index", position);
        intent.putExtra(PhotoNav.KEY_PREVIEW_MODE, previewMode);
        context.startActivity(intent);
    }


}
