/*
 * Opens the shop activity for a signed-in member and drives it through its views: the favourite
 * toggle, a tab switch, sharing from the menu and pinning a shortcut. Views are found by walking
 * the window's decor view tree, either for a TextView with given text or for the web view, whose
 * title names the page it shows. The server, app and waitFor come from WebPageTest.
 */
package com.alibaba.wireless.windvane.winport;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.weidian.business.activity.LauncherActivity;
import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.WebPageTest;
import com.alibaba.wireless.windvane.winport.widget.WNObserverUCWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WNWinportActivityTest extends WebPageTest {
    private WNWinportActivity shop;

    /**
     * Depth-first search that returns the first match in pre-order, or null. A null text matches
     * any view of the type; with a text, only a TextView whose text equals it matches.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns null while the text is not on screen, so waitFor can poll on it.
     */
    private View shown(String text) {
        return find(shop.getWindow().getDecorView(), TextView.class, text);
    }

    private String page() {
        return find(shop.getWindow().getDecorView(), WNObserverUCWebview.class, null).getTitle();
    }

    /** The shop's info and the tab named in the URL; the favourite toggles on the server; the menu shares and pins a shortcut. */
    @Test
    public void showsTheShopWithTabsFavouriteAndMenu() {
        // Signs in as m100002 before the activity is built, while the page opened is shop
        // m100001's.
        TestEnv.signIn(server, "m100002");
        shop = Robolectric.buildActivity(WNWinportActivity.class, new Intent("com.alibaba.wirless.action.winport.main")
                .putExtra("URL", "http://winport.m.1688.com/page/index.html?memberId=m100001#offerlist")).setup().get();
        waitFor(() -> shown("小王服饰商行") != null && "全部商品".equals(page()));
        // The click goes to the label's parent, the view that holds the favourite control.
        View favourite = (View) shown("已收藏").getParent();
        favourite.performClick();
        waitFor(() -> shown("收藏") != null);
        // After the toggle the label changes, and the server's winportFavorites list is empty.
        assertEquals(0, server.list("winportFavorites").size());

        ((View) shown("新品上架").getParent()).performClick();
        waitFor(() -> "新品上架".equals(page()));

        shop.findViewById(R.id.wn_winport_action_menu).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The third menu item opens sharing. The asserted URL drops the "#offerlist" fragment and
        // uses a different host from the link that was opened.
        menu.getChildAt(2).performClick();
        Intent share = shadowOf(shop).getNextStartedActivity();
        assertEquals("http://winport.m.market.example/page/index.html?memberId=m100001",
                ((ShareModel) share.getSerializableExtra("shareModel")).getShareUrl());
        shop.findViewById(R.id.wn_winport_action_menu).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(14).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Waits because the pin is not yet visible right after the click.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("小王服饰商行", pinned.getShortLabel().toString());
        // The pinned shortcut's intent targets LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
    }
}
