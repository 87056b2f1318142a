package com.alibaba.wireless.dpl.component;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.component.countdown.DPLCountDownComponent;
import com.alibaba.wireless.dpl.component.progressbar.DPLProgressBarComponent;
import com.alibaba.wireless.dpl.component.progressbar.biz.SolidProgressBar;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DPLComponentsTest {

    @Before
    public void setUp() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
    }

    private static String digits(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(digits(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void countDownShowsTimeLeftAndEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPLCountDownComponent countDown = new DPLCountDownComponent(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.timeTextColor, "#ff00ff00").build());
        final boolean[] ended = {false};
        countDown.setListener(new DPLCountDownComponent.CountDownTimerListener() {
            @Override
            public void onTimerDidEnd() {
                ended[0] = true;
            }
        });
        activity.setContentView(countDown);
        countDown.setEndTime(System.currentTimeMillis() + (3600 + 120 + 3) * 1000L + 500);
        assertEquals("01:02:03", digits(countDown));
        assertEquals(0xff00ff00, ((TextView) ((ViewGroup) countDown.getChildAt(0)).getChildAt(0)).getCurrentTextColor());

        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:02:02", digits(countDown));

        countDown.setEndTime(System.currentTimeMillis() - 1000);
        assertTrue(ended[0]);
    }

    @Test
    public void progressBarDrawsItsShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPLProgressBarComponent component = new DPLProgressBarComponent(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressWidth, "100px").addAttribute(R.attr.progressHeight, "20px")
                .addAttribute(R.attr.progressColor, "#ff0000ff").build());
        activity.setContentView(component);
        SolidProgressBar bar = component.getSolidProgressBar();
        bar.setMax(100);
        bar.setProgress(30);
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bar.draw(new Canvas(bitmap));
        }
        assertEquals(30, bar.getProgress());
        assertEquals(0xff0000ff, bitmap.getPixel(20, 10));
        assertEquals(0xffe5e5e5, bitmap.getPixel(60, 10));
    }
}
