/*
 * Shows a QR code for a given URL inside an inflated layout, along with title, position and exit
 * controls. setQrImage drives a three-state display: a loading animation comes first, followed by
 * either the downloaded QR bitmap or, if nothing usable arrives within the delay, a reload panel.
 * The QR picture is fetched from a remote image endpoint through the ImageService obtained in the
 * constructor. View updates are posted through Handler_ rather than applied inline. The child view
 * fields are filled only after inflation finishes, so many methods null-check them first.
 */
package com.alibaba.wireless.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.share.R;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareStoreView extends AlibabaInflateView {
    /**
     * Timeout in milliseconds: 30 * 1000 = 30000, so the reload panel appears 30 seconds after
     * setQrImage if no usable image data has arrived by then.
     */
    private static final long DELAY_TIME = 30 * 1000;
    public final static String QR_MA_PREFIX = "http://wap.example/wap.html?entry_url=";
    /**
     * Endpoint base whose text parameter receives the twice-encoded URL built in setQrImage; the
     * picture size is fixed in its query.
     */
    public final static String QR_HTTP_IMG = "http://qrcode.example/img?type=ali&w=420&h=420&el=m&text=";

    private AlibabaImageView qrImage;
    private AlibabaImageView qrNoImage;
    private LinearLayout qrReloadLl;
    private TextView titleTextView;
    private TextView positionTextView;
    private ImageView exitImage;
    /**
     * Obtained once in the constructor; it runs the QR download and is stopped when the timeout
     * fires.
     */
    private ImageService imageService;

    public ShareStoreView(Context context, AttributeSet ats) {
        super(context, ats);
        imageService = ServiceManager.get(ImageService.class);
    }

    @Override
    protected int onCreateView() {
        return R.layout.share_store_layout;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();

        // Child views are looked up here, after inflation, so every view field stays null until
        // this runs.
        qrImage = (AlibabaImageView) findViewById(R.id.aliv_qr);
        qrNoImage = (AlibabaImageView) findViewById(R.id.store_no_image);
        qrReloadLl = (LinearLayout) findViewById(R.id.aliv_reload);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        positionTextView = (TextView) findViewById(R.id.tv_position);
        exitImage = (ImageView) findViewById(R.id.iv_exit);
    }

    /**
     * A null imgUrl does nothing. Otherwise the loading state is posted first, then the download
     * starts together with a timeout. A usable response cancels the timeout, so whichever comes
     * first decides the final state.
     */
    public void setQrImage(final String imgUrl) {
        if (imgUrl != null) {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setQrNoImageVisiable();
                    startAnim();
                }
            });
            String qrUrl = null;
            try {
                // The image URL is encoded on its own and then again as part of the prefixed URL,
                // so it ends up encoded twice inside the text parameter: a '&' becomes %26 after
                // the first pass and %2526 after the second.
                String encodeUrl = URLEncoder.encode(imgUrl, "UTF-8");
                String decodeUrl = URLEncoder.encode(QR_MA_PREFIX + encodeUrl, "UTF-8");
                qrUrl = QR_HTTP_IMG + decodeUrl;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(qrUrl)) {
                // Switches to the reload panel and stops the image service unless a usable
                // response removed this runnable first.
                final Runnable timeOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        stopAnim();
                        setQrReloadVisible();
                        imageService.stop();
                    }
                };
                Handler_.getInstance().postDelayed(timeOutRunnable, DELAY_TIME);
                imageService.asynDownloadImageData(qrUrl, new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] imgData, boolean isImmediate) {
                        // Only immediate responses whose bytes decode to a bitmap are shown. Any
                        // other response leaves the timeout pending, so the reload panel still
                        // appears after the delay.
                        if (isImmediate) {
                            final Bitmap bitmapImg = ImageUtil.convertBytesToBitmap(imgData);
                            if (bitmapImg != null) {
                                final BitmapDrawable imgDrawable = new BitmapDrawable(bitmapImg);
                                imgDrawable.setBounds(0, 0, bitmapImg.getWidth(), bitmapImg.getHeight());
                                // Cancelled before the display is posted, so the timeout cannot
                                // later replace an image that is already being shown.
                                Handler_.getInstance().removeCallbacks(timeOutRunnable);
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        qrImage.setBackgroundDrawable(imgDrawable);
                                        setQrVisiable();
                                        stopAnim();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    public void setTitleTextView(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setPositionTextView(String position) {
        if (positionTextView != null) {
            positionTextView.setText(position);
        }
    }

    public void setExitOnclickListener(OnClickListener exitOnclickListener) {
        if (exitOnclickListener != null) {
            exitImage.setOnClickListener(exitOnclickListener);
        }
    }

    /**
     * Precondition: qrNoImage's background must be an AnimationDrawable. Any other drawable throws
     * ClassCastException, and a null background throws NullPointerException on start; stopAnim has
     * the same requirement.
     */
    private void startAnim() {
        if (qrNoImage != null) {
            AnimationDrawable drawable = (AnimationDrawable) qrNoImage.getBackground();
            drawable.start();
        }
    }

    private void stopAnim() {
        if (qrNoImage != null) {
            AnimationDrawable drawable = (AnimationDrawable) qrNoImage.getBackground();
            drawable.stop();
        }
    }

    /**
     * Loading state. This method and the next two each leave exactly one of the loading image, the
     * QR image and the reload panel visible; INVISIBLE keeps the layout space of the hidden views.
     */
    public void setQrNoImageVisiable() {
        if (qrReloadLl != null) {
            qrReloadLl.setVisibility(INVISIBLE);
        }
        if (qrImage != null) {
            qrImage.setVisibility(INVISIBLE);
        }
        if (qrNoImage != null) {
            qrNoImage.setVisibility(VISIBLE);
        }
    }

    public void setQrVisiable() {
        if (qrReloadLl != null) {
            qrReloadLl.setVisibility(INVISIBLE);
        }
        if (qrNoImage != null) {
            qrNoImage.setVisibility(INVISIBLE);
        }
        if (qrImage != null) {
            qrImage.setVisibility(VISIBLE);
        }
    }

    public void setQrReloadVisible() {
        if (qrImage != null) {
            qrImage.setVisibility(INVISIBLE);
        }
        if (qrReloadLl != null) {
            qrReloadLl.setVisibility(VISIBLE);
        }
        if (qrNoImage != null) {
            qrNoImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Clicks on the reload panel go to the given listener. A null listener clears it, unlike
     * setExitOnclickListener, which ignores null.
     */
    public void setQrReloadListener(OnClickListener onClickListener) {
        if (qrReloadLl != null) {
            qrReloadLl.setOnClickListener(onClickListener);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setExitImageVisible(int visible) {
        if (exitImage != null) {
            exitImage.setVisibility(visible);
        }
    }
}
