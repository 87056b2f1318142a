/*
 * Adds a home-screen shortcut. Its icon is a downloaded logo, masked to a rounded rectangle the
 * size of the bundled logo, or the bundled logo itself, with a corner tag drawn on top.
 * createShortCut2Desktop calls createShortCut with no intent and resource id -1, which selects the
 * download path. createShortCut posts a start toast through Handler_, then hands the work to a
 * single-thread pool. That task skips titles that already have a shortcut, builds the icon, and
 * passes it to LauncherUtil with extras that carry the action.
 */
package com.alibaba.wireless.windvane.winport.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.LauncherUtil;
import com.alibaba.wireless.weidian.business.activity.LauncherActivity;
import com.alibaba.wireless.windvane.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 添加桌面快捷方式的help class
 * 
 *
 */
public class ShortCutHelper {
 
	private ShortCutHelper() { }
	
	/**
	 * 添加桌面快捷方式
	 * 
	 * @param context		Context
	 * @param iconURL		LOGO URL
	 * @param title		title
	 * @param action	action
	 */
	public static void createShortCut2Desktop(Context context, String iconURL, final String title, final String action) {
		// Only exceptions thrown while scheduling reach this catch, and they are dropped silently.
		// An exception inside the submitted task is held by the discarded Future instead.
		try {
			// A null intent makes createShortCut take its extras from the calling Activity or a
			// new Bundle. The id -1 forces the URL download path.
			createShortCut(context, null, -1, iconURL, title, action);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 创建快捷方式
	 * 
	 * @param activity		activity
	 * @param intent		intent
	 * @param iconResID	默认为-1
	 * @param iconURL		 LOGO url
	 * @param title		 title
	 * @param action	 action
	 */
	private static void createShortCut(final Context activity, Intent intent, final int iconResID, final String iconURL, final String title, final String action) {
		// Nothing to do without a context
		if (activity != null) {
			// The toast is posted through Handler_ rather than shown directly, while the download
			// and drawing run on the pool thread below.
			Handler_.getInstance().post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(activity, "正在创建快捷方式", Toast.LENGTH_SHORT).show();
				}
			});
			ExecutorService threadPool = Executors.newFixedThreadPool(1);
			threadPool.submit(new Runnable() {
				 
				public void run() {
					
					// A title that already has a shortcut ends the task with no icon work and no
					// toast.
					boolean isExist = LauncherUtil.hasShortcut(activity, title);
					
					if (!isExist) {
						Bitmap bmp_bottom = null;
						
						// 获取导航下角的标
						if (iconResID <= 0) {
							 
							// A null or recycled result, from a failed download or decode, falls
							// back to the bundled logo.
							bmp_bottom = getBitmapUseImgPool(activity, iconURL);
							if (bmp_bottom == null || bmp_bottom.isRecycled()) {
								bmp_bottom = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.logo)).getBitmap();
							}
						} else {
							bmp_bottom = ((BitmapDrawable) activity.getResources().getDrawable(iconResID)).getBitmap();
						}
						
						if (bmp_bottom != null && !bmp_bottom.isRecycled()) {
							
							// A mutable ARGB copy the same size as the base is needed so the tag
							// can be drawn over it at the origin.
							Bitmap newBitmap = Bitmap.createBitmap(bmp_bottom.getWidth(), bmp_bottom.getHeight(), Bitmap.Config.ARGB_8888);
							 
							Canvas canvas = new Canvas(newBitmap);
							canvas.drawBitmap(bmp_bottom, 0, 0, null);
							 
							Drawable drawableTopLeft = activity.getResources().getDrawable(R.drawable.logo_left_tag1);
							if (drawableTopLeft != null) {
								Bitmap topLeft = ((BitmapDrawable) drawableTopLeft).getBitmap();
								 canvas.drawBitmap(topLeft, 0, 0, null);
							}
							
							canvas.save(Canvas.ALL_SAVE_FLAG);
							canvas.restore();									
							// Extras come from the given intent first, then from the launching
							// Activity's intent, then a new Bundle. The action is stored under
							// "action_key".
							Bundle extras = null;
							if(intent != null){
								extras = intent.getExtras();
							}
							if(extras == null && activity instanceof Activity){
								extras = ((Activity)activity).getIntent().getExtras();
							}
							if(extras == null){
								extras = new Bundle();
							}
							extras.putString("action_key", action);
							// iconResID is passed through unchanged, so it is -1 on the download
							// path.
							LauncherUtil.createShortCut(activity, LauncherActivity.class, iconResID, newBitmap, title,
									extras);
						} else {
							// The failure toast appears only when no usable base bitmap exists.
							// When a shortcut already exists, no toast is shown.
							Handler_.getInstance().post(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(activity, "添加快捷方式失败，请稍候再试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			});
		}
	}
	 
	/**
	 * 使用imagepool获取LOGO大图的Bitmap
	 * 
	 * @param packageContext
	 * @param logoUrl
	 * @return
	 */
	private static Bitmap getBitmapUseImgPool(Context packageContext, String logoUrl) {
		Bitmap bmp = null;
		// The bundled logo is used only for its width and height, which set the output size. For
		// example, a 300×300 download is scaled into a bitmap the size of that logo.
		Bitmap tempBmp = ((BitmapDrawable) packageContext.getResources().getDrawable(R.drawable.logo)).getBitmap();
		
		ImageService imageService = ServiceManager.get(ImageService.class);
		// The download blocks; this method runs on the pool thread.
		byte[] byteBmp = imageService.syncDownloadImageData(logoUrl);
		 
		// It returns null when the download gives null or empty bytes, or when decoding fails.
		if (byteBmp != null && byteBmp.length != 0) {
			 
			bmp = BitmapFactory.decodeByteArray(byteBmp, 0, byteBmp.length);
			if (bmp != null) {
				 
				// The corner radius is 5 dp converted to pixels for the current screen.
				int roundWH = DisplayUtil.dipToPixel(5);
				bmp = disposeBmpToRound(bmp, tempBmp.getWidth(), tempBmp.getHeight(), roundWH);
			}
		}
		return bmp;
	}
	

	/**
	 * 将BMP转换为圆角矩形
	 * 
	 * @param src
	 * @param bmpWidth
	 * @param bmpHeight
	 * @param roundWH
	 * @return
	 */
	private static Bitmap disposeBmpToRound(Bitmap src, int bmpWidth, int bmpHeight, float roundWH) {
		
		// The output bitmap has the requested size, not the source's size; the whole source is
		// scaled into it.
		Bitmap bgBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888); 
		Canvas mCanvas = new Canvas(bgBitmap); 
		Paint mPaint = new Paint(); 
		
		Rect mRect = new Rect(0, 0, bmpWidth, bmpHeight);
		
		RectF mRectF = new RectF(mRect);
		
		mPaint.setAntiAlias(true); 
		// An opaque anti-aliased rounded rectangle is drawn first to act as the mask.
		mCanvas.drawRoundRect(mRectF, roundWH, roundWH, mPaint); 
		
		// With SRC_IN, the source is kept only where the rounded shape was drawn, so the corners
		// stay transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
		Rect rawRect = new Rect(0, 0, src.getWidth(), src.getHeight()); 
		mCanvas.drawBitmap(src, rawRect, mRect, mPaint); 
		
		return bgBitmap;
	} 
}
