/*
 * Saves an image strategy into the app's files before the app starts, then switches the simulated
 * active network and checks the quality the image service writes into optimized URLs. The first
 * assertion reads the strategy before any save, so it reflects the bundled asset. The network
 * helper installs a connected network and broadcasts the connectivity change. The service reacts
 * to that change on its own schedule, so each check polls until the URL carries the expected
 * quality suffix.
 */
package com.alibaba.wireless.weidian.common.image;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageIniterAppTest {
    private static final String PHOTO = "http://cdn.market.example/offer/p1.jpg";

    /**
     * The strategy comes from imageStrategy.json in the app's files, else from the asset; the
     * app then picks its quality mode by the network type at each connectivity change.
     */
    @Test
    public void qualityFollowsTheNetworkTypeBySavedStrategy() throws Exception {
        // Before anything is saved, the strategy maps network type 2 to mode 2.
        assertEquals(2, (int) ImageDBMgr.getStrategyData().getNetType2StrategyMode().get(2)); // asset: 2G low
        // The saved JSON sets medium quality to 75 and maps type 1 to mode 1 and type 2 to mode 4,
        // with one CDN host and one size of 300; it is written before the app starts.
        ImageDBMgr.saveStrategyData("{\"mediumQuality\":75,\"netType2StrategyMode\":{\"1\":1,\"2\":4},"
                + "\"cdn\":{\"hosts\":{\"cdn.market.example\":\"cdn.market.example\"},\"sizes\":[300]}}");
        startApp();
        ImageService images = ServiceManager.get(ImageService.class);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "MOBILE", "EDGE");
        // On an EDGE mobile network, a 300x300 request is expected to end in _300x300q75.jpg, the
        // saved mediumQuality.
        waitUntil("medium quality on 2G", () -> images.optimizeUrl(PHOTO, 300, 300, view).contains("_300x300q75.jpg"));
        network(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        // On wifi the suffix becomes q90, a quality that does not appear in the saved JSON.
        waitUntil("high quality on wifi", () -> images.optimizeUrl(PHOTO, 300, 300, view).contains("_300x300q90.jpg"));
    }

    /** The device's active network becomes the given one, and the system says so. */
    private static void network(int type, int subtype, String typeName, String subtypeName) {
        // The NetworkInfo is connected and available, with the given type and subtype codes.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        // The type and subtype names are written by reflection into the private fields, so code
        // reading getTypeName or getSubtypeName sees them.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast is what tells connectivity receivers that the network changed; setting the
        // shadow alone sends no such intent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
