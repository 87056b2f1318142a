/*
 * Drives the two ways to register from the login screen. The register link opens a chooser dialog,
 * and each test picks one path from it. The enterprise path must land on a web page whose URL the
 * local server holds. The mobile path walks through three screens: phone number, SMS code, then
 * password. Each step waits for the next activity before it touches views. The server's own
 * records supply the expected URL and SMS code, and they are checked afterwards for the new
 * account.
 */
package com.ali.user.mobile.register.ui;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.user.AliMemberHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliUserRegisterActivityTest {

    /** Enterprise sign-up opens the registration page the server names. */
    @Test
    public void registerEnterprise() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            // Asks for a login with UI, which brings up the LoginActivity that the next line
            // takes.
            AliMemberHelper.getService().login(true);
            env.next(LoginActivity.class).findViewById(R.id.linkRegister).performClick();
            // The chooser dialog appears after the click, not during it, so the test polls until
            // it exists.
            TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.register_e).performClick();
            AliUserRegisterWebview page = env.next(AliUserRegisterWebview.class);
            // The expected URL is read from the server's registerPages record whose regFrom is
            // CBU_ENTERPRISE, so the test follows whatever the server holds.
            String url = LocalServer.str(env.server.find("registerPages", "regFrom", "CBU_ENTERPRISE"), "url");
            assertEquals(url, page.getIntent().getStringExtra("UrlKey"));
            // The URL must arrive both as the intent extra and as the page the WebView actually
            // loaded.
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.htmlView)).getLastLoadedUrl());
        } finally {
            env.stop();
        }
    }

    /** Mobile, SMS code (resend counting down), password: the account exists and the login screen has it. */
    @Test
    public void registerByMobile() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            AliMemberHelper.getService().login(true);
            LoginActivity login = env.next(LoginActivity.class);
            login.findViewById(R.id.linkRegister).performClick();
            TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            choice.findViewById(R.id.register_p).performClick();

            AliUserRegisterActivity mobile = env.next(AliUserRegisterActivity.class);
            // The phone field is found by id from the window's root view, since it sits somewhere
            // inside the screen's layout.
            LoginTestEnv.type(mobile.getWindow().getDecorView(), R.id.phoneInputBox, "13912345678");
            mobile.findViewById(R.id.nextStep).performClick();

            final AliUserRegisterSMSActivity sms = env.next(AliUserRegisterSMSActivity.class);
            final TextView resend = (TextView) sms.findViewById(R.id.checkCodeSendButton);
            // The countdown text ends in "秒后重发" only while the resend timer runs, and the button
            // must be disabled meanwhile.
            TestEnv.waitFor(() -> resend.getText().toString().endsWith("秒后重发"));
            assertFalse(resend.isEnabled());
            // The server makes up the SMS code, so the test reads it from the first registration
            // record rather than guessing it.
            JsonObject reg = env.server.list("registrations").get(0).getAsJsonObject();
            LoginTestEnv.type(sms.findViewById(R.id.checkCodeSend), R.id.checkCodeSendInputBox, LocalServer.str(reg, "smsCode"));
            sms.findViewById(R.id.nextStep).performClick();

            // The field id is payPasswordInput even on this login-password screen; the value typed
            // here is what the server must store.
            AliUserRegisterSetLoginPassword password = env.next(AliUserRegisterSetLoginPassword.class);
            LoginTestEnv.type(password.getWindow().getDecorView(), R.id.payPasswordInput, "secret88");
            password.findViewById(R.id.comfirmSetting).performClick();

            // Registration ends on a new login screen that carries the fresh account both in its
            // LoginParam extra and in the account field.
            LoginActivity again = env.next(LoginActivity.class);
            assertEquals("13912345678", ((LoginParam) again.getIntent().getSerializableExtra("key_loginParam")).loginAccount);
            View form = again.findViewById(R.id.loginContainer);
            assertEquals("13912345678", ((AUAutoCompleteTextView) form.findViewById(R.id.accountInput)).getInputView().getText().toString());
            JsonObject account = env.server.find("accounts", "mobile", "13912345678");
            assertNotNull(account);
            // The server keeps the password exactly as typed, so it can be compared as plain text.
            assertEquals("secret88", LocalServer.str(account, "password"));
            ((com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView) sms.findViewById(R.id.checkCodeSend)).stopTimer();
        } finally {
            // The env is stopped in finally, so a failed step still releases the server.
            env.stop();
        }
    }
}
