package com.alibaba.wireless.windvane.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.windvane.forwing.image.AliWVImageDownloader;
import com.alibaba.wireless.windvane.forwing.io.IOUtils;
import com.alibaba.wireless.windvane.forwing.jsapi.AlbumHandler;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.windvane.packapp.AliWvPaMgr;
import com.alibaba.wireless.windvane.util.AsyncByteArrayInputStream;
import com.alibaba.wireless.windvane.util.AsyncByteArrayInputStream.AsyncHandler;
import com.alibaba.wireless.windvane.util.DiskLruCache;
import com.alibaba.wireless.windvane.util.UriUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AliWebViewClient extends WVUCWebViewClient {
    private static final String TAG = "AliWebViewClient";
    /**
     * One permit for all instances; processStorageResource waits at most one second for it,
     * decodes even if it times out, and releases only a permit it actually got.
     */
    private static final Semaphore concurrentControl = new Semaphore(1);
    private Context mContext;
    private ImageService imageService;
    /**
     * Pixel bound for the square-thumbnail path; the 'o' path declares a local of the same name
     * holding the display width instead.
     */
    public static final int maxSize = 200;
    /**
     * While null or closed, album results are neither read from nor written to disk.
     */
    public static DiskLruCache STORAGE_PROTOCOL_DISK_LRU_CACHE = null;
    public static DiskLruCache REMOTE_RESOURCE_DISK_LRU_CACHE = null;
    /**
     * Empty body served for the analytics beacon and for favicons, so those loads complete without
     * network traffic.
     */
    private static final ByteArrayInputStream inputStream = new ByteArrayInputStream(new byte[0]);
    /**
     * Set to wall-clock milliseconds in onPageStarted and onPageFinished respectively.
     */
    private long mbegin = 0, mend = 0;
    public AliWebViewClient(Context context) {
        super(context);
        imageService = ServiceManager.get(ImageService.class);
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True tells the WebView not to load the URL itself; only the empty-URL and web-scheme
        // branches replace it with the superclass decision.
        boolean result = true;
        if(TextUtils.isEmpty(url)){
            result = super.shouldOverrideUrlLoading(view,url);
        }else if (UrlConfig.getInstance()
                .isNative(url)) {
            Nav.from(mContext)
                    .to(Uri.parse(url));
        } else if (UrlConfig.getInstance()
                .actionToUrl(mContext, view, url)) {
        } else {
            // Any other scheme, for example a "tel:" link, is offered to whatever activity handles
            // ACTION_VIEW for that URI.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("microsupply1688")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Required because mContext need not be an Activity, and starting an activity from
                // a non-Activity context needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for url: " + url);
                }
            } else {
                result = super.shouldOverrideUrlLoading(view,url);
            }
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        Log.i(TAG, "onPageFinished url: " + url + " endtime: " + System.currentTimeMillis());
        mend = System.currentTimeMillis();

        // Lifts any network-image block on the view once the page has finished.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        Log.i(TAG, "shouldOverrideKeyEvent");
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG, "onPageStarted url: " + url + " begintime: " + System.currentTimeMillis());
        mbegin = System.currentTimeMillis();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i(TAG, "onReceivedError");

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.i(TAG, "onReceivedSslError");
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Returns null for non-image URLs and for image URLs whose scheme is not http(s), which sends
     * the caller on to the pack-app and superclass lookups.
     */
    private WebResourceResponse processImageWithFresco(WebView view, String url) {
        WebResourceResponse result=null;
        int[] partIndexes = UriUtils.urlStringToSimpleUriPartIndexes(url);
        String contentType;
        contentType = UriUtils.getMime(url, partIndexes);
        boolean isImg = contentType != null && contentType.startsWith("image");

        // The beacon is answered with an empty body before any MIME check.
        if (url.contains("http://log.analytics.example/m.gif")) {
            result=new WebResourceResponse("image/x-icon", null, inputStream);
        }else if (isImg) {
            Log.i("ImgTrace", "isImg url" + url);
            if (url.endsWith("favicon.ico")) {
                result=new WebResourceResponse("image/x-icon", null, inputStream);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
            	final String urlStr=url;
            	Log.i("ImgTrace", "wifi isImg url" + urlStr);
                // The download is wrapped in the handler given to the stream, so it runs in
                // prepareData rather than in this method.
                AsyncHandler asyncHandler=new AsyncHandler() {
					
					@Override
					public byte[] prepareData() {
						
						return processResource(urlStr);
					}
				};
				AsyncByteArrayInputStream asyncByteArrayInputStream=new AsyncByteArrayInputStream(asyncHandler);
                result =new WebResourceResponse(contentType, "UTF-8", asyncByteArrayInputStream);
            }else {
            	  Log.i("ImgTrace", "img return");
			}
        }
        return  result;
    }
    
    /**
     * Yields null whenever AliWVImageDownloader throws, so the image stream receives no data.
     */
    private byte[] processResource(String urlStr){
    	
    	long startTime=SystemClock.uptimeMillis();
    	byte[] result=null;
    	
    	try {
    		Log.i("ImgTrace", "downloadImg url"+urlStr);
            result=AliWVImageDownloader.downloadImg(urlStr);
        }catch (Throwable throwable){
            // a failed download yields no data
        }finally {
        	long useTime=SystemClock.uptimeMillis()-startTime;
        }
    	
    	return result;
    	
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
        Log.i(TAG, "shouldInterceptRequest Url: " + s);
        WebResourceResponse result;

        if (s.startsWith("storage://album/")) {

            int index = s.indexOf('.', 16);
            int queryIndex = s.indexOf('?');
            String contentType = "image/" + s.substring(index + 1, queryIndex < 0 ? s.length() : queryIndex);
            result = handlerAlbum(s, contentType);
        } else {
            result = processImageWithFresco(view, s);
        }
            // Null means neither the album path nor the image path answered.
            if(result==null) {
                AliWvPaMgr.getInstance();
                WebResourceResponse paresourceResponse=AliWvPaMgr.getResourceByPackApp(view, s);
                if(paresourceResponse!=null){
                    return paresourceResponse;
                }else{
                    return super.shouldInterceptRequest(view, s);
                }
            }

        return result;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        Log.i(TAG, "shouldInterceptRequest request: " + webResourceRequest.getUrl().toString());
        String url = webResourceRequest.getUrl().toString();
        WebResourceResponse resourceResponse = processImageWithFresco(view, url);
            if(resourceResponse==null){
                AliWvPaMgr.getInstance();
                WebResourceResponse paresourceResponse=AliWvPaMgr.getResourceByPackApp(view,url);
                if(paresourceResponse!=null){
                    return paresourceResponse;
                }else{
                    return super.shouldInterceptRequest(view, webResourceRequest);
                }
            }

        return resourceResponse;
    }


    /**
     * The content type comes from the caller; the bytes come from processStorageResource through
     * the stream's prepareData.
     */
    @SuppressLint("NewApi")
    private WebResourceResponse handlerAlbum(final String url, final String contentType) {
        return new WebResourceResponse(contentType, "UTF-8", new AsyncByteArrayInputStream(new AsyncHandler() {
            @Override
            public byte[] prepareData() {
                return processStorageResource(url);
            }
        }));
    }

    @SuppressLint("InlinedApi")
    public byte[] processStorageResource(String s) {
        byte[] result = null;
        // The key is two lowercase hex hashes joined by '_': one of the URL and one of the URL
        // with a fixed suffix appended, so two URLs share an entry only if both hashes match.
        String storageKey = Integer.toHexString(s.hashCode()) + "_" + Integer.toHexString(
                (s.concat("salt_string").hashCode())
        );
        if(STORAGE_PROTOCOL_DISK_LRU_CACHE!=null && !STORAGE_PROTOCOL_DISK_LRU_CACHE.isClosed()) {
            try {
                // A hit returns at once, skipping the semaphore and MediaStore; an IOException
                // falls through to a fresh decode.
                DiskLruCache.Snapshot snapshot = STORAGE_PROTOCOL_DISK_LRU_CACHE.get(storageKey);
                if (snapshot != null) {
                    result = IOUtils.toByteArray(snapshot.getInputStream(0));
                    return result;
                }
            } catch (IOException ioException) {
                // fall back to reading from the album
            }
        }
        // parts[0..1] bound the host, parts[2..3] the path, and parts[4] anchors the mode
        // character read five characters later.
        int[] parts = UriUtils.urlStringToSimpleUriPartIndexes(s);
        String host = s.substring(parts[0], parts[1]);
        String location = s.substring(parts[2], parts[3]);
        ContentResolver cr = mContext.getContentResolver();
        boolean acquired = false;
        try {
            // The outcome is stored so the finally block releases only a permit that was granted.
            acquired = concurrentControl.tryAcquire(1, TimeUnit.SECONDS);
            if ("album".equals(host)) {
                // The id is the path between its leading '/' and first '.', so "/42.jpg" gives
                // "42", which is matched against Images.Media._ID.
                String id = location.substring(1, location.indexOf('.'));
                char type = s.charAt(parts[4] + 5);
                Cursor cursor = null;

                // From API 16 the WIDTH and HEIGHT columns are queried; earlier releases read the
                // size from the file through AlbumHandler.readImageSize.
                if (Build.VERSION.SDK_INT >= 16) {
                    cursor = MediaStore.Images.Media.query(cr, Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media.DATA, Images.Media.SIZE, Images.Media.WIDTH, Images.Media.HEIGHT}, Images.Media._ID + "=?", new String[]{id}, null);

                } else {
                    cursor = MediaStore.Images.Media.query(cr, Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media.DATA, Images.Media.SIZE}, Images.Media._ID + "=?", new String[]{id}, null);

                }
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        String filepath = cursor.getString(0);
                        int sizeInBytes = cursor.getInt(1);
                        int width = 0;
                        int height = 0;
                        if (Build.VERSION.SDK_INT >= 16) {
                            width = cursor.getInt(2);
                            height = cursor.getInt(3);
                        } else {
                            Rect size = AlbumHandler.readImageSize(filepath);
                            width = size.width();
                            height = size.height();
                        }
                        int rotation = AlbumHandler.readRotationDegree(filepath);
                        // Mode 'o' scales the picture to the display width, applies the EXIF
                        // rotation, and keeps its aspect ratio; any other mode yields a square
                        // thumbnail.
                        if ('o' == type) {
                            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                            int maxSize = wm.getDefaultDisplay().getWidth();

                            Bitmap bitmap = AlbumHandler.readZoomImage(filepath, maxSize);

                            bitmap = AlbumHandler.fixBitmap(bitmap, maxSize, rotation);
                            //处理方向问题

                            if (bitmap != null) {
                                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Compressed at quality 100, then recycled to free the pixel
                                // memory before the bytes are cached.
                                bitmap.compress(CompressFormat.JPEG, 100, baos);
                                bitmap.recycle();
                                result = baos.toByteArray();
                                doStorageCache(result, storageKey);
                            }
                        } else {
                            Bitmap bitmap = null;
                            BitmapFactory.Options opt = new Options();

                            // Large files, or files with a side over 200, take the system
                            // thumbnail. The shorter side is scaled to 200 only when it exceeds
                            // 200: 4000x3000 becomes 4000*200/3000 = 266 by 200, while 300x150 is
                            // left unchanged.
                            if (sizeInBytes > 30 * 1024 || width > maxSize || height > maxSize) {
                                if (width > height) {
                                    if (height > maxSize) {
                                        width = width * maxSize / height;
                                        height = maxSize;
                                    }
                                } else {
                                    if (width > maxSize) {
                                        height = height * maxSize / width;
                                        width = maxSize;
                                    }
                                }
                                opt.outHeight = height;
                                opt.outWidth = width;
                                opt.outMimeType = "image/jpeg";
                                // Kind 1 is MediaStore's MINI_KIND. A non-numeric id throws
                                // NumberFormatException, which the outer catch turns into a null
                                // result.
                                bitmap = Thumbnails.getThumbnail(cr, Long.parseLong(id), 1, opt);
                            } else {
                                bitmap = BitmapFactory.decodeStream(new FileInputStream(filepath));
                            }

                            if (bitmap != null) {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                                // Center crop to a square with the shorter side: for 266x200, cap
                                // is 200 and dif is (266-200)/2 = 33, so columns 33 to 232 are
                                // kept.
                                if (width > height) {
                                    Bitmap tmp = bitmap;
                                    int cap = height;
                                    int dif = (width - cap) / 2;
                                    bitmap = Bitmap.createBitmap(tmp, dif, 0, cap, cap);
                                    tmp.recycle();
                                } else if (width < height) {
                                    Bitmap tmp = bitmap;
                                    int cap = width;
                                    int dif = (height - cap) / 2;
                                    bitmap = Bitmap.createBitmap(tmp, 0, dif, cap, cap);
                                    tmp.recycle();
                                }
                                // Rotation is applied after cropping, with Integer.MAX_VALUE as
                                // fixBitmap's size argument instead of a screen width.
                                if (rotation != 0) {
                                    Bitmap tmp = bitmap;

                                    bitmap = AlbumHandler.fixBitmap(tmp, Integer.MAX_VALUE, rotation);
                                    tmp.recycle();
                                }
                                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(CompressFormat.JPEG, 100, baos);
                                result = baos.toByteArray();
                                // Only non-empty output is written to the disk cache.
                                if ((result != null) && (result.length > 0)) {
                                    doStorageCache(result, storageKey);
                                }
                            }
                        }
                    }
                    // Closed only on the normal path, after the single row has been read.
                    cursor.close();
                }

            }

        } catch (Throwable cause) {
            // return whatever has been produced so far
        } finally {
            // Runs on every exit from the try, including exceptions.
            if (acquired) {
                concurrentControl.release();
            }
        }

        // Null when the host is not "album", no row matches, or decoding fails. If doStorageCache
        // throws after the bytes are set, they are still returned.
        return result;
    }

    /**
     * Writes the data as value 0 of the entry and commits it. On an IOException it closes the
     * stream and aborts the edit so no partial entry stays. It does nothing when the cache is
     * missing or closed, or when edit returns no editor.
     */
    private void doStorageCache(byte[] data, String key) throws IOException {
        if (STORAGE_PROTOCOL_DISK_LRU_CACHE != null && !STORAGE_PROTOCOL_DISK_LRU_CACHE.isClosed()) {
            DiskLruCache.Editor editor = STORAGE_PROTOCOL_DISK_LRU_CACHE.edit(key);
            if (editor != null) {
                OutputStream os = null;
                try {
                    os = editor.newOutputStream(0);
                    os.write(data, 0, data.length);
                    os.flush();
                    os.close();
                    editor.commit();
                } catch (IOException e) {
                    IOUtils.closeQuietly(os);
                    editor.abort();
                }
            }
        }
    }
}
