/*
 * Builds home-screen shortcuts that open WeidianHomeActivity, and opens the QR-code result page.
 * The public createShortCut overloads all funnel into one private method. It posts a progress
 * toast through the shared handler, then hands the slow work to a new single-thread pool. There it
 * skips titles that already have a shortcut, picks an icon from a resource id or from a URL
 * download with rounded corners, and overlays a tag drawable. It then passes the icon with an
 * action extra to LauncherUtil. The image service and corner radius are static and set once at
 * class load.
 */
package com.alibaba.wireless.weidian.common.util;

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
import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.LauncherUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.WeidianHomeActivity;

import java.util.concurrent.Executors;

/**
 * UI相关公用方法
 */
public class UIUtil {
	/**
	 * 圆角半径
	 */
	private static int roundPx = DisplayUtil.dipToPixel(5);
	/**
	 * 图片服务
	 */
	private static ImageService imageService = ServiceManager.get(ImageService.class);

	/**
	 * 建立桌面快捷方式
	 * 
	 * @param intent 旧的Intent
	 * @param drawableId 桌面快捷方式图标资源ID
	 * @param title 桌面快捷方式标题
	 * @param action 快捷方式启动后应该做的动作
	 */
	public static void createShortCut(Context activity, Intent intent, int drawableId, String title, String action) {
		// Passes a null icon URL, so drawableId must be positive or the worker takes the URL
		// branch with a null URL.
		createShortCut(activity, intent, drawableId, null, title, action);
	}

	public static void createShortCut(Context activity, int drawableId, String title, String action) {
		createShortCut(activity, null, drawableId, null, title, action);
	}

	public static void createShortCut(Context activity, String iconUrl, String title, String action) {
		// A drawableId of -1 forces the worker into the URL download branch.
		createShortCut(activity, null, -1, iconUrl, title, action);
	}

	/**
	 * 建立桌面快捷方式
	 * 
	 * @param intent 旧的Intent
	 * @param drawableId 桌面快捷方式图标资源ID
	 * @param iconUrl 桌面快捷方式图标URL
	 * @param title 桌面快捷方式标题
	 * @param action 快捷方式启动后应该做的动作
	 */
	private static void createShortCut(final Context activity, final Intent intent, final int drawableId, final String iconUrl, final String title, final String action) {
		// With a null context nothing is shown or queued.
		if (activity == null) {
			return;
		}

		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "正在创建快捷方式", Toast.LENGTH_SHORT).show();
			}
		});

		// A fresh one-thread pool is created on every call. The shortcut lookup and the
		// synchronous image download run there instead of on the caller's thread.
		Executors.newFixedThreadPool(1).submit(new Runnable() {

			@Override
			public void run() {

				boolean isExist = LauncherUtil.hasShortcut(activity, title);
				if (!isExist) {
					Bitmap bmp = null;
					// An id of zero or below means the icon comes from iconUrl. A null or recycled
					// download result falls back to the launcher icon.
					if (drawableId <= 0) {
						bmp = getBitmapUseImgPool(activity, iconUrl);
						if (bmp == null || bmp.isRecycled()) {
							bmp = ((BitmapDrawable) activity.getResources().getDrawable(R.mipmap.wd_ic_launcher)).getBitmap();
						}
					} else {
						bmp = ((BitmapDrawable) activity.getResources().getDrawable(drawableId)).getBitmap();
					}

					if (bmp != null && !bmp.isRecycled()) {
						// The icon is copied onto a new ARGB_8888 bitmap of the same size, and the
						// tag drawable is painted at its top-left corner. The resource bitmap
						// itself is never drawn on.
						Bitmap newBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(newBitmap);
						canvas.drawBitmap(bmp, 0, 0, null);
						Drawable draw = activity.getResources().getDrawable(R.drawable.logo_left_tag);
						if (draw != null) {
							Bitmap leftBmp = ((BitmapDrawable) draw).getBitmap();
							canvas.drawBitmap(leftBmp, 0, 0, null);
						}
						canvas.save(Canvas.ALL_SAVE_FLAG);
						canvas.restore();

						// Extras are taken from the given intent first, then from the calling
						// Activity's own intent, else a new Bundle. The action is then stored
						// under ConstDef.ACTION_KEY.
						Bundle data = null;

						if (intent != null) {
							data = intent.getExtras();
						}

						if (data == null && activity instanceof Activity) {
							data = ((Activity) activity).getIntent().getExtras();
						}

						if (data == null) {
							data = new Bundle();
						}

						data.putString(ConstDef.ACTION_KEY, action);
						LauncherUtil.createShortCut(activity, WeidianHomeActivity.class, drawableId, newBitmap, title, data);
					} else {
						// Reached only when even the chosen or fallback icon is missing or
						// recycled. When the shortcut already exists, no failure toast appears.
						Handler_.getInstance().post(new Runnable() {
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

	/**
	 * Blocks on the download, which is why it is only called from the worker thread. The bytes are
	 * decoded and resized to the launcher icon's dimensions. Returns null when no bytes arrive or
	 * decoding fails.
	 */
	private static Bitmap getBitmapUseImgPool(Context context, String iconUrl) {
		Bitmap bmp = null;
		Bitmap tempBmp = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.wd_ic_launcher)).getBitmap();
		byte[] byteBmp = imageService.syncDownloadImageData(iconUrl);
		if (byteBmp != null && byteBmp.length != 0) {
			bmp = BitmapFactory.decodeByteArray(byteBmp, 0, byteBmp.length);
			if (bmp != null) {
				bmp = disposeBmpToRound(bmp, tempBmp.getWidth(), tempBmp.getHeight(), roundPx);
			}
		}
		return bmp;
	}

	/**
	 * 圆角处理位图
	 * 
	 * @param bmp 位图数据
	 * @param width 需要裁剪的宽度
	 * @param height 需要裁剪的高度
	 * @param roundPx 需要圆角的半径
	 * @return 圆角处理后的位图
	 */
	private static Bitmap disposeBmpToRound(Bitmap bmp, int width, int height, float roundPx) {
		// An anti-aliased rounded rectangle is painted as a mask. The source is then drawn scaled
		// into the full width by height with SRC_IN, so only pixels inside the mask keep the
		// image. For example, a 200×200 download aimed at a 96×96 launcher icon is shrunk to
		// 96×96, and its corners are cut with radius roundPx.
		Bitmap bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bgBitmap);
		Paint mPaint = new Paint();
		Rect mRect = new Rect(0, 0, width, height);
		RectF mRectF = new RectF(mRect);
		mPaint.setAntiAlias(true);
		mCanvas.drawRoundRect(mRectF, roundPx, roundPx, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rawRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		mCanvas.drawBitmap(bmp, rawRect, mRect, mPaint);
		return bgBitmap;
	}

	/**
	 * 启动二维码结果解析页面
	 * 
	 * @param codeValue 二维码内容
	 * @param isFromOutside 是否来自外部
	 */
	public static void startCaptureCodeParse(Context context, String codeValue, boolean isFromOutside) {
		Intent intent = new Intent();
		intent.putExtra("codeValue", codeValue);
		intent.putExtra("fromOutside", isFromOutside);
		intent.setClass(context, CaptureCodeResultParseActivity.class);
		context.startActivity(intent);
	}

}
