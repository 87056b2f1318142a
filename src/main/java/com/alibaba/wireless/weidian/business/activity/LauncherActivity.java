/*
 * Entry screen. It decides between a three-second splash, the four-page newbie pager, and going
 * straight on to the home screen. On Android M and later it first asks for phone state, storage
 * and coarse location permissions, and continues only when they are granted. The exit path
 * forwards the launching intent to WeidianHomeActivity. A VIEW intent with a scheme is passed
 * through as is. Otherwise the app's first-entry flag is set before the home screen opens.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.WeidianApplication;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LauncherActivity extends AlibabaBaseActivity implements EasyPermissions.PermissionCallbacks {

	public static final String NEWBIE = "newbie";

	/**
	 * Static, so once any instance forwards a VIEW intent it stays true for the rest of the
	 * process.
	 */
	private static boolean mHasOpen = false;

	private ImageView mSplashImage;
	private ViewPager mNewbieViewPager;

	private boolean mShowNewbie;
	
	private static final int RESULT_CODE = 124;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		mShowNewbie = getIntent().getBooleanExtra(LauncherActivity.NEWBIE, false);

		mSplashImage = (ImageView) findViewById(R.id.weidian_splash_image);
		mNewbieViewPager = (ViewPager) findViewById(R.id.weidian_newbie_viewpager);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
			// The application is initialised only once the permissions are held. The same pair of
			// calls runs from onPermissionsGranted after a successful request.
			if (EasyPermissions.hasPermissions(this, perms)) {
				WeidianApplication.init();
				init();
			} else {
				EasyPermissions.requestPermissions(this, "应用必需的权限", RESULT_CODE, perms);
			}
		}else{
			init();
		}
	}
	
	/**
	 * An explicit newbie extra always wins. The splash only plays when the home screen is not
	 * already running. Otherwise the screen moves on immediately, without a delay.
	 */
	private void init(){
		if (mShowNewbie) {
			showNewbie();
		} else if (!WeidianHomeActivity.isActivityRunning) {
			showSplash();
		} else {
			doIntentActionCheck();
		}
	}

	private void showSplash() {
		mSplashImage.setVisibility(View.VISIBLE);
		mNewbieViewPager.setVisibility(View.GONE);

		// After 3000 ms, endSplash shows the pager on first entry, or otherwise leaves this
		// screen.
		Handler_.getInstance().postDelayed(endSplash, 3000);
	}

	private void showNewbie() {
		mSplashImage.setVisibility(View.GONE);
		mNewbieViewPager.setVisibility(View.VISIBLE);
		mNewbieViewPager.setAdapter(new NewbieAdapter());
	}

	private void toHome() {
		WeidianApplication.getInstance().setFirstEnterAPP();

		// Copies the launching intent so its action, data and extras reach the home screen.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, WeidianHomeActivity.class);
		startActivity(intent);
		finish();
	}

	private Runnable endSplash = new Runnable() {
		@Override
		public void run() {
			if (WeidianApplication.getInstance().isFirstEnterApp()) {
				showNewbie();
			} else {
				doIntentActionCheck();
			}
		}
	};
	
	private void doIntentActionCheck() {
		if (!toQRCode()) {
			toHome();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean toQRCode() {
		boolean ret = false;
		Intent intent_scancode = getIntent();
		String action = intent_scancode.getAction();
		// Only a VIEW action whose intent also carries a scheme counts. Such an intent goes to
		// home without marking first entry done.
		if (action != null
				&& action.equals(Intent.ACTION_VIEW)
				&& getIntent().getScheme() != null) {
			if (!mHasOpen) {
				mHasOpen = true;
			}
			ret = true;
			Intent intent = new Intent(intent_scancode);
			intent.setClass(LauncherActivity.this, WeidianHomeActivity.class);
			startActivity(intent);			
			finish();
		}
		return ret;
	}

	public class NewbieAdapter extends PagerAdapter {

		/**
		 * Four pages. The listener below is tied to index 3, the last one.
		 */
		private int[] imageArray = new int[] { R.drawable.newbie1, R.drawable.newbie2, R.drawable.newbie3, R.drawable.newbie4 };

		private SparseArray<ImageView> mViews = new SparseArray<ImageView>();

		NewbieAdapter() {
		}

		@Override
		public int getCount() {
			return imageArray.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views are cached by position, so a page rebuilt after destroyItem reuses the same
			// ImageView and keeps its listener.
			ImageView view = mViews.get(position);
			if (view == null) {
				view = (ImageView) LayoutInflater.from(LauncherActivity.this).inflate(R.layout.newbie_image, null);
				mViews.put(position, view);
				view.setImageResource(imageArray[position]);
				// Only the last page is tappable, and tapping it leaves through the same exit path
				// as the splash.
				if (position == 3) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doIntentActionCheck();
						}
					});
				}
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the pager but keeps it in the cache.
			container.removeView(mViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions turns the raw result into a call to onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		WeidianApplication.init();
		init();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// When some permission is permanently denied, the library shows its own dialog, and its
		// cancel button finishes this screen. Otherwise a toast is shown and the screen closes at
		// once.
		if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "应用必需的权限", R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}, perms)) {
			ToastUtil.showToast("缺少必要权限");
			finish();
		}
	}

}
