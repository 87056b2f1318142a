/*
 * Drives two scan outcomes against a LocalServer with member m100001 signed in. A web login code
 * leads through the scanner to QrCodeLoginActivity, whose buttons confirm or refuse that login on
 * the server. A capture code leads CaptureCodeResultParseActivity to open the final page. The
 * scanner helpers come from WeidianMaActivityTest.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.wireless.weidian.business.ma.WeidianMaActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static localserver.LocalServer.str;
import static com.alibaba.wireless.weidian.business.ma.WeidianMaActivityTest.scanner;
import static com.alibaba.wireless.weidian.business.ma.WeidianMaActivityTest.showCamera;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** The screens a scanned code leads to: the web login confirmation and the capture-code parse. */
public class ScanResultScreensTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
        TestEnv.signIn(server, "m100001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aScannedWebLoginIsConfirmedOrRefused() throws Exception {
        assertEquals("confirmed", answer("http://login.market.example/rl/web0001", R.id.qr_code_login_btn));
        assertEquals("refused", answer("http://login.market.example/rl/web0002", R.id.qr_code_cancle_btn));
    }

    /** Scans the web login code, taps the button on the login screen; the login's state after. */
    private String answer(String code, int button) throws Exception {
        final WeidianMaActivity scanner = scanner();
        showCamera(scanner, code, BarcodeFormat.QR_CODE);
        final ShadowActivity shadow = shadowOf(scanner);
        // The scanner starts the confirmation screen for a result rather than at once, so the test
        // polls until it is queued.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // This is the server's record for the code; its token has to reach the confirmation screen
        // as the token extra.
        JsonObject login = server.find("scanLogins", "code", code);
        assertEquals(str(login, "token"), started.intent.getStringExtra("token"));

        final Activity confirm = Robolectric.buildActivity(QrCodeLoginActivity.class, started.intent).setup().get();
        confirm.findViewById(button).performClick();
        waitFor(() -> confirm.isFinishing());
        // The code the confirmation screen finished with is delivered back to the scanner as the
        // system would deliver it.
        shadow.receiveResult(started.intent, shadowOf(confirm).getResultCode(), null);
        // Only a confirmed login closes the scanner: a refusal answers the scanner with result 0.
        assertEquals(button == R.id.qr_code_login_btn, scanner.isFinishing());
        assertEquals("m100001", str(login, "memberId"));
        // login was fetched before the tap and is read again here, so the state it now shows is
        // the one the server set on that same record.
        return str(login, "state");
    }

    @Test
    public void aCaptureCodeFollowsItsRedirectsToTheTarget() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureCodeResultParseActivity.class)
                .putExtra("codeValue", "http://qr.1688.com/s?secret=offer1001");
        final Activity parse = Robolectric.buildActivity(CaptureCodeResultParseActivity.class, intent).setup().get();
        waitFor(() -> parse.isFinishing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The scanned link is not opened itself: the test expects the URL extra to hold the final
        // target of its redirects.
        assertEquals("http://detail.market.example/offer/1001.html", page.getStringExtra("URL"));
    }
}
