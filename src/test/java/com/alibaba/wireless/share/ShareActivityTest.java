package com.alibaba.wireless.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wireless.share.model.ShareModel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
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
    public void startsByActionListsThePlatformsAndSharesToTheTappedOne() throws Exception {
        ShareModel model = ShareHelperTest.model();
        Intent intent = new Intent("com.alibaba.android.share.ShareActivity").putExtra("shareModel", model)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        ListView list = (ListView) chooser.findViewById(R.id.share_platforms);
        assertEquals(10, list.getAdapter().getCount());
        TextView wechat = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("微信好友", wechat.getText().toString());
        int before = WXAPIFactory.SENT.size();
        list.performItemClick(wechat, 0, 0);
        waitFor(() -> WXAPIFactory.SENT.size() > before);
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(model.getShareTitle(), req.message.title);
        assertTrue(chooser.isFinishing());
    }
}
