/*
 * Robolectric tests for the two error screens and for a subclass of the common-view base activity.
 * The first two tests set AppUtil's application before building an error screen. They then check
 * its title text, and the first also clicks its retry button and checks the screen finishes. The
 * third test builds ListActivity, asks it for the no-data and loading states and checks that their
 * views are found in it. It also checks that the no-data retry button reaches the overridden
 * handler.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.commonview.CommonRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonViewActivitiesTest {

    /** A screen of the common-view base: its content sits in the common-view container. */
    public static class ListActivity extends AlibabaCommonViewActivity {
        /**
         * Counts tryAgainHandler calls; the third test expects exactly 1 after a single click on
         * the no-data retry button.
         */
        int retries;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container gets the commonview_container id before setContentView, and the test
            // later finds the state views through this activity, so they must end up in this
            // hierarchy.
            CommonRelativeLayout container = new CommonRelativeLayout(this, null);
            container.setId(R.id.commonview_container);
            container.addView(new TextView(this));
            setContentView(container);
        }

        @Override
        public void tryAgainHandler() {
            // Only counts, so the test can see that the retry click on the no-data view arrived
            // here.
            retries++;
        }
    }

    @Test
    public void errorPagesAnswerRetryWithOk() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        // The test pairs NOT_NET_FINISH set to true with the expectation that retry finishes the
        // screen with RESULT_OK; the no-extras test checks only the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlibabaNONetActivity.class)
                .putExtra(AlibabaNONetActivity.NOT_NET_FINISH, true);
        Activity noNet = Robolectric.buildActivity(AlibabaNONetActivity.class, intent).setup().get();
        assertEquals("加载失败", ((TextView) noNet.findViewById(R.id.v5_common_title)).getText().toString());
        // One click must both finish the activity and set RESULT_OK, which is read back through
        // the Robolectric shadow.
        noNet.findViewById(R.id.v5_try_btn_nonet).performClick();
        assertTrue(noNet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noNet).getResultCode());

        // Built without an intent; for this screen only finishing is checked, not the result code.
        Activity noData = Robolectric.buildActivity(AlibabaNODataActivity.class).setup().get();
        noData.findViewById(R.id.v5_try_btn_nodata).performClick();
        assertTrue(noData.isFinishing());
    }

    /** Opened with no extras at all, the no-network page shows as usual. */
    @Test
    public void noNetPageOpensWithoutExtras() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity noNet = Robolectric.buildActivity(AlibabaNONetActivity.class).setup().get();
        assertEquals("加载失败", ((TextView) noNet.findViewById(R.id.v5_common_title)).getText().toString());
    }

    @Test
    public void commonViewScreenShowsStatesInItsContainer() {
        // setup() runs create, start and resume, so onCreate has installed the container before
        // any state view is requested.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertTrue(activity.showNoDataView() instanceof AlibabaNoDataView);
        activity.findViewById(R.id.v5_try_btn_nodata).performClick();
        assertEquals(1, activity.retries);
        // The text passed to the loading view's handler is read back from the loading_text
        // TextView.
        activity.showLoadingView().handler("正在加载...");
        assertEquals("正在加载...", ((TextView) activity.findViewById(R.id.loading_text)).getText().toString());
    }
}
