/*
 * Drives ShareActivity, the platform chooser, using helpers inherited from WebPageTest (open,
 * callSync, waitFor and activity). The first test starts the chooser by its action, checks the ten
 * platform rows and taps WeChat. It expects a session-scene request that carries the model's
 * title, and expects the chooser to finish. The second test makes a web page call the share bridge
 * with draw data. It captures the chooser intent and builds two choosers from it, one for WeChat
 * and one for Weibo. Both pictures must be drawn at screen width in the page's background colour.
 * chooser() resolves an implicit intent into an explicit one before building the activity.
 */
package com.alibaba.wireless.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.windvane.WebPageTest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends WebPageTest {

    @Test
    public void startsByActionListsThePlatformsAndSharesToTheTappedOne() throws Exception {
        ShareModel model = ShareHelperTest.model();
        // Only an action and a package are set; if the manifest does not map this action,
        // resolveActivity returns null and chooser() fails.
        ShareActivity chooser = chooser(new Intent("com.alibaba.android.share.ShareActivity").putExtra("shareModel", model)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));

        ListView list = (ListView) chooser.findViewById(R.id.share_platforms);
        assertEquals(10, list.getAdapter().getCount());
        // Row 0 is the WeChat friends entry, which the scene check below confirms.
        TextView wechat = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("微信好友", wechat.getText().toString());
        // WXAPIFactory.SENT gathers requests across tests, so the size before the tap marks where
        // this tap's request lands.
        int before = WXAPIFactory.SENT.size();
        list.performItemClick(wechat, 0, 0);
        waitFor(() -> WXAPIFactory.SENT.size() > before);
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(model.getShareTitle(), req.message.title);
        assertTrue(chooser.isFinishing());
    }

    /** A page's key picture, drawn in its colours, is the share's picture on WeChat and on Weibo. */
    @Test
    public void sharesThePagesKeyPicture() throws Exception {
        open("http://h5.m.1688.com/cloudmarket/order.html?orderId=810004", null);
        // The backgroundColor #FF8800 given here is what assertDrawn later checks in the picture's
        // corner.
        callSync("share", "shareKeyImage", "promotion", "{\"shareTitle\":\"好货推荐\",\"shareContent\":\"春季新款\","
                + "\"shareUrl\":\"" + ShareHelperTest.LINK + "\",\"shareDrawKeyData\":{\"shareKey\":\"AB12CD\","
                + "\"imageUrl\":\"http://img.market.example/member/seller01.png\",\"backgroundColor\":\"#FF8800\"}}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The chooser is started from the page's activity; its intent is taken once and reused for
        // both platforms.
        Intent picked = shadowOf(activity).getNextStartedActivity();

        int before = WXAPIFactory.SENT.size();
        tap(chooser(picked), 0);
        waitFor(() -> WXAPIFactory.SENT.size() > before);
        byte[] thumb = WXAPIFactory.SENT.get(before).message.thumbData;
        assertDrawn(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));

        // A second chooser is needed because the first one finished after its tap; row 5 is
        // checked to be Weibo by the package of the intent it starts.
        ShareActivity weibo = chooser(picked);
        tap(weibo, 5);
        waitFor(() -> shadowOf(weibo).peekNextStartedActivity() != null);
        Intent sent = shadowOf(weibo).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getComponent().getPackageName());
        // EXTRA_STREAM holds an ArrayList of Uri; the first one's path is a file that decodes to
        // the drawn picture.
        assertDrawn(BitmapFactory.decodeFile(((ArrayList<Uri>) sent.getSerializableExtra(Intent.EXTRA_STREAM)).get(0).getPath()));
    }

    /**
     * Checks width against the screen width and the pixel at (2, 2) against #FF8800, each channel
     * within 8. A red of 0xFA passes, for example, and 0xF0 fails.
     */
    private static void assertDrawn(Bitmap picture) {
        assertEquals(DisplayUtil.getScreenWidth(), picture.getWidth());
        int corner = picture.getPixel(2, 2);
        assertTrue(Integer.toHexString(corner), Math.abs(Color.red(corner) - 0xFF) < 8 && Math.abs(Color.green(corner) - 0x88) < 8
                && Color.blue(corner) < 8);
    }

    private static ShareActivity chooser(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // setClassName changes the caller's intent as well, so the intent passed in becomes
        // explicit after the first call.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tap(ShareActivity chooser, int position) {
        ListView list = (ListView) chooser.findViewById(R.id.share_platforms);
        // The position is passed both as the row index and as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
