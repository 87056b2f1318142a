/*
 * Shows an offer card with an image, title, address, exit and reload controls, and a QR code
 * fetched as an image from a URL built around a link. The QR area has three states, each set by
 * one method: an animated placeholder while loading, the decoded QR bitmap, or a reload panel
 * after a timeout. setOfferQrImage drives these states. It posts the placeholder, schedules the
 * timeout and starts the download, then cancels the timeout once a bitmap decodes. The view fields
 * are assigned in onFinishChildInflate and stay null until then.
 */
package com.alibaba.wireless.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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

public class ShareOfferView extends AlibabaInflateView {
	private ImageView offerImage;
	private AlibabaImageView offerQrImage;
	private TextView offerTitle;
	private TextView offerAddress;
	private ImageView shareExit;
	private AlibabaImageView offerQrNoImage;
	private LinearLayout share_relaod_ll;
    private ImageService imageService;

    /**
	 * 二维码外网
	 */
	public static final String QR_HTTP_IMG = "http://qrcode.example/img?type=ali&w=420&h=420&el=m&text=";

	/**
	 * 链接前缀
	 */
	public static final String QR_MA_PREFIX = "http://wap.example/wap.html?entry_url=";

    /**
     * 延迟30秒后取消
     */
    private final static long DELAY_TIME = 30000;

    public ShareOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One image service per view serves the image binding, the QR download and the timeout's
        // stop call.
        imageService = ServiceManager.get(ImageService.class);
    }

    @Override
    protected int onCreateView() {
        return R.layout.share_offer_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        offerImage = (ImageView) findViewById(R.id.share_offer_image);
        offerQrNoImage = (AlibabaImageView) findViewById(R.id.share_no_image);
        offerQrImage = (AlibabaImageView) findViewById(R.id.share_offer_qr);
        offerTitle = (TextView) findViewById(R.id.share_offer_title);
        offerAddress = (TextView) findViewById(R.id.share_offer_address);
        shareExit = (ImageView) findViewById(R.id.share_exit);
        share_relaod_ll = (LinearLayout) findViewById(R.id.share_reload_ll);
    }


    public void setOfferImage(String url){
        if(url != null){
        	imageService.bindImage(offerImage, url);
        }
    }

    public void setOfferQrImage(String qrImg){
        if(qrImg != null){
            /**
             * 待下载二维码数据，设置no_image与动画
             */
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The placeholder switch and the later swap to the QR image are both posted
                    // through Handler_, so both view changes go through the same queue.
                    setQrNoImageVisiable();
                    startAnim();
                }
            });

            String parameterUrl = null;

            try {
                // Encodes twice. The link is first encoded as the inner parameter, then the
                // prefixed link is encoded again as the outer text value. For example, "a b"
                // becomes "a+b", and that "+" becomes "%2B" in the outer URL.
                String param = URLEncoder.encode(qrImg, "UTF-8");
                parameterUrl = QR_HTTP_IMG + URLEncoder.encode(QR_MA_PREFIX + param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // On failure parameterUrl stays null, so no timeout or download starts and the
                // placeholder keeps animating.
                e.printStackTrace();
            }

            // 下载二维码图片
            if (!TextUtils.isEmpty(parameterUrl)) {

                // 定时监控
                final Runnable timeOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 停止动画，显示二维码重试
                        stopAnim();
                        // The reload panel's click listener comes from setShareReoload.
                        setQrReloadVisible();
                        imageService.stop();
                    }

                };

                // DELAY_TIME is 30000 ms, so the reload panel appears 30 seconds after the request
                // unless a bitmap arrives first.
                Handler_.getInstance().postDelayed(timeOutRunnable, DELAY_TIME);

                imageService.asynDownloadImageData(parameterUrl, new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] bdata, boolean isImmediate) {
                        // Non-immediate responses are ignored, and so are bytes that fail to
                        // decode; in both cases the timeout still fires and shows the reload
                        // panel.
                        if (isImmediate) {
                            Bitmap bitmap = ImageUtil.convertBytesToBitmap(bdata);
                            if (null != bitmap) {
                                final BitmapDrawable imgDrawable = new BitmapDrawable(bitmap);
                                imgDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                                // The timeout is removed before the swap is posted, so it cannot
                                // later replace a QR code already shown with the reload panel.
                                Handler_.getInstance().removeCallbacks(timeOutRunnable);
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 在此处停止动画与删除二维码no_image
                                        offerQrImage.setBackgroundDrawable(imgDrawable);
                                        setQrVisible();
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

    public void setQrVisible(){
        offerQrImage.setVisibility(View.VISIBLE);
        // Each of the three state methods makes one QR-area view VISIBLE and the other two
        // INVISIBLE, so the hidden views keep their layout space.
        share_relaod_ll.setVisibility(View.INVISIBLE);
        offerQrNoImage.setVisibility(View.INVISIBLE);
    }

    public void setQrNoImageVisiable(){
        offerQrImage.setVisibility(View.INVISIBLE);
        share_relaod_ll.setVisibility(View.INVISIBLE);
        offerQrNoImage.setVisibility(View.VISIBLE);
    }

    public void setQrReloadVisible(){
        share_relaod_ll.setVisibility(View.VISIBLE);
        offerQrImage.setVisibility(View.INVISIBLE);
        offerQrNoImage.setVisibility(View.INVISIBLE);
    }

    public void setOfferTitle(String offerTitleStr){
        if(offerTitle != null){
            offerTitle.setText(offerTitleStr);
        }
    }

    public void setOfferAddress(String offerAddressStr){
        if(offerAddress != null){
            offerAddress.setText(offerAddressStr);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setShareExit(OnClickListener onClickListener){
        // A null listener is ignored, so this method cannot clear an existing listener.
        if(onClickListener != null){
            shareExit.setOnClickListener(onClickListener);
        }
    }

    public void setShareReoload(OnClickListener onClickListener){
        if(onClickListener != null){
            share_relaod_ll.setOnClickListener(onClickListener);
        }
    }

    private void startAnim(){
        if(offerQrNoImage != null){
            // The cast needs the placeholder's background to be an AnimationDrawable; any other
            // background throws ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) offerQrNoImage.getBackground();
            drawable.start();
        }
    }

    private void stopAnim(){
        if(offerQrNoImage != null){
            AnimationDrawable drawable = (AnimationDrawable) offerQrNoImage.getBackground();
            drawable.stop();
        }
    }

    public void setBtnCloseVisible(int visible){
        if(shareExit != null){
            shareExit.setVisibility(visible);
        }
    }

}
