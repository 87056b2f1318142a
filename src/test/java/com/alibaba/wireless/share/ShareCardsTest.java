/*
 * Opens the two share card screens, ShareTextActivity and SharePictureAndTextActivity, against a
 * LocalServer. For each card it reads back the QR code with ZXing and checks it holds the
 * prefixed, URL-encoded share link. It then taps save, waits for the card's own toast and expects
 * the screen to finish. The same ShareModel is filled in step by step: the offer card gets a
 * picture URL and a company name on top of the text card's fields. At the end the public pictures
 * folder must hold two files, one per save. setUp starts the server and the app before each test,
 * and tearDown stops the server.
 */
package com.alibaba.wireless.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.view.ShareStoreView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareCardsTest {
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

    @Test
    public void cardsShowTheLinksQrCodeAndSaveTheirPicture() throws Exception {
        ShareModel model = ShareHelperTest.model();
        model.setShareAddress("杭州");
        Activity text = card(ShareTextActivity.class, model, R.id.aliv_qr, R.id.btn_share, "保存成功");
        assertEquals(ShareHelperTest.CONTENT, ((TextView) text.findViewById(R.id.tv_title)).getText().toString());

        model.setSharePicUrl("http://img.market.example/banner/1.png");
        model.setCompanyName("小王服饰商行");
        Activity offer = card(SharePictureAndTextActivity.class, model, R.id.share_offer_qr, R.id.btn_offer_save, "已保存至相册");
        assertEquals("小王服饰商行", ((TextView) offer.findViewById(R.id.share_offer_address)).getText().toString());
        // Two entries, one for each save made by card() above.
        assertEquals(2, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
    }

    /** Opens the card for the model, checks its QR code holds the link and saves it. */
    private static Activity card(Class<? extends Activity> type, ShareModel model, int qrId, int saveId, String saved)
            throws Exception {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), type).putExtra("shareModel", model);
        final Activity card = Robolectric.buildActivity(type, intent).setup().get();
        final View qr = card.findViewById(qrId);
        // The QR view becomes visible only when its picture is ready, so the test waits rather
        // than reading it at once.
        waitFor(() -> qr.getVisibility() == View.VISIBLE);
        // The code is read from the view's background; a drawable that is not a BitmapDrawable
        // makes this cast fail.
        Bitmap b = ((BitmapDrawable) qr.getBackground()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // Copies the ARGB pixels row by row, with the bitmap width as the stride, which is the
        // layout RGBLuminanceSource expects.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        assertEquals(ShareStoreView.QR_MA_PREFIX + URLEncoder.encode(model.getShareUrl(), "UTF-8"), read);

        card.findViewById(saveId).performClick();
        // Each card has its own success toast text, given by the caller as saved.
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(card.isFinishing());
        return card;
    }
}
