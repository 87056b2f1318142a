/*
 * Robolectric tests of single sign-on through another installed app. otherApp registers that app's
 * gateway activity in the package manager and sets the session it answers with. Each test starts a
 * login, presses the SSO button on UnifyLoginActivity and builds GatewayActivity from the intent
 * that was started. It then waits for ResultActivity to finish. The finally blocks clear the
 * static GatewayActivity.sid and stop the environment, so no session carries over into the next
 * test.
 */
package com.alibaba.wireless;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ali.user.biz.api.SSOLaunch;
import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.common.user.mobile.R;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.google.gson.JsonArray;
import com.taobao.open.GatewayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * With the other app there, login starts at UnifyLoginActivity; its SSO button asks the other
     * app, which gives a token for its account, and ResultActivity logs that account in.
     */
    @Test
    public void ssoLoginThroughTheOtherApp() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            otherApp(env);
            // This holds only because otherApp made the gateway intent resolve.
            assertTrue(SSOLaunch.isSupportTBSsoV2(env.app));

            AliMemberHelper.getService().login(true);
            UnifyLoginActivity unify = env.next(UnifyLoginActivity.class);
            unify.findViewById(R.id.alimember_login_taobao).performClick();
            // Robolectric records started activities instead of launching them, so the test builds
            // GatewayActivity itself from the recorded intent.
            Intent request = shadowOf(unify).getNextStartedActivity();
            Robolectric.buildActivity(GatewayActivity.class, request).setup();
            final com.alibaba.wireless.weidian.ResultActivity result = env.next(com.alibaba.wireless.weidian.ResultActivity.class);
            // ResultActivity finishes only after it has handled the answer, so the checks below
            // must wait for that.
            TestEnv.waitFor(() -> result.isFinishing());
            // The member id is the account opened for the other app in otherApp.
            assertEquals("m100001", LoginStorage.getInstance().getMemberId());
            // An empty token list means the token handed out by the gateway has been used up.
            assertTrue(env.server.list("ssoTokens").size() == 0);
        } finally {
            GatewayActivity.sid = null;
            env.stop();
        }
    }

    /** A login under way whose SSO step fails has ended: the next login starts. */
    @Test
    public void aFailedSsoLoginLetsTheNextLoginStart() throws Exception {
        final LoginTestEnv env = new LoginTestEnv();
        try {
            otherApp(env);
            AliMemberHelper.getService().login(true);
            UnifyLoginActivity unify = env.next(UnifyLoginActivity.class);
            // A first start from the other login button. The wait ensures it has reached an
            // activity start before the SSO button is pressed.
            unify.findViewById(R.id.alimember_login_1688).performClick();
            TestEnv.waitFor(() -> shadowOf(env.app).getNextStartedActivity() != null);
            unify.findViewById(R.id.alimember_login_taobao).performClick();
            Robolectric.buildActivity(GatewayActivity.class, shadowOf(unify).getNextStartedActivity()).setup();
            // Emptying the server's SSO tokens after the gateway has answered leaves
            // ResultActivity a token it cannot redeem, so the SSO step fails.
            JsonArray tokens = env.server.list("ssoTokens");
            while (tokens.size() > 0) {
                tokens.remove(0);
            }
            final com.alibaba.wireless.weidian.ResultActivity result = env.next(com.alibaba.wireless.weidian.ResultActivity.class);
            TestEnv.waitFor(() -> result.isFinishing());

            // A login still marked as under way would start nothing here, so a new screen shows
            // the failure ended it.
            unify.findViewById(R.id.alimember_login_1688).performClick();
            TestEnv.waitFor(() -> env.peek() != null);
        } finally {
            GatewayActivity.sid = null;
            env.stop();
        }
    }

    /** The other app, installed and signed in to m100001. */
    private static void otherApp(LoginTestEnv env) {
        // Registers the gateway activity under the other app's package, with a filter for the
        // gateway action and its data scheme, so the SSO check and the button's intent both
        // resolve to it.
        ShadowPackageManager pm = shadowOf(env.app.getPackageManager());
        ComponentName gateway = new ComponentName("com.taobao.taobao", GatewayActivity.class.getName());
        pm.addActivityIfNotPresent(gateway);
        IntentFilter filter = new IntentFilter("com.taobao.open.intent.action.GETWAY");
        filter.addDataScheme("tbopen");
        pm.addIntentFilterForActivity(gateway, filter);
        // The gateway answers with this session, opened on the test server for member m100001.
        GatewayActivity.sid = env.server.openSession("m100001");
    }
}
