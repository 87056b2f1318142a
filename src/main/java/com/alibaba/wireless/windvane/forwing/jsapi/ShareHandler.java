/*
 * Shares content from web pages through the app's share screen, either directly or after drawing a
 * promotion card into a bitmap. execute handles "shareToWeChat" by turning the JSON "content" into
 * a ShareModel and passing it to ShareHelper, then reports the outcome as a boolean in the
 * callback data. handler handles "share", which fills defaults into the model and starts the share
 * activity, and "shareKeyImage", which shows a toast and calls convertViewToImage. That method
 * inflates a layout and fills it from "shareDrawKeyData". It renders the layout at screen size and
 * starts the same share activity with the bitmap attached, reading the mContext that handler set.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.AliWvToastHandler;
import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享相关操作
 *
 */
public class ShareHandler extends AliWvApiPlugin implements AliWvJsInterface {
	/**
	 * Page name from the latest call ("pn" in execute, strArgs[1] in handler); handler uses it to
	 * choose fromWhere and the token rule.
	 */
	private String mPageName;

	/**
	 * model must contain a "shareDrawKeyData" object. mActivity supplies the inflater and starts
	 * the share screen, and mContext must already be set, as handler does before calling here.
	 */
	public void convertViewToImage(final Activity mActivity,final String mPageName,final JSONObject model) {
		if (model != null) {
			JSONObject drawModel = model.getJSONObject("shareDrawKeyData");
			
			final String imageUrl = drawModel.getString("imageUrl");
			final String key = drawModel.getString("shareKey");
			final String title = drawModel.getString("title");
			final String tipText = drawModel.getString("tipText");
			final String keyTipText = drawModel.getString("keyTipText");
			final String bagColor = drawModel.getString("backgroundColor");
			final String bagImage = drawModel.getString("backgroundImage");

			ImageService imageService = ServiceManager.get(ImageService.class);

			final View view = mActivity.getLayoutInflater().inflate(R.layout.promotion_share, null);
			// A background image takes priority over backgroundColor; it is downloaded
			// synchronously, so the calling thread waits for it.
			if (!TextUtils.isEmpty(bagImage)) {// 先设置背景图片
				byte[] b = imageService.syncDownloadImageData(bagImage);
				Bitmap bag = BitmapFactory.decodeByteArray(b, 0, b.length);
				view.setBackgroundDrawable(new BitmapDrawable(bag));
			} else if (!TextUtils.isEmpty(bagColor)) {
				// Color.parseColor throws IllegalArgumentException on strings it cannot read, such
				// as one without a leading '#'.
				view.setBackgroundColor(Color.parseColor(bagColor));
			}
			// Only a key of exactly six characters is split, one character per box: "A1B2C3" puts
			// 'A' in box 1 and '3' in box 6. Keys of any other length leave the boxes as the
			// layout defines them.
			if (!TextUtils.isEmpty(key) && key.length() == 6) {
				
				TextView textView1 = (TextView) view.findViewById(R.id.promotion_share_key_1);
				textView1.setText(""+key.charAt(0));
				TextView textView2 = (TextView) view.findViewById(R.id.promotion_share_key_2);
				textView2.setText(""+key.charAt(1));
				TextView textView3 = (TextView) view.findViewById(R.id.promotion_share_key_3);
				textView3.setText(""+key.charAt(2));
				TextView textView4 = (TextView) view.findViewById(R.id.promotion_share_key_4);
				textView4.setText(""+key.charAt(3));
				TextView textView5 = (TextView) view.findViewById(R.id.promotion_share_key_5);
				textView5.setText(""+key.charAt(4));
				TextView textView6 = (TextView) view.findViewById(R.id.promotion_share_key_6);
				textView6.setText(""+key.charAt(5));
			}

			if (!TextUtils.isEmpty(title)) {
				TextView textView = (TextView) view.findViewById(R.id.promotion_share_title);
				textView.setText(title);
			}
			if (!TextUtils.isEmpty(tipText)) {
				TextView textView = (TextView) view.findViewById(R.id.promotion_share_tip);
				textView.setText(tipText);
			}
			if (!TextUtils.isEmpty(keyTipText)) {
				TextView textView = (TextView) view.findViewById(R.id.promotion_share_key_tip);
				textView.setText(keyTipText);
			}

			final ImageView view1 = (ImageView) view.findViewById(R.id.promotion_share_usrimg);

			// With an avatar URL the card is rendered only after the download returns; without one
			// it is rendered right away.
			if (!TextUtils.isEmpty(imageUrl)) {
				imageService.asynDownloadImageData(imageUrl, new ImageDataListener() {

					@Override
					public void onResponse(byte[] imageData, boolean isImmediate) {
						view1.setImageBitmap(ImageUtil.convertBytesToBitmap(imageData));
						// The view is never attached to a window, so it must be measured and laid
						// out by hand before its drawing cache holds any pixels.
						view.setDrawingCacheEnabled(true);
						int width = DisplayUtil.getScreenWidth();
						int height = DisplayUtil.getScreenHeight();

						// EXACTLY forces the card to the full screen size, for example 1080 by
						// 1920, whatever sizes the layout asks for.
						int widths = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
						int heights = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

						view.measure(widths, heights);
						view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
						view.buildDrawingCache();
						Bitmap b = view.getDrawingCache();
						// The whole model, not only shareDrawKeyData, is mapped onto ShareModel,
						// and fromWhere is fixed to "_other" on this path.
						ShareModel shareModel = JSONObject.toJavaObject(model, ShareModel.class);
						shareModel.setSharePic(b);
						shareModel.setFromWhere("_other");
						// Starts the share screen by action name, limited to this app's package so
						// that only an activity in this app can handle it.
						Intent intent = new Intent("com.alibaba.android.share.ShareActivity");

						intent.putExtra("shareModel", shareModel);
						intent.setPackage(mContext.getPackageName());
						mActivity.startActivity(intent);
					}

				});
			} else {
				view.setDrawingCacheEnabled(true);
				int width = DisplayUtil.getScreenWidth();
				int height = DisplayUtil.getScreenHeight();

				int widths = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
				int heights = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

				view.measure(widths, heights);
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
				Bitmap b = view.getDrawingCache();
				ShareModel shareModel = JSONObject.toJavaObject(model, ShareModel.class);
				shareModel.setSharePic(b);
				shareModel.setFromWhere("_other");
				Intent intent = new Intent("com.alibaba.android.share.ShareActivity");

				intent.putExtra("shareModel", shareModel);
				intent.setPackage(mContext.getPackageName());
				mActivity.startActivity(intent);
			}

		}
	}
	
	  @Override
	  public boolean execute(String action, String params,final WVCallBackContext wvCallBackContext){
		  // Any other action, or null params, sends no callback but still returns true.
		  if (action.equals("shareToWeChat")&&params != null) {
				JSONObject obj = JSON.parseObject(params);
				mPageName = obj.getString("pn");
				String sharecontent = obj.getString("content");
				JSONObject model_json = JSONObject.parseObject(sharecontent);
				String share_url = model_json.getString("shareUrl");
				JSONObject tempjson = new JSONObject();
				tempjson.put("newurl", share_url);
				Context context =	wvCallBackContext.getWebview().getContext();
				ShareModel shareModel = JSONObject.toJavaObject(model_json, ShareModel.class);
				// A comma-separated sharePicUrl becomes a list, so "a.jpg,b.jpg" gives [a.jpg,
				// b.jpg], and the share text is then replaced by the title.
				if (!TextUtils.isEmpty(shareModel.getSharePicUrl())) {
					String[] urls = shareModel.getSharePicUrl().split(",");
					List<String> urlList = new ArrayList<String>();
					for (String url : urls) {
						urlList.add(url);
					}
					shareModel.setSharePicUrls(urlList);
					shareModel.setShareContent(shareModel.getShareTitle());
				}
            ShareHelper.share(context, shareModel,2, new ShareCallBack() {
                @Override
                public void onSuccess(Object... object) {
                    AliWvJSNativeResult rs = new AliWvJSNativeResult();
                    rs.setSuccess(true);
                    rs.data = true;
                    wvCallBackContext.success(rs.toString());
                }

                @Override
                public void onFail() {
                    AliWvJSNativeResult rs = new AliWvJSNativeResult();
                    rs.setSuccess(true);
                    rs.data = false;
                    wvCallBackContext.success(rs.toString());
                }
            });
			}
		  return true;
	  }

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... strArgs) {
		// Stored on the instance so that convertViewToImage can read it later.
		mContext = context.getBaseContext();
		AliWvJSNativeResult result = new AliWvJSNativeResult();

		String action = strArgs[0];

		// Both share actions require strArgs[1] as the page name and strArgs[2] as the model JSON;
		// handler always returns an empty result.
		if (action.equals("share") && (strArgs[1] != null) && (strArgs[2] != null)) {
			mPageName = strArgs[1];
			String sharecontent = strArgs[2];

			ShareModel model = JSONObject.parseObject(sharecontent, ShareModel.class);
			if (model != null) {
				Intent intent = new Intent("com.alibaba.android.share.ShareActivity");

				// Defaults applied here: a fixed title when none is given, and the "imgtext" QR
				// type when a picture URL exists but no type does.
				if (TextUtils.isEmpty(model.getShareTitle())) {
					model.setShareTitle("来自1688的分享");
				}
				if (TextUtils.isEmpty(model.getTypeQr()) && !TextUtils.isEmpty(model.getSharePicUrl())) {
					model.setTypeQr("imgtext");
				}

				if (!TextUtils.isEmpty(mPageName)) {
					model.setFromWhere(mPageName);
				} else {
					model.setFromWhere("_others");
				}

				// For these three pages the token is turned off and the content is replaced by the
				// title.
				if (("community_detail".equals(mPageName)) || ("mpp_kale".equals(mPageName))
						|| ("coupon_puck".equals(mPageName))) {
					model.setUseToken(false);
					if (!TextUtils.isEmpty(model.getShareTitle())) {
						model.setShareContent(model.getShareTitle());
					}
				}

				intent.putExtra("shareModel", model);
				intent.setPackage(mContext.getPackageName());
				mContext.startActivity(intent);
			}
		} else if (action.equals("shareKeyImage") && (strArgs[1] != null) && (strArgs[2] != null)) {
			
			mPageName = strArgs[1];
			String shareContent = strArgs[2];
			new AliWvToastHandler().tip(mContext, "正在生成分享的图片");
			JSONObject model_json = JSONObject.parseObject(shareContent);
			String share_url = model_json.getString("shareUrl");
			JSONObject tempjson = new JSONObject();
			tempjson.put("newurl", share_url);
			// The base context must be an Activity, or this cast throws ClassCastException.
			convertViewToImage((Activity)mContext,mPageName,model_json);
			
		}
		return result;
	}
}
