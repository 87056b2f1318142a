/*
 * Shows a list of MenuInfo entries in a full-width popup that slides in from the bottom over a
 * dimmed backdrop. The popup, list and adapter are built on the first showAsUpward and reused
 * afterwards, so later setMenus calls only refresh the adapter. Closing by item, close button or
 * backdrop goes through MyPopupWidow.dismiss. It first runs the slide-out and fade-out animations
 * and then dismisses the window 300 ms later.
 */
package com.alibaba.wireless.photopicker.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.view.RedDotTextView;

import java.util.ArrayList;
import java.util.List;

public class IOSMenu {

	private Context mContext;
	private List<MenuInfo> mList;
	// 菜单列表
	private ListView mPopList;
	// 背景阴影部分
	private View mTransparentView;
	// 关闭按钮
	private View mClose;
	// 背景界面
	private View mRoot;
	private BaseAdapter mPopAdapter;
	private MyPopupWidow mPopupWindow;
	// 是否正在展示菜单
	private boolean mIsPopwindowShow;

	private int mMarginTop;
	private int mMarginBottom;
	/**
	 * Picks the top or bottom entry animation and margin in showPopupWindow; showAsUpward sets it
	 * to false.
	 */
	private boolean mFromTop;

	private View mTargetView;

	public IOSMenu(Context ctx) {
		this.mList = new ArrayList<MenuInfo>();
		mContext = ctx;
	}

	/**
	 * Appends to the current items rather than replacing them; passing null empties the list.
	 */
	public void setMenus(List<MenuInfo> menus) {
		if (menus != null) {
			mList.addAll(menus);
		} else {
			mList.clear();
		}
		if (mPopAdapter != null) {
			mPopAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 整个菜单从底端弹出
	 * 
	 * @param target
	 */
	public void showAsUpward(View target) {

		mTargetView = target;
		mMarginBottom = 0;
		mFromTop = false;
		showPopupWindow();
	}

	/**
	 * 关闭菜单
	 */
	public void dismiss() {
		mTargetView = null;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void showPopupWindow() {
		if (mPopupWindow == null) {
			mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_ios_menu, null);
			// The root starts invisible and is shown only when the enter animation ends; the exit
			// animation hides it again.
			mRoot.setVisibility(View.INVISIBLE);
			mPopupWindow = new MyPopupWidow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setAnimationStyle(1);

			mPopupWindow.setClippingEnabled(false);
			mPopList = (ListView) mRoot.findViewById(R.id.v6_pop_content);
			mPopList.setDivider(new ColorDrawable(mContext
					.getResources().getColor(R.color.color_e5e5e5)));
			mPopList.setDividerHeight(1);
			
			mPopAdapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return mList.size();
				}

				@Override
				public Object getItem(int position) {
					return mList.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final MenuInfo info;
					View view = convertView;
					if (view == null) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.v6_title_item, null);
					}
					ImageView iv = (ImageView) view
							.findViewById(R.id.v6_title_item_iv);
					RedDotTextView tv = (RedDotTextView) view
							.findViewById(R.id.v6_title_item_tv);
					info = (MenuInfo) getItem(position);
					
					setMenuImageView(info, iv);
					tv.setText(info.getMenuName());
					
					// The count is the sum of both red-point fields, and the dot is drawn only
					// when it is positive.
					if(getNum(info) > 0) {
						tv.setUnReadNum(getNum(info), true);
					} else {
						tv.setUnReadNum(getNum(info), false);
					}
					
					// The listener is set on every bind, so a recycled row always acts for its
					// current item. Dismissing first starts the exit animation, and the item's
					// listener runs after that.
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPopupWindow.dismiss();
							if (info.getClickListener() != null) {
								info.getClickListener().OnClickListener(info.getTagId());
							}
						}
					});
					return view;
				}
				
				private int getNum(MenuInfo info) {
					int num;
					if(info == null) {
						num = 0;
					} else {
						num = info.getNoRedPointNum() + info.getRedPointNum();
					}
					return num;
				}
			};
			mPopList.setAdapter(mPopAdapter);
			mTransparentView = mRoot.findViewById(R.id.v6_favorite_transparent_view);
			mClose = mRoot.findViewById(R.id.close);

			// Must be set before any dismiss, because MyPopupWidow.dismiss calls the listener
			// without a null check.
			mPopupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					dismissPopupWindowWithAnimation();
				}
			});

			mClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			mTransparentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

			mPopupWindow.setTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// Usable height is the screen height minus the status bar.
		int actHeight = DisplayUtil.getScreenHeight()
				- DisplayUtil.getStatusBarHeight();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPopList
				.getLayoutParams();
		Animation linearAnimation;
		if (mFromTop) {

			int i = actHeight - mMarginTop;
			lp.topMargin = 0;
			linearAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.pop_in_from_top);
		} else {
			int height = actHeight - mMarginBottom;
			int i = actHeight - height - mMarginBottom;
			// Only the list's bottom margin is touched on this path, and it is reset to 0 on each
			// show.
			lp.bottomMargin = 0;
			linearAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.pop_in_from_bottom);
		}
		mPopList.setLayoutParams(lp);
		linearAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mRoot.setVisibility(View.VISIBLE);
			}
		});
		mRoot.startAnimation(linearAnimation);

		// The backdrop fade-in runs only on API 11 and above; below that the backdrop is not
		// animated in.
		if (Build.VERSION.SDK_INT >= 11) {
			Animation transAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.pop_in_alpha);
			transAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mTransparentView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			mTransparentView.startAnimation(transAnimation);
		}

		// The window is shown only while the target still has live window and application tokens.
		// A BadTokenException is swallowed, so in either case the call returns without showing
		// anything.
		try {
			if (mTargetView != null && mTargetView.getWindowToken() != null
					&& mTargetView.getWindowToken().isBinderAlive()
					&& mTargetView.getApplicationWindowToken() != null
					&& mTargetView.getApplicationWindowToken().isBinderAlive()) {
				mPopupWindow.showAtLocation(mTargetView, 0, 0, 0);
			}
		} catch (WindowManager.BadTokenException e) {
		}
	}

	/**
	 * Runs before the real dismiss. The 300 ms delay in MyPopupWidow.dismiss lets these animations
	 * play while the window is still attached.
	 */
	private void dismissPopupWindowWithAnimation() {
		mIsPopwindowShow = false;
		Animation linearAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.pop_out_from_top);
		linearAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mRoot.setVisibility(View.INVISIBLE);
			}
		});
		mRoot.startAnimation(linearAnimation);

		Animation transAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.pop_out_alpha);
		mTransparentView.startAnimation(transAnimation);
		transAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mTransparentView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Picks the icon source in this order: resource id, then bitmap, then URL loaded through
	 * ImageService. With none of them the icon is set to GONE, so a recycled row does not keep an
	 * earlier icon.
	 */
	private void setMenuImageView(MenuInfo menu, ImageView mv) {
		if(menu == null || mv == null) {
			return;
		}
		
		mv.setVisibility(View.VISIBLE);
		if(menu.getResId() > 0) {
			mv.setImageResource(menu.getResId());
		} else if(menu.getBitmap() != null) {
			mv.setImageBitmap(menu.getBitmap());
		} else if(!TextUtils.isEmpty(menu.getResUrl())) {
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.bindImage(mv, menu.getResUrl());
		} else {
			mv.setVisibility(View.GONE);
		}
	}

	class MyPopupWidow extends PopupWindow {
		OnDismissListener listener;

		public MyPopupWidow(View v, int w, int h, boolean b) {
			super(v, w, h, b);
		}

		public void setBeforeDismissEvent(OnDismissListener listener) {
			this.listener = listener;
		}

		/**
		 * IOSMenu.dismiss reaches here only while the popup is showing, but row clicks call this
		 * method directly.
		 */
		@Override
		public void dismiss() {
			listener.onDismiss();
			Handler_.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyPopupWidow.super.dismiss();
				}
			}, 300);
		}

	}
}
