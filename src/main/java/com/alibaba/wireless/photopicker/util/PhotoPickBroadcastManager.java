/*
 * Static helpers that send photo-picking events inside the app through LocalBroadcastManager, plus
 * two receiver base classes that decode those events. Interim select and unselect events carry a
 * single URL under ACTION_MID_ADD or ACTION_MID_REMOVE. Final picks are sent as ACTION_ADD or
 * ACTION_ADD_ARRAY, together with the original-image flag read from PhotoPickStorageManager, and
 * position clicks are sent as ACTION_POSITION. Because sending goes through LocalBroadcastManager,
 * the receivers must be registered with it as well to get these intents.
 */
package com.alibaba.wireless.photopicker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.ArrayList;

public class PhotoPickBroadcastManager {

    public static final String ACTION_MID_ADD = "ACTION_MID_ADD";
    public static final String ACTION_MID_REMOVE = "ACTION_MID_REMOVE";
    public static final String KEY_PICKED_URL = "KEY_PICKED_URL";


    public static final String ACTION_ADD = "ACTION_ADD";
    public static final String ACTION_ADD_ARRAY = "ACTION_ADD_ARRAY";
    public static final String KEY_PICKED_URL_ARRAY = "KEY_PICKED_URL_ARRAY";
    public static final String ORIGINAL_KEY = "ORIGINAL_KEY";//图片是否是原始图片，若不是是增加高清选项
    public static final String ACTION_POSITION = "ACTION_POSITION";
    public static final String KEY_ACT_POSITION = "KEY_ACT_POSITION";


    private PhotoPickBroadcastManager() {
    }

    /**
     * 多图选取中间结果 选取
     */
    public static void sendPhotoMidSelectBroadcast(Context context, String imgUrl) {
        // An empty or null URL sends nothing.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_MID_ADD);
        intent.putExtra(KEY_PICKED_URL, imgUrl);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 多图选取中间结果 取消选取
     */
    public static void sendPhotoMidunSelectBroadcast(Context context, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_MID_REMOVE);
        intent.putExtra(KEY_PICKED_URL, imgUrl);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 批量发送选中的图片
     *
     * @param sendList   true 单条发送 ，false 发送array
     */
    public static void sendPickedPhotoListBroadcast(Context context, ArrayList<String> imgUrlList, boolean sendList) {
        // Nothing is sent for a null or empty list. When sendList is true, one ACTION_ADD intent
        // goes out per URL, so a list of three URLs produces three broadcasts.
        if (imgUrlList == null || imgUrlList.size() == 0) {
            return;
        }
        if (sendList) {
            for (int i = 0; i < imgUrlList.size(); i++) {
                sendPhotoPickedBroadcast(context, imgUrlList.get(i));
            }
        } else {
            // The original flag is read into each intent before the reset that follows, so every
            // broadcast in this call carries the same flag.
            sendPhotoPickedBroadcast(context, imgUrlList);
        }
        //恢复原始图片初试状态
        PhotoPickStorageManager.getInstance().setIsOriginal(false);
    }

    /**
     * 通过广播发送 选中的图片
     */
    public static void sendPhotoPickedBroadcast(Context context, Object picked) {
        if (picked == null) {
            return;
        }
        Intent intent = null;
        // Only a non-empty String or a non-empty ArrayList produces an intent. Any other object,
        // or an empty value, leaves intent null and nothing is sent.
        if (picked instanceof String && !TextUtils.isEmpty(picked.toString())) {
            intent = new Intent(ACTION_ADD);
            intent.putExtra(KEY_PICKED_URL, picked.toString());
        } else if (picked instanceof ArrayList && ((ArrayList) picked).size() > 0) {
            intent = new Intent(ACTION_ADD_ARRAY);
            intent.putExtra(KEY_PICKED_URL_ARRAY, (ArrayList<String>) picked);
        }
        if (intent != null) {
            intent.putExtra(ORIGINAL_KEY, PhotoPickStorageManager.getInstance().getIsOriginal());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


    public static void sendActionPositionBroadcast(Context context, int position) {
        Intent intent = new Intent(ACTION_POSITION);
        intent.putExtra(KEY_ACT_POSITION, position);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 多图结果选择结束后，结果广播
     */
    public static class PhotoPickedReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three handled here are ignored. The original flag defaults to
            // false when the extra is missing.
            String action = intent.getAction();
            boolean isOriginal = intent.getBooleanExtra(ORIGINAL_KEY, false);
            if (action.equals(ACTION_ADD)) {
                String imgUrl = intent.getStringExtra(KEY_PICKED_URL);
                onPickedImage(imgUrl, isOriginal);
            } else if (action.equals(ACTION_ADD_ARRAY)) {
                ArrayList<String> imageList = intent.getStringArrayListExtra(KEY_PICKED_URL_ARRAY);
                onPickedImageArray(imageList, isOriginal);
            } else if (action.equals(ACTION_POSITION)) {
                // The position defaults to -1 when the extra is missing.
                onClickedPosition(intent.getIntExtra(KEY_ACT_POSITION, -1));
            }
        }

        /**
         * An empty hook. Subclasses override only the callbacks they need.
         */
        public void onPickedImage(String imgUrl, boolean isOriginal) {

        }

        public void onPickedImageArray(ArrayList<String> imgUrlList, boolean isOriginal) {

        }

        public void onClickedPosition(int position) {
        }
    }


    /**
     * 通过广播接受选择先中图片，活剧用于多图片中间结果模式
     */
    public static abstract class PhoteSelectMiddleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The URL is read before the action is checked. For an unrelated action it is simply
            // unused.
            String imgUrl = intent.getStringExtra(KEY_PICKED_URL);
            if (intent.getAction().equals(ACTION_MID_ADD)) {
                addPhotoUrl(imgUrl);
            } else if (intent.getAction().equals(ACTION_MID_REMOVE)) {
                removePhotoUrl(imgUrl);
            }
        }

        public abstract void addPhotoUrl(String url);

        public abstract void removePhotoUrl(String url);
    }

}
