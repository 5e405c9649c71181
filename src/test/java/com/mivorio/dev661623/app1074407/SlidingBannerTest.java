/*
 * Robolectric tests of SlidingBanner.show, using SaleBanner, a minimal subclass whose layout is
 * one TextView and whose enabled state a test can switch. A shown banner becomes the container's
 * last child, and the main looper is then advanced to see whether it slides away. It hides about
 * 20 seconds after show for UP and DOWN. It stays for NONE or when shown on a finishing activity.
 * show returns false and adds nothing without an activity or container, or when disabled.
 */
package com.mivorio.dev661623.app1074407;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingBannerTest
{
    static final class SaleBanner extends SlidingBanner
    {
        boolean enabled = true;

        @Override
        protected int getLayoutId()
        {
            // A framework layout whose root view is a TextView, which onBindView casts to.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected boolean isEnabled()
        {
            return enabled;
        }

        @Override
        protected boolean onBindView(Activity activity, View bannerView)
        {
            ((TextView) bannerView).setText("Sale");
            return true;
        }
    }

    private Activity activity;
    private FrameLayout container;
    private final SaleBanner banner = new SaleBanner();

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private View shown(Banner.SlideDirection direction, long millis)
    {
        assertTrue(banner.show(activity, container, direction));
        // The newest banner is the container's last child, so it is found even while earlier
        // banners are still attached.
        View bannerView = container.getChildAt(container.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return bannerView;
    }

    @Test
    public void slidesOutUpOrDown20SecondsAfterShow()
    {
        for (Banner.SlideDirection direction : new Banner.SlideDirection[] {Banner.SlideDirection.UP, Banner.SlideDirection.DOWN})
        {
            // At 19.9 s the banner must still show; 700 ms later, at 20.6 s, it must be gone,
            // which bounds the delay plus the slide-out.
            View bannerView = shown(direction, 19900);
            assertEquals("Sale", ((TextView) bannerView).getText().toString());
            assertEquals(View.VISIBLE, bannerView.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertEquals(View.GONE, bannerView.getVisibility());
        }
    }

    @Test
    public void staysForAnotherDirectionOrARefusingGuard()
    {
        assertEquals(View.VISIBLE, shown(Banner.SlideDirection.NONE, 21000).getVisibility());
        // A banner shown on a finishing activity is not slid away, so a DOWN banner stays past 21
        // s.
        activity.finish();
        assertEquals(View.VISIBLE, shown(Banner.SlideDirection.DOWN, 21000).getVisibility());
    }

    @Test
    public void refusesWithoutActivityContainerOrWhenDisabled()
    {
        assertFalse(banner.show(null, container, Banner.SlideDirection.DOWN));
        assertFalse(banner.show(activity, null, Banner.SlideDirection.DOWN));
        banner.enabled = false;
        assertFalse(banner.show(activity, container, Banner.SlideDirection.DOWN));
        // None of the three refusals may leave a view in the container.
        assertEquals(0, container.getChildCount());
    }
}
