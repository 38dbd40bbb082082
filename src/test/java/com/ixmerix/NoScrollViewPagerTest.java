/*
 * Builds NoScrollViewPager with the context and attribute set that layout inflation passes, and
 * gives it a three-page adapter. With swiping turned off, it checks that a touch down is neither
 * intercepted nor handled. It also checks that setCurrentItem still moves to the last page.
 */
package com.ixmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pager built as a layout builds it: with swiping off it claims no touch, while code still
 * moves its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    @Test
    public void swipingOffIgnoresTouchesButCodeStillPages() {
        // A set-up activity supplies a themed context for the pager's constructor.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity, Robolectric.buildAttributeSet().build());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three pages, so index 2 is a valid target for setCurrentItem.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setNoScroll(true);
        long t = SystemClock.uptimeMillis();
        // A down event at (100, 10) with no meta state. False from both handlers means the pager
        // passes the touch on.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}
