package com.alibaba.wireless.windvane.forwing.jsapi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.ImageTool;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvConstant;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.core.AliWvSetting;
import com.alibaba.wireless.windvane.forwing.storage.IOUtils;
import com.alibaba.wireless.windvane.forwing.ui.PopupWindowController;
import com.alibaba.wireless.windvane.net.HttpRequest;
import com.alibaba.wireless.windvane.util.AliWvJsonUtil;
import com.alibaba.wireless.windvane.util.AliWvLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-instance state is mReceiver, mPopupController and the two-thread save pool. Upload statuses
 * and the upload executor are static, so every instance shares them and they outlive any single
 * page.
 */
public class AlbumHandler extends AliWvApiPlugin implements AliWvJsInterface {
    /**
     * Receives the picker's local broadcast and answers the pending photoChoose call. It is
     * registered for one action only, so any other intent is ignored.
     */
    public class PhotoChooseReceiver extends BroadcastReceiver {
        /**
         * The callback that the next pick result goes to; setWvCallBackContext replaces it on each
         * photoChoose, so only the most recent caller is answered.
         */
        private WVCallBackContext wvCallBackContext;

        public PhotoChooseReceiver(WVCallBackContext wvCallBackContext) {
            this.wvCallBackContext = wvCallBackContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("ACTION_ADD_ARRAY")) {
                    // 选择照片回调
                    AliWvJSNativeResult result = new AliWvJSNativeResult();
                    result.success = true;
                    HashMap<String, Object> data = new HashMap<>();
                    // The extra carries file paths of the picked images; getPhotoList turns them
                    // into album ids and drops any path that has no MediaStore row.
                    ArrayList<String> urlList = intent.getStringArrayListExtra("KEY_PICKED_URL_ARRAY");
                    data.put("photos", getPhotoList(context, urlList));
                    result.data = data;
                    wvCallBackContext.success(result.toString());
                }
            }
        }

        /**
         * Swapping the target lets one registered receiver serve successive photoChoose calls
         * without registering again.
         */
        public void setWvCallBackContext(WVCallBackContext wvCallBackContext) {
            this.wvCallBackContext = wvCallBackContext;
        }
    }


    /**
     * Created and registered on the first photoChoose and unregistered in onDestroy; non-null
     * means it is currently registered.
     */
    private PhotoChooseReceiver mReceiver = null;
    /**
     * Longest edge in pixels for uploaded and Base64 images; both readZoomImage and fixBitmap are
     * given it.
     */
    public final static int maxSize = 1280;
    /**
     * 保存图片时的并发线程数目
     */
    private final static int MAX_UPLOAD_THREAD_COUNT = 2;
    /**
     * Maps each web view to its photoId to UploadStatus table. Keys are weak, so a page's statuses
     * vanish once its web view is collected. The outer map is synchronized, and the inner
     * ConcurrentHashMap is read and changed by both the bridge thread and the upload thread.
     */
    private static final Map<IWVWebView, ConcurrentMap<String, UploadStatus>> UPLOAD_STATUS_MAP = Collections.synchronizedMap(new WeakHashMap<IWVWebView, ConcurrentMap<String, UploadStatus>>());
    /**
     * A single thread, so uploads from every web view run one after another in the order
     * uploadPhotos queued them.
     */
    private static final ExecutorService UPLOAD_PHOTO_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Labels for the photoPicker popup; the tapped view's tag is sent back to the page as "type".
     */
    private static final String POP_PHOTO_OPT = "从相册选择";
    private static final String POP_CAMERA_OPT = "拍照";
    /**
     * Replaced on each photoPicker call; the click listener hides whichever controller was created
     * last.
     */
    private PopupWindowController mPopupController;

    /**
     * Uploads one photo from disk and writes its progress, final URL or failure into the caller's
     * UPLOAD_STATUS_MAP entry for photoId.
     */
    private static class UploadPhotoProgressTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "UploadPhotoProgressTask";
        private final String photoId;
        private final String memberId;
        private final File photo;
        /**
         * Held weakly so a queued task does not keep a closed page alive; the web view is also the
         * key for finding the status table.
         */
        private final WeakReference<IWVWebView> currentWebView;
        /**
         * Held strongly so toasts can still be shown after the web view has been collected.
         */
        private final Context context;

        private UploadPhotoProgressTask(final IWVWebView webView, final String photoId, final String memberId, final File photo) {
            super();
            this.photoId = photoId;
            this.memberId = memberId;
            this.photo = photo;
            this.currentWebView = new WeakReference<IWVWebView>(webView);
            context = webView.getContext();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // If the web view was collected before this task reached the executor thread, the task
            // returns at once and leaves the status entry as it is.
            final IWVWebView baseWebView = this.currentWebView.get();
            if (baseWebView != null) {
                try {
                    // Pipeline: EXIF rotation, sampled decode, exact downscale to maxSize,
                    // rotation, then JPEG at quality 90 kept in memory, so that the exact byte
                    // length is known for the fixed-length request.
                    int degree = ImageTool.readRotationDegree(photo.getAbsolutePath());
                    Bitmap bitmap = fixBitmap(readZoomImage(photo.getAbsolutePath(), maxSize), maxSize, degree);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] byteArray = baos.toByteArray();
                    // Recycled once the bytes are taken; only byteArray is used after this point.
                    bitmap.recycle();
                    // The listener runs on this task's thread while entity.write sends data. It
                    // raises the stored percentage and interrupts the current thread when the
                    // status entry or the whole table is gone.
                    MultipartEntity entity = new MultipartEntity(new ProgressListener() {
                        @Override
                        public void onProgress(final int progress) {
                            ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(currentWebView.get());
                            if (stringUploadStatusMap != null) {
                                UploadStatus uploadStatus = stringUploadStatusMap.get(photoId);
                                if (uploadStatus != null) {
                                    // A value of -1 marks failure and must not be overwritten, and
                                    // the stored value only grows. For example, with 40 stored, an
                                    // update of 35 is ignored and an update of 41 is kept.
                                    if (uploadStatus.progress >= 0 && uploadStatus.progress < progress) {
                                        uploadStatus.progress = progress;
                                        AliWvLog.d("AlbumHandler.uploadPhoto", "Photo [" + photoId + "] onProgress:" + uploadStatus.progress);
                                    }
                                } else {
                                    // The entry is missing after cancelUploadPhotos removed this
                                    // photo id, so the thread's interrupt flag is set.
                                    Thread.currentThread().interrupt();
                                }
                            } else {
                                Thread.currentThread().interrupt();
                                AliWvLog.d("AlbumHandler.uploadPhoto", "Photo [" + photoId + "] onProgress cancel!");
                            }
                        }
                    });
                    // Every part must be added before the first getSize call, because getSize
                    // caches its total.
                    entity.addPart("memberId", memberId);
                    // The type must stay "image/jpeg": the binary part's fixed header counts of
                    // 151 and 153 assume this exact 10-byte string.
                    entity.addPart("imageBytes", "upload.jpg", new ByteArrayInputStream(byteArray), byteArray.length, "image/jpeg");
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(AliWvConstant.photoUploadHost).openConnection();
                    // Connect timeout of 10 seconds and read timeout of 30 seconds.
                    httpUrlConnection.setConnectTimeout(10000);
                    httpUrlConnection.setReadTimeout(30000);
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setDoInput(true);
                    // Fixed-length streaming needs the body to be exactly this many bytes.
                    // entity.getSize() adds up the per-part size formulas plus the closing
                    // boundary, so any change to header text in MultipartEntity must be matched in
                    // those constants.
                    httpUrlConnection.setFixedLengthStreamingMode(entity.getSize());
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setRequestProperty("Content-Length", Integer.toString(entity.getSize()));
                    httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + entity.boundary);
                    httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
                    httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");

                    OutputStream os = httpUrlConnection.getOutputStream();
                    // write calls updateProgress, and through it the listener above, on this same
                    // thread.
                    entity.write(os);
                    os.flush();
                    os.close();

                    // Only HTTP 200 reads the body. Any other code shows a network-error toast and
                    // marks the photo -1.
                    int code = httpUrlConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = new BufferedInputStream(httpUrlConnection.getInputStream());
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        int index;
                        byte[] buffer = new byte[1024];
                        while ((index = is.read(buffer)) != -1) {
                            result.write(buffer, 0, index);
                        }
                        is.close();
                        // The response body is decoded as GBK before it is parsed as JSON.
                        String resultStr = new String(result.toByteArray(), "GBK");
                        // The table is looked up again because cancelUploadPhotos may have removed
                        // it or this photo during the upload; if so, the outcome is dropped.
                        ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(currentWebView.get());
                        if (stringUploadStatusMap != null) {
                            JSONObject photoResponse = JSON.parseObject(resultStr);
                            UploadStatus uploadStatus = stringUploadStatusMap.get(photoId);
                            if (uploadStatus != null) {
                                // On success the status moves to 100 with imageUrl;
                                // checkUploadStatus reports this once and then prunes the entry.
                                if (photoResponse.getBooleanValue("success")) {
                                    uploadStatus.progress = 100;
                                    uploadStatus.url = photoResponse.getString("imageUrl");
                                    AliWvLog.d("AlbumHandler.uploadPhoto", "Photo [" + photoId + "] onSuccess:" + photoResponse.getString("imageUrl"));
                                } else {
                                    JSONArray errorDescArray = photoResponse.getJSONArray("errorDesc");
                                    if (errorDescArray != null) {
                                        // Only the first errorDesc element is checked against the
                                        // two quota codes. Toasts are posted to the main looper
                                        // because doInBackground runs on the executor thread.
                                        if ("maxImageSpaceExceed".equals(errorDescArray.get(0))) {
                                            Runnable action = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (UploadPhotoProgressTask.this.context != null) {
                                                        Toast.makeText(context, "您的图片空间已达到上限，请删除多余图片！", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            };
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(action);
                                        } else if ("maxImgPerAlbumExceeded".equals(errorDescArray.get(0))) {
                                            Runnable action = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (UploadPhotoProgressTask.this.context != null) {
                                                        Toast.makeText(context, "您的快速发布相册空间已达到上限，请删除多余图片！", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            };
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(action);
                                        }
                                    }
                                    // errMsg is shown in addition to any quota toast, so one
                                    // failed response can produce two toasts.
                                    final String errMsg = photoResponse.getString("errMsg");
                                    if (errMsg != null) {
                                        Runnable action = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (context != null) {
                                                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        };
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(action);
                                    }
                                    // Every unsuccessful JSON response sets -1, whether or not
                                    // errorDesc or errMsg were present.
                                    uploadStatus.progress = -1;
                                    AliWvLog.e("AlbumHandler.uploadPhoto", "Photo [" + photoId + "] onSuccess (fail):" + photoResponse.getString("errorDesc"));
                                }
                            }
                        }
                    } else {
                        Runnable action = new Runnable() {
                            @Override
                            public void run() {
                                if (context != null) {
                                    Toast.makeText(context, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(action);
                        ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(currentWebView.get());
                        if (stringUploadStatusMap != null) {
                            UploadStatus uploadStatus = stringUploadStatusMap.get(photoId);
                            if (uploadStatus != null) {
                                uploadStatus.progress = -1;
                            }
                        }
                        AliWvLog.e("AlbumHandler.uploadPhoto", "Photo [" + photoId + "] onFailure with responseCode: " + code);
                    }
                } catch (Throwable e) {
                    AliWvLog.e("AlbumHandler.UploadPhotoRunnable", "File " + photo + " process fail!", e);
                    ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(baseWebView);
                    if (stringUploadStatusMap != null) {
                        UploadStatus uploadStatus = stringUploadStatusMap.get(photoId);
                        if (uploadStatus != null) {
                            uploadStatus.progress = -1;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees. Only the three plain rotation values are
     * recognised, so normal, missing, mirrored or transposed orientations give 0, as do a null
     * path and an unreadable file.
     */
    public static int readRotationDegree(String filePath) {
        int degree = 0;
        if (filePath != null) {
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (attributeInt) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }
            } catch (IOException ignored) {}
        }
        return degree;
    }

    /**
     * 缩放并旋转图片
     * @param bitmap 原图
     * @param maxSize 最大值，防止内存溢出
     * @param degree 拍照旋转角度
     * @return 调整后的图片
     */
    public static Bitmap fixBitmap(Bitmap bitmap, int maxSize, int degree) {
        // Recycles the input whenever it makes a new bitmap, so callers must use only the returned
        // one. Example: a 4000x3000 image with maxSize 1280 scales by 0.32 to 1280x960, and a
        // degree of 90 then turns it into 960x1280.
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int max = Math.max(originWidth, originHeight);
        if (max > maxSize) {
            float scale = (float) maxSize / (float) max;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // 得到新的图片
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        // Rotation happens after scaling, so it works on the smaller bitmap; a degree of 0 skips
        // this step.
        if (degree > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     * 根据图片最大边和原始图片加倍压缩图片
     * @param maxLength 最大边
     * @param imgSrc 原始图片路径
     * @return 适当压缩后图片
     */
    public static Bitmap readZoomImage(String imgSrc, int maxLength) {
        // Decodes at a reduced sample size to limit memory; fixBitmap finishes the exact resize.
        // Example: 4000x3000 with maxLength 1280 gives ratio 3.125, rounded to 3. The decoder
        // rounds inSampleSize down to a power of two, so it uses 2 and decodes about 2000x1500. A
        // 600-pixel image gives 0.47, rounded to 0, which is raised to 1.
        Bitmap zoomBitmap;
        // 只读取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and normally
        // returns null; the recycle below runs only if a bitmap was actually produced.
        zoomBitmap = BitmapFactory.decodeFile(imgSrc, options);
        // 计算压缩率
        int max = Math.max(options.outHeight, options.outWidth);
        float ratio = (float) max / (float) maxLength;
        int scale = Math.round(ratio);
        // 最小为1 最多不超过原尺寸
        if (scale < 1) {
            scale = 1;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        // 释放资源
        if (zoomBitmap != null) {
            zoomBitmap.recycle();
        }
        // Returns null for a file that cannot be decoded; fixBitmap then throws, and the callers'
        // catch blocks handle that.
        zoomBitmap = BitmapFactory.decodeFile(imgSrc, options);
        return zoomBitmap;
    }

    /**
     * Reads only the image header, so no pixel memory is allocated; the Rect is anchored at the
     * origin.
     */
    public static Rect readImageSize(String imgSrc) {
        // 只读取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgSrc, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    // 内部类上传状态
    public static class UploadStatus {
        private int progress = 0;
        private String url = null;

        public int getProgress() {
            return progress;
        }

        public void setProgress(final int progress) {
            this.progress = progress;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(final String url) {
            this.url = url;
        }
    }

    /**
     * Two threads, but savePhotos waits on each future before it submits the next one. A single
     * call therefore uses one thread at a time, and two concurrent calls can overlap.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(MAX_UPLOAD_THREAD_COUNT);

    /**
     * Each action is a separate if, and result starts as a failure. The method returns true for
     * any action, including unknown ones, which get no callback at all.
     */
    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext wvCallBackContext) {
        final AliWvJSNativeResult result = new AliWvJSNativeResult();
        result.success = false;
        final Context context = wvCallBackContext.getWebview().getContext();
        IWVWebView webView = wvCallBackContext.getWebview();
        // 获取相册列表
        if ("getAlbums".equals(action)) {
            JSONArray bucketArray = new JSONArray();
            // Images whose path starts with the app's SD cache directory are left out by the NOT
            // LIKE prefix, so cached files do not form albums; buckets are sorted by display name.
            Uri imgUriBuilder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
            String removePath = AliWvSetting.getSDCacheDirectory().getAbsolutePath();
            Cursor bucketQuery = MediaStore.Images.Media.query(context.getContentResolver(), imgUriBuilder, new String[]{
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, MediaStore.Images.Media.DATA + " NOT LIKE " + "'" + removePath + "%'", MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (bucketQuery != null) {
                if (bucketQuery.moveToFirst()) {
                    do {
                        JSONObject bucket = new JSONObject();
                        bucket.put("id", bucketQuery.getString(0));
                        bucket.put("name", bucketQuery.getString(1));
                        // For each bucket, a second query limited to one row and ordered by
                        // DATE_TAKEN descending picks the newest image as the cover.
                        Uri coverImgUriBuilder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build();
                        Cursor coverQuery = MediaStore.Images.Media.query(context.getContentResolver(), coverImgUriBuilder, new String[]{
                                MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE}, MediaStore.Images.Media.BUCKET_ID + "='" + bucket.getString("id") + "'", null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                        if (coverQuery != null) {
                            if (coverQuery.moveToFirst()) {
                                String mimeType = coverQuery.getString(1);
                                if (mimeType != null) {
                                    // Keeps the text after '/', so "image/png" becomes "png"; with
                                    // no slash, indexOf gives -1 and the whole string is kept.
                                    int index = mimeType.indexOf('/');
                                    mimeType = mimeType.substring(index + 1);
                                }
                                // A bucket whose cover query returns no row gets no "cover" key.
                                bucket.put("cover", "storage://album/" + coverQuery.getString(0) + "." + mimeType + "?type=t");
                            }
                            coverQuery.close();
                        }
                        bucketArray.add(bucket);
                    } while (bucketQuery.moveToNext());
                }
                bucketQuery.close();
            }
            result.data = bucketArray;
            result.success = true;
            wvCallBackContext.success(result.toString());
        }
        // 获取相册照片
        if ("getPhotos".equals(action)) {
            // With null params no callback is sent.
            if (params != null) {
                JSONObject bucket = JSON.parseObject(params);
                // A missing albumId reaches the query as the text "null" through String.valueOf.
                String bucketId = bucket.getString("albumId");
                JSONArray photoArray = new JSONArray();
                Cursor photoQuery = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE}, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(bucketId)}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                if (photoQuery != null) {
                    if (photoQuery.moveToFirst()) {
                        do {
                            JSONObject photo = new JSONObject();
                            String id = photoQuery.getString(0);
                            photo.put("id", id);
                            String mimeType = photoQuery.getString(1);
                            // substring(6) drops the first six characters, so "image/jpeg" becomes
                            // "jpeg"; the thumbnail link always ends in .jpg.
                            photo.put("original", "storage://album/" + id + "." + (mimeType != null ? mimeType.substring(6) : null) + "?type=o");
                            photo.put("thumbnail", "storage://album/" + id + ".jpg?type=t");
                            photoArray.add(photo);
                        } while (photoQuery.moveToNext());
                    }
                    photoQuery.close();
                }
                result.data = photoArray;
                result.success = true;
                wvCallBackContext.success(result.toString());
            }
        }
        // 检测上传状态
        if ("checkUploadStatus".equals(action)) {
            // Returns a snapshot of this page's upload table. After copying it, the method removes
            // entries that are finished (100 or -1), so each final state appears in one response
            // and later polls see only unfinished uploads. A missing or empty table gives success
            // false.
            if (UPLOAD_STATUS_MAP.containsKey(webView)) {
                ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(webView);
                if (stringUploadStatusMap.isEmpty()) {
                    result.success = false;
                } else {
                    // The copy is taken before pruning, so this response still lists the finished
                    // entries; the UploadStatus objects themselves are shared with the running
                    // tasks.
                    result.data = new HashMap<String, UploadStatus>(stringUploadStatusMap);
                    result.success = true;
                    Iterator<Map.Entry<String, UploadStatus>> iterator = stringUploadStatusMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, UploadStatus> next = iterator.next();
                        if (next.getValue().progress == 100 || next.getValue().progress == -1) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                result.success = false;
            }
            wvCallBackContext.success(result.toString());
        }
        // 上传图片
        if ("uploadPhotos".equals(action)) {
            // params is a JSON object with memberId and a photoIds array.
            JSONObject bucket = JSON.parseObject(params);
            String memberId = bucket.getString("memberId");
            JSONArray arr = AliWvJsonUtil.parseString(params, "photoIds");
            // The check outside the lock avoids locking once the table exists. The check inside
            // the lock stops two concurrent calls from replacing each other's inner map.
            if (!UPLOAD_STATUS_MAP.containsKey(webView)) {
                synchronized (UPLOAD_STATUS_MAP) {
                    if (!UPLOAD_STATUS_MAP.containsKey(webView)) {
                        UPLOAD_STATUS_MAP.put(webView, new ConcurrentHashMap<String, UploadStatus>());
                    }
                }
            }
            int size = arr.size();
            ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(webView);
            if (stringUploadStatusMap != null) {
                for (int i = 0; i < size; i++) {
                    String photoId = arr.getString(i);
                    UploadStatus uploadStatus = new UploadStatus();
                    // putIfAbsent keeps the existing status when this id is already tracked.
                    stringUploadStatusMap.putIfAbsent(photoId, uploadStatus);
                    // Turns the MediaStore id into a file path; a task is started only when a row
                    // is found.
                    Cursor photoQuery = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ //
                            MediaStore.Images.Media.DATA //
                    }, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(photoId)}, null);
                    String path = null;
                    if (photoQuery != null) {
                        if (photoQuery.moveToFirst()) {
                            path = photoQuery.getString(0);
                            UploadPhotoProgressTask uploadTask = new UploadPhotoProgressTask(webView, photoId, memberId, new File(path));
                            uploadTask.executeOnExecutor(UPLOAD_PHOTO_SERVICE);
                        }
                        photoQuery.close();
                    }
                    // An id with no row is marked -1 at once, so polls report it as failed.
                    if (path == null) {
                        uploadStatus.progress = -1;
                    }
                }
            }
            // Success is answered right after queueing; the real outcome is read later through
            // checkUploadStatus.
            result.success = true;
            wvCallBackContext.success(result.toString());
        }
        // 终止上传
        if ("cancelUploadPhotos".equals(action)) {
            // Here params is a bare JSON array of ids. Removing an entry makes the task's progress
            // callback interrupt its thread and discards its final result. Tasks already queued
            // are not removed from the executor.
            if (UPLOAD_STATUS_MAP.containsKey(webView)) {
                ConcurrentMap<String, UploadStatus> stringUploadStatusMap = UPLOAD_STATUS_MAP.get(webView);
                String paramsStr = params;
                JSONArray arr = JSON.parseArray(paramsStr);
                int size = arr.size();
                for (int i = 0; i < size; i++) {
                    stringUploadStatusMap.remove(arr.getString(i));
                }
            }
            // Always reports success, even when nothing was tracked for this page.
            result.success = true;
            wvCallBackContext.success(result.toString());
        }
        // 保存图片
        if ("savePhotos".equals(action)) {
            final String defaultAlbumName = "1688";
            JSONArray arr = AliWvJsonUtil.parseString(params, "photoUrlList");
            JSONObject albumNameJSONObject = JSON.parseObject(params);
            String albumName = defaultAlbumName;
            if (albumNameJSONObject != null && albumNameJSONObject.getString("albumName") != null) {
                albumName = albumNameJSONObject.getString("albumName");
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // Photos go into a subfolder of the public DCIM directory named by albumName.
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File dir = new File(dcim, albumName);
            // albumName comes from the page and may contain separators or "..". Example:
            // "../Pictures" resolves outside DCIM and is rejected with a single failed callback.
            if (!isWithinDirectory(dcim, dir)) {
                AliWvLog.e("AlbumHandler.savePhotos", "invalid albumName: " + albumName);
                result.setSuccess(false);
                wvCallBackContext.success(result.toString());
                return true;
            }
            if (!dir.exists()) {
                // If the folder cannot be made, createTempFile below throws IOException and that
                // URL is reported as failed.
                dir.mkdirs();
            }

            boolean saveFailed = false;
            // URLs are handled one at a time: the file is created, the download is submitted, and
            // the call waits for it before moving on.
            for (int i = 0; i < arr.size(); i++) {
                final String url = arr.getString(i);
                // Null, empty or non-http(s) entries are skipped and do not affect the outcome.
                if (url != null && url.length() != 0 && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // 图片文件名前缀为 "JPEG_时间"
                    String timeStamp = sdf.format(new Date());
                    String imageFileName = "JPEG_" + timeStamp;
                    try {
                        // createTempFile adds a unique part between prefix and suffix, so two
                        // images saved in the same second get different names. The empty file
                        // exists before the download starts.
                        final File mPicFile = File.createTempFile(imageFileName, ".jpg", dir);
                        Future<Boolean> taskResult = threadPool.submit(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                final AtomicBoolean callResult = new AtomicBoolean(false);
                                // The callable returns callResult as it stands once the
                                // HttpRequest constructor returns; onSuccess or onError set it.
                                new HttpRequest(url, null, HttpRequest.Method.GET, new HttpRequest.Function() {
                                    @Override
                                    @SuppressLint("SimpleDateFormat")
                                    public void onSuccess(final byte[] data, final String msg) {
                                        OutputStream outputStream = null;
                                        try {
                                            outputStream = new BufferedOutputStream(new FileOutputStream(mPicFile));
                                            outputStream.write(data);
                                            outputStream.flush();
                                            // 通知相册插入新的图片数据
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri uri = Uri.fromFile(mPicFile);
                                            intent.setData(uri);
                                            context.sendBroadcast(intent);

                                            callResult.set(true);
                                        } catch (Throwable e) {
                                            AliWvLog.e("AlbumHandler.savePhotos", "IO Error:", e);
                                            callResult.set(false);
                                        } finally {
                                            if (outputStream != null) {
                                                try {
                                                    outputStream.close();
                                                } catch (Exception e) {
                                                    ;
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(final int code, final String msg) {
                                        AliWvLog.e("AlbumHandler.savePhotos", "onError:" + msg);
                                        callResult.set(false);
                                    }
                                });

                                return callResult.get();
                            }
                        });

                        try {
                            // Waits up to 10 seconds. A false result, a timeout or any exception
                            // counts as failure, sends its own failed callback at once, and the
                            // loop goes on with the remaining URLs.
                            boolean ret = taskResult.get(10, TimeUnit.SECONDS);
                            if (!ret) {
                                saveFailed = true;
                                result.setSuccess(false);
                                wvCallBackContext.success(result.toString());
                            }
                        } catch (Exception e1) {
                            saveFailed = true;
                            result.setSuccess(false);
                            wvCallBackContext.success(result.toString());
                        }
                    } catch (IOException e) {
                        AliWvLog.e("AlbumHandler.savePhotos", "createTempFile error!", e);
                        saveFailed = true;
                        result.setSuccess(false);
                        wvCallBackContext.success(result.toString());
                    }
                }
            }
            // Success is sent only if no URL failed, so the caller gets either exactly one success
            // or one failed callback for each failing URL.
            if (!saveFailed) {
                result.success = true;
                wvCallBackContext.success(result.toString());
            }
        }
        // 获取图片的base64
        if ("getPhotoBase64".equals(action)) {
            // For this action params is the bare photo id string, not JSON.
            String[] args = {action, params};
            String photoId = args[1];
            Cursor photoQuery = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ //
                    MediaStore.Images.Media.DATA //
            }, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(photoId)}, null);
            Bitmap newBitmap;
            if (photoQuery != null) {
                try {
                    if (photoQuery.moveToFirst()) {
                        String path = photoQuery.getString(0);
                        int degree = ImageTool.readRotationDegree(path);
                        // Same resize pipeline as the upload task, capped at maxSize with EXIF
                        // rotation applied.
                        newBitmap = fixBitmap(readZoomImage(path, maxSize), maxSize, degree);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        byte[] byteArray = baos.toByteArray();
                        newBitmap.recycle();
                        // NO_WRAP keeps the Base64 text on one line with no newline characters.
                        String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                        result.data = base64;
                        result.success = true;
                        wvCallBackContext.success(result.toString());
                    }
                } catch (Exception e) {
                    AliWvLog.e("AlbumHandler.getPhotoBase64", "generate base64 fail!", e);
                } finally {
                    IOUtils.closeQuietly(photoQuery);
                }
            }
            // When no row was found or encoding threw, a single failed callback is sent here;
            // after a success this is skipped.
            if (!result.success) {
                wvCallBackContext.success(result.toString());
            }
            result.success = false;
        }
        // 打开图片选择器
        if ("photoPicker".equals(action)) {
            // Each tap answers with the tapped view's tag as "type" and hides the popup.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String opt = v.getTag().toString();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", opt);
                    result.data = map;
                    wvCallBackContext.success(result.toString());
                    mPopupController.hide();
                }
            };
            // Options are shown with the camera entry first, then the album entry, both anchored
            // to the web view's view.
            mPopupController = new PopupWindowController(context, webView.getView(), new String[] { POP_CAMERA_OPT, POP_PHOTO_OPT }, listener, null);
            mPopupController.show();
        }
        /**
         *
         * photo_chooser
         */
        if ("photoChoose".equals(action)) {
            // The receiver is registered on the app-wide base context rather than the page's
            // context, so it stays registered until onDestroy.
            AliWvContext aliWvContext = AliWvAppMgr.getInstance().getAliWvContext();
            Context baseContext = aliWvContext.getBaseContext();

            if (mReceiver == null) {
                mReceiver = new PhotoChooseReceiver(wvCallBackContext);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("ACTION_ADD_ARRAY");
                LocalBroadcastManager.getInstance(baseContext).registerReceiver(mReceiver, intentFilter);
            }

            // 回调给当前调用方的callbackcontext
            if (mReceiver != null) {
                // Always non-null after the block above; this points a reused receiver at the
                // current caller.
                mReceiver.setWvCallBackContext(wvCallBackContext);
            }

            // 最多可选择的图片个数
            int maxSelectedCount = 9;
            JSONObject jb = JSONObject.parseObject(params);
            if (jb != null) {
                // getIntValue yields 0 for a missing key, so a missing, zero or negative value
                // keeps the default of 9.
                int max = jb.getIntValue("maxSelectedCount");
                // 参数 maxSelectedCount 有效
                if (max > 0) {
                    maxSelectedCount = max;
                }
            }

            // 打开图片选择界面
            PhotoNav.goPhotoPickActivity(baseContext, 0, maxSelectedCount);
        }

        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is appended to
     * the base, so a sibling such as DCIM2 does not count as inside DCIM. Any IOException during
     * resolution gives false.
     */
    private static boolean isWithinDirectory(final File base, final File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queries each path by its DATA column; paths with no row are skipped, and the output keeps
     * the input order.
     */
    private JSONArray getPhotoList(final Context context, final ArrayList<String> pathList) {
        JSONArray ret = new JSONArray();
        for (String filePath : pathList) {
            // 查询数据库
            Cursor photoQuery = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ //
                    MediaStore.Images.Media._ID, //
                    MediaStore.Images.Media.MIME_TYPE,//
            }, MediaStore.Images.Media.DATA + "=?", new String[]{String.valueOf(filePath)}, null);
            if (photoQuery != null) {
                try {
                    if (photoQuery.moveToFirst()) {
                        String id = photoQuery.getString(0);
                        JSONObject photo = new JSONObject();
                        photo.put("id", id);
                        // Both links take their extension from the MIME type through substring(6),
                        // for example "jpeg" from "image/jpeg".
                        photo.put("original", "storage://album/" + id + "." + photoQuery.getString(1).substring(6) + "?type=o");
                        photo.put("thumbnail", "storage://album/" + id + "." + photoQuery.getString(1).substring(6) + "?type=t");
                        JSONObject location = new JSONObject();
                        ret.add(photo);
                    }
                } finally {
                    photoQuery.close();
                }
            }
        }
        return ret;
    }

    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... params) {
        Context context = aliWvContext.getBaseContext();
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        String action = params[0];

        // 获取图片的base64
        if ("getPhotoBase64".equals(action)) {
            String photoId = params[1];
            Cursor photoQuery = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ //
                    MediaStore.Images.Media.DATA //
            }, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(photoId)}, null);
            Bitmap newBitmap;
            if (photoQuery != null) {
                try {
                    if (photoQuery.moveToFirst()) {
                        String path = photoQuery.getString(0);
                        int degree = ImageTool.readRotationDegree(path);
                        newBitmap = fixBitmap(readZoomImage(path, maxSize), maxSize, degree);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        byte[] byteArray = baos.toByteArray();
                        newBitmap.recycle();
                        String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                        result.data = base64;
                        result.success = true;
                    }
                } catch (Exception e) {
                    AliWvLog.e("AlbumHandler.getPhotoBase64", "generate base64 fail!", e);
                } finally {
                    IOUtils.closeQuietly(photoQuery);
                }
            }
            // Success is derived from whether encoding finished and set data.
            result.success = result.data != null;
        }

        return result;
    }

    private void takePicture() {
    }

    /**
     * 64 single-byte symbols; 30 random picks make the boundary, so boundaryLine is 34 bytes and
     * boundaryEnd is 36.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Holds parts as closures, and write emits them in the order they were added. Sizes are
     * computed up front from fixed header byte counts, so the body length is known before any
     * bytes are sent.
     */
    public static class MultipartEntity {
        public final static String HEADER_CONTENT_TYPE = "Content-Type";
        public final static String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
        /**
         * 默认的content type
         */
        public final static String APPLICATION_OCTET_STREAM = "application/octet-stream";

        private final static String LOG_TAG = "MultipartEntity";
        private final List<HttpEntityInterface> outputParts = new ArrayList<HttpEntityInterface>();
        // 缓存上传文件的总大小
        private volatile int totalSize;
        // 已上传的字节数
        private volatile int bytesWritten;
        // 进度回调
        private ProgressListener progressListener = null;
        private final static String STR_CR_LF = "\r\n";
        private final static byte[] CR_LF = STR_CR_LF.getBytes();
        private final static byte[] TRANSFER_ENCODING_BINARY = "Content-Transfer-Encoding: binary\r\n".getBytes();
        /**
         * Random for each entity; it is not checked against the part contents.
         */
        private final String boundary;
        private final byte[] boundaryLine;
        private final byte[] boundaryEnd;

        public MultipartEntity(final ProgressListener progressListener) {
            this.progressListener = progressListener;
            final StringBuilder buf = new StringBuilder();
            final Random rand = new Random();
            for (int i = 0; i < 30; i++) {
                buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
            }
            boundary = buf.toString();
            boundaryLine = ("--" + boundary + STR_CR_LF).getBytes();
            boundaryEnd = ("--" + boundary + "--" + STR_CR_LF).getBytes();
        }

        public MultipartEntity() {
            this(null);
        }

        /**
         * 添加文本part
         * @param key part的名称
         * @param value part的内容
         */
        public void addPart(final String key, final String value) {
            // 120 = 34 for the boundary line + 41 for the disposition line without the key + 41
            // for "Content-Type: text/plain; charset=UTF-8\r\n" + 2 for the blank line + 2 for the
            // trailing CRLF. These counts assume single-byte characters in the header text.
            outputParts.add(new HttpEntityInterface() {

                @Override
                public void output(final OutputStream outputStream) throws IOException {
                    try {
                        outputStream.write(boundaryLine);
                        final byte[] headerDisposition = createContentDisposition(key);
                        outputStream.write(headerDisposition);
                        final byte[] headerContentType = createContentType("text/plain; charset=UTF-8");
                        outputStream.write(headerContentType);
                        outputStream.write(CR_LF);
                        outputStream.write(value.getBytes());
                        outputStream.write(CR_LF);
                        outputStream.flush();
                        // 120 为分隔行、头部与换行的固定字节数
                        updateProgress(key.getBytes().length + 120 + value.getBytes().length);
                    } catch (IOException e) {
                        // An IOException in a text part is only logged, so write goes on to the
                        // next part.
                        AliWvLog.e(LOG_TAG, "addPart ByteArrayOutputStream exception", e);
                    }
                }

                @Override
                public int getSize() {
                    return key.getBytes().length + 120 + value.getBytes().length;
                }
            });
        }

        /**
         * 添加二进制的part
         */
        public void addPart(final String key, final String fileName, final InputStream fin, final int fileLenth, String type) throws IOException {
            // 151 = 34 for the boundary line + 54 for the disposition line without key and file
            // name + 26 for "Content-Type: image/jpeg\r\n" + 35 for the transfer-encoding line + 2
            // for the blank line. getSize uses 153 to add the trailing CRLF.
            outputParts.add(new HttpEntityInterface() {

                @Override
                public void output(final OutputStream outputStream) throws IOException {
                    try {
                        outputStream.write(boundaryLine);
                        final byte[] headerDisposition = createContentDisposition(key, fileName);
                        outputStream.write(headerDisposition);
                        final byte[] headerContentType = createContentType(type);
                        outputStream.write(headerContentType);
                        outputStream.write(TRANSFER_ENCODING_BINARY);
                        outputStream.write(CR_LF);
                        outputStream.flush();
                        // 151 为分隔行、头部(按 image/jpeg 计)与换行的固定字节数
                        updateProgress(key.getBytes().length + 151 + fileName.getBytes().length);
                        final byte[] tmp = new byte[4096];
                        int l;
                        while ((l = fin.read(tmp)) != -1) {
                            outputStream.write(tmp, 0, l);
                            outputStream.flush();
                            updateProgress(l);
                        }
                        outputStream.write(CR_LF);
                        outputStream.flush();
                        updateProgress(2);
                        outputStream.flush();
                    } finally {
                        // The input stream is closed after one pass even on failure, so this part
                        // can be written only once.
                        IOUtils.closeQuietly(fin);
                    }
                }

                @Override
                public int getSize() {
                    return key.getBytes().length + 153 + fileName.getBytes().length + fileLenth;
                }
            });
        }

        /**
         * A null type becomes application/octet-stream, which is longer than image/jpeg and so
         * changes the real header length.
         */
        private String normalizeContentType(final String type) {
            return type == null ? APPLICATION_OCTET_STREAM : type;
        }

        private byte[] createContentType(final String type) {
            String result = HEADER_CONTENT_TYPE + ": " + normalizeContentType(type) + STR_CR_LF;
            return result.getBytes();
        }

        private byte[] createContentDisposition(final String key) {
            String result = HEADER_CONTENT_DISPOSITION + ": form-data; name=\"" + key + "\"" + STR_CR_LF;
            return result.getBytes();
        }

        private byte[] createContentDisposition(final String key, final String fileName) {
            String result = HEADER_CONTENT_DISPOSITION + ": form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + STR_CR_LF;
            return result.getBytes();
        }

        /**
         * Percentage uses integer division. Example: 131 bytes written out of 100000 gives 0, and
         * the full size gives 100.
         */
        private void updateProgress(final int count) {
            bytesWritten += count;
            if (progressListener != null) {
                progressListener.onProgress(bytesWritten * 100 / getSize());
            }
        }

        /**
         * Bytes written must equal getSize, since the connection was set to fixed-length streaming
         * with that value.
         */
        public void write(final OutputStream os) throws IOException {
            for (HttpEntityInterface entity : outputParts) {
                entity.output(os);
            }
            os.write(boundaryEnd);
            os.flush();
        }

        /**
         * 获得上传文件的总大小
         */
        public int getSize() {
            // Only the first call adds the parts up; parts added later are not counted.
            if (totalSize > 0) {
                return totalSize;
            }
            for (HttpEntityInterface entity : outputParts) {
                totalSize += entity.getSize();
            }
            totalSize += boundaryEnd.length;
            return totalSize;
        }
    }

    /**
     * output must write exactly as many bytes as getSize returns.
     */
    public interface HttpEntityInterface {
        public void output(OutputStream os) throws IOException;

        public int getSize();
    }

    /**
     * Called on the writing thread with a whole-number percentage.
     */
    public interface ProgressListener {
        public void onProgress(int progress);
    }

    /**
     * Unregisters with the same app base context that photoChoose used to register.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister
        if (mReceiver != null) {
            AliWvContext aliWvContext = AliWvAppMgr.getInstance().getAliWvContext();
            Context baseContext = aliWvContext.getBaseContext();
            LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(mReceiver);
        }
    }
}
