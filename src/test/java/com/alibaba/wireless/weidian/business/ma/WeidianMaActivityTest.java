/*
 * Exercises the code scanner without a real camera. Each case opens a fresh scanner by its intent
 * action and feeds it either a synthetic preview frame or an album picture carrying a generated
 * barcode or QR code. A waybill number is sent out as a broadcast and closes the scanner, while an
 * invalid one shows an alert and keeps the scanner open. A link opens the web page, and an album
 * QR code goes to the result parser. scanner and showCamera are public static and keep no test
 * state.
 */
package com.alibaba.wireless.weidian.business.ma;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;
import com.alibaba.wireless.ma.MaConstant;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeidianMaActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The scanner, opened by its action. */
    public static WeidianMaActivity scanner() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the action within this package picks the activity the manifest declares for
        // it. setClassName then makes the intent explicit for buildActivity.
        Intent intent = new Intent(MaConstant.MA_ACTIVITY_INTENT).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(WeidianMaActivity.class, intent).setup().get();
    }

    /** The camera hands the scanner a 640x480 NV21 preview frame showing the code. */
    public static void showCamera(WeidianMaActivity scanner, String text, BarcodeFormat format) throws Exception {
        // QR codes are requested square at 320x320, and one-dimensional formats are requested as a
        // 320x120 strip.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 320, format == BarcodeFormat.QR_CODE ? 320 : 120);
        // Centres the code in the frame. For a 320x320 matrix, left = (640 - 320) / 2 = 160 and
        // top = (480 - 320) / 2 = 80.
        int w = 640, h = 480, left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        // NV21 holds a full-size luma plane of 640 * 480 = 307200 bytes followed by interleaved
        // chroma at half resolution, 460800 bytes in all. Filling with 128 makes the chroma
        // neutral, so only luma carries the image.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight()
                        && code.get(x - left, y - top);
                // Only the luma plane is written, with 16 for dark modules and 235 for light ones,
                // the video-range black and white levels. The frame therefore shows a
                // black-on-white code.
                nv21[y * w + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Calls the preview callback directly with Robolectric's camera, in place of a real camera
        // preview.
        scanner.onPreviewFrame(nv21, Camera.open());
    }

    @Test
    public void scannedCodesGoWhereTheySay() throws Exception {
        final List<String> waybills = new ArrayList<String>();
        // Collects each waybill the scanner broadcasts. It is registered on the application, so it
        // outlives every scanner created below.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                waybills.add(intent.getStringExtra(WeidianMaActivity.BARCODE_RESULT));
            }
        }, new IntentFilter(WeidianMaActivity.ACTION_BAROCDE_DECOCE), Context.RECEIVER_NOT_EXPORTED);

        final WeidianMaActivity express = scanner();
        // An all-digit number, which the scanner accepts as a waybill.
        showCamera(express, "773012345678", BarcodeFormat.CODE_128);
        waitFor(() -> !waybills.isEmpty());
        assertEquals(Arrays.asList("773012345678"), waybills);
        assertTrue(express.isFinishing());

        WeidianMaActivity invalid = scanner();
        // Letters and a dash make this number invalid, so the scanner shows an alert and stays
        // open.
        showCamera(invalid, "SF-12AB", BarcodeFormat.CODE_128);
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(hasText(shadowOf(app).getLatestPopupWindow().getContentView(), "无效的运单号码"));
        assertFalse(invalid.isFinishing());

        WeidianMaActivity link = scanner();
        showCamera(link, "http://detail.market.example/offer/1001.html", BarcodeFormat.QR_CODE);
        waitFor(() -> link.isFinishing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://detail.market.example/offer/1001.html", page.getStringExtra("URL"));

        // a picture from the album, as the photo picker hands it back
        final WeidianMaActivity album = scanner();
        String code = "http://qr.1688.com/s?secret=offer1001";
        // The 240x240 matrix is drawn pixel for pixel into an opaque black-and-white bitmap, then
        // saved as a lossless PNG in the cache directory.
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Hands back the file path as the photo picker would, so the scanner decodes an image file
        // instead of a preview frame.
        PhotoPickBroadcastManager.sendPhotoPickedBroadcast(album, file.getPath());
        waitFor(() -> album.isFinishing());
        // Read from the scanner's own shadow, because the scanner is the activity that started the
        // parser.
        Intent parse = shadowOf(album).getNextStartedActivity();
        assertEquals(CaptureCodeResultParseActivity.class.getName(), parse.getComponent().getClassName());
        assertEquals(code, parse.getStringExtra("codeValue"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string.
     * It returns true at the first match and false for a tree that has none.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
