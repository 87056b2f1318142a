/*
 * An Android application class that, in bundle mode, hands startup and the service and
 * package-manager calls to an Atlas delegate and watches bundle lifecycle events.
 * attachBaseContext creates the delegate and sets its high-priority bundles before handing it the
 * base context, and onCreate then forwards to it. Until the delegate exists, bindService,
 * startService and getPackageManager fall back to the superclass. preFrameworkinit registers a
 * listener that records installed bundles in a static BundleRecord. On a STARTED event, the
 * listener loads the manifest's Bundle-Activator class on a pool thread and calls its start.
 */
package com.alibaba.wireless;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.wrapper.AtlasApplicationDelegate;
import android.taobao.atlas.wrapper.IAtlasApplication;
import android.text.TextUtils;

import com.alibaba.wireless.compact.AliPanguApplication;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.sharelibrary.AliBundleActivator;
import com.alibaba.wireless.sharelibrary.BundleRecord;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class MyAtlasApplication extends AliPanguApplication implements IAtlasApplication {

	/**
	 * Read only through isBundleMode. It is set true here and nowhere else in this class, so every
	 * bundle-mode branch below runs.
	 */
	private static boolean isAtalasopen = true;
	/**
	 * Shared by all instances and created lazily on the first INSTALLED event, so getBundleRecord
	 * returns null until a bundle has been installed.
	 */
	private static BundleRecord mBundleRecord;

	/**
	 * Stays null until attachBaseContext runs in bundle mode; the overrides below check for null
	 * before using it.
	 */
	private AtlasApplicationDelegate mAtlasApplicationDelegate;

	@Override
	public void onCreate() {
		super.onCreate();
		if (isBundleMode()) {
			// Depends on attachBaseContext having created the delegate; the platform calls
			// attachBaseContext before onCreate.
			mAtlasApplicationDelegate.onCreate();
		}
		Log.i("WWImpl", "onCreate");
	}

	public static final boolean isBundleMode() {
		return isAtalasopen;
	}

	public boolean isNeedDebug() {
		return false;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// An empty hook that runs after the platform context is attached but before Atlas is
		// started, so subclasses can prepare state first.
		attachBaseContextBeforeAtlas(base);
		// isNeedDebug returns false here, so the 5000 ms pause before Atlas starts only happens
		// when a subclass overrides it.
		if (isNeedDebug()) {
			Log.i("bundle", "sleep " + 5000);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i("WWImpl", "attachBaseContext");
		if (isBundleMode()) {
			// The guard creates the delegate and the priority list only once, even if this method
			// is entered again.
			if (mAtlasApplicationDelegate == null) {
				mAtlasApplicationDelegate = new AtlasApplicationDelegate(this);
				// This call dereferences the delegate, so it must follow its creation. It also
				// runs before the delegate's attachBaseContext.
				setHighPriorityBundles();
			}
			mAtlasApplicationDelegate.attachBaseContext(base);
			Log.i("WWImpl", "atlas start");
		}
	}

	/**
	 * sets the bundles that atlas treats as high priority
	 */
	public void setHighPriorityBundles() {
		// Passes a single package name; the second argument is left null.
		mAtlasApplicationDelegate
				.setHighPriorityBundles(new String[] { "com.alibaba.wireless.wangwang" }, null);
	}

	public void attachBaseContextBeforeAtlas(Context base) {
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// The same three-way choice is used by startService and getPackageManager: the delegate
		// only in bundle mode once it exists, otherwise the platform.
		if (isBundleMode()) {
			if (mAtlasApplicationDelegate == null) {
				return super.bindService(service, conn, flags);
			} else {
				return mAtlasApplicationDelegate.bindService(service, conn,
						flags);
			}
		} else {
			return super.bindService(service, conn, flags);
		}
	}

	@Override
	public ComponentName startService(Intent service) {
		if (isBundleMode()) {
			if (mAtlasApplicationDelegate == null) {
				return super.startService(service);
			} else {
				return mAtlasApplicationDelegate.startService(service);
			}
		} else {
			return super.startService(service);
		}
	}

	@Override
	public PackageManager getPackageManager() {
		if (isBundleMode()) {
			if (mAtlasApplicationDelegate == null) {
				return super.getPackageManager();
			} else {
				return mAtlasApplicationDelegate.getPackageManager();
			}
		} else {
			return super.getPackageManager();
		}
	}

	@Override
	public void preFrameworkinit(Context context) {
		Log.i("bundle", "preFrameworkinit");
		// Registering here means bundle events raised after this callback reach recordBundleInfo
		// and AsynstartBundle.
		registerBundleListener();

	}

	@Override
	public boolean isLightPackage() {
		return false;
	}

	/**
	 * Returns a fixed answer: no process skips bundle loading, whatever name is passed.
	 */
	@Override
	public boolean skipLoadBundles(String processName) {
		Log.i("bundle", "skipLoadBundles" + processName);
		return false;
	}

	@Override
	public void onFrameworkStartUp() {
		Log.i("bundle", "onFrameworkStartUp");
	}

	@Override
	public boolean isBundleValid(String bundlePath) {
		Log.i("bundle", "isBundleValid " + bundlePath);
		// Accepts every bundle path without checking it.
		return true;
	}
	
	/**
	 * Not synchronized. It is reached only from the bundle listener's INSTALLED branch.
	 */
	private void recordBundleInfo(BundleEvent bundleEvent) {
		if(mBundleRecord == null) {
			mBundleRecord = new BundleRecord();
		}
		mBundleRecord.recordBundle(bundleEvent);
	}
	
	public static BundleRecord getBundleRecord() {
		return mBundleRecord;
	}
	
	private void registerBundleListener() {
		Atlas.getInstance().addBundleListener(new BundleListener() {

			@Override
			public void bundleChanged(BundleEvent event) {
				Log.i("bundle", "bundleChanged");
				// INSTALLED events are recorded. STARTED events are handed to a pool thread so
				// activator start code runs off the listener's thread.
				if (BundleEvent.INSTALLED == event.getType()) {
					Log.i("bundle", "bundleChanged installed location " + event.getBundle().getLocation());
					Log.i("bundle", "bundleChanged installed classloader " + Atlas.getInstance().getBundleClassLoader(event.getBundle().getLocation()));
					recordBundleInfo(event);
				}
				if (BundleEvent.STARTED == event.getType()) {
					Log.i("bundle", "bundleChanged STARTED");
					AsynstartBundle(event);
				}
				// Builds an exception that is never thrown, only to log the current call stack.
				// This happens for every event type.
				Log.i("bundle", Log.getStackTraceString(new Exception()));
				Log.i("bundle", event.getBundle().getHeaders().toString());
				Log.i("bundle", event.getBundle().getLocation());
				Log.i("bundle", event.getType() + "");
				// getBundleFile may return null, so the path is logged only when a file exists.
				File f = Atlas.getInstance().getBundleFile(event.getBundle().getLocation());
				if(f != null) {
					Log.i("bundle", "file " + f.getAbsolutePath());
				}

			}

		});
	}

	private void AsynstartBundle(final BundleEvent event) {
		AliThreadPool.runNow(new Runnable() {

			@Override
			public void run() {
				// Any exception from startBundle is printed and dropped here, so one failing
				// activator does not reach the thread pool or affect other bundles.
				try {
					startBundle(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void startBundle(BundleEvent event) throws Exception {
		Log.i("bundle", "startBundle" + event.getBundle().getLocation());
		Log.i("bundle", "startBundle " + event.getType());
		// Expects the event's bundle to be a BundleImpl; any other type throws ClassCastException,
		// which AsynstartBundle catches and prints.
		BundleImpl bundleImpl = (BundleImpl) event.getBundle();
		ClassLoader bundleCL = bundleImpl.getClassLoader();
		String className = null;
		try {
			Manifest manifest = bundleImpl.getArchive().getManifest();
			Attributes headers = null;
			if (manifest != null) {
				headers = manifest.getMainAttributes();
			} else {
				// Without a manifest, empty attributes make the Bundle-Activator lookup return
				// null, so nothing is started.
				headers = new Attributes();
			}
			Class<?> clazz = null;
			className = headers.getValue("Bundle-Activator");
			try {
				// A missing or empty Bundle-Activator header means the bundle has no activator to
				// start, and the method returns quietly.
				if (!TextUtils.isEmpty(className)) {
					clazz = bundleCL.loadClass(className);
					if (clazz == null) {
						throw new ClassNotFoundException(className);
					} else {
						// The activator class must be an AliBundleActivator with a public
						// no-argument constructor; otherwise the cast or newInstance fails into
						// the catch below.
						AliBundleActivator activator = (AliBundleActivator) clazz
								.newInstance();
						activator.start();
					}
				}
			} catch (Throwable e) {
				Throwable t = e;
				// Any Throwable from loading, creating or starting the activator is rethrown as
				// one Exception, with its cause unwrapped by one level when present.
				throw new Exception("Error starting bundle " + this.toString(),
						(t.getCause() != null) ? t.getCause() : t);
			}
		} catch (IOException e) {
			// Manifest read failures are printed and swallowed, so the bundle simply stays without
			// a started activator.
			e.printStackTrace();
		}
	}

}
