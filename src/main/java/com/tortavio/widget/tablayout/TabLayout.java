/*
 * Builds a horizontally scrolling row of equal-width TextView tabs inside one LinearLayout strip,
 * and draws a selection bar along the bottom edge. Tabs enter through addTab, which is called
 * directly, for TabItem children inflated from XML, and for each page title of a pager adapter in
 * setupWithViewPager. Every selection goes through selectTab, which recolors the tab views, moves
 * the indicator, notifies listeners and then pushes the index to a linked ViewPager. The bar's
 * pixel bounds live in indicatorLeft and indicatorRight; setIndicatorPosition, the animator's
 * update listener and onLayout write them, and onDraw only reads them. The pager's page-change
 * listener feeds back into selectTab, and both directions check for an unchanged index, so pager
 * and tabs do not loop.
 */
package com.tortavio.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with a sliding indicator under the selected one. Tabs come from TabItem children
 * in XML, from addTab, or from a ViewPager's page titles through setupWithViewPager; the pager and
 * the tabs then follow each other. A tab picked by tap slides the indicator with a
 * ValueAnimatorCompat; while the pager scrolls, the indicator follows the scroll offset.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Length in milliseconds of the indicator slide after a tab is tapped.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Told when a tab becomes selected, stops being selected, or is tapped again while selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        /**
         * Fires in place of the unselect and select pair when the selected tab is chosen again;
         * the selection does not change.
         */
        void onTabReselected(Tab tab);
    }

    /**
     * One tab: text, icon and its index in the layout (-1 until added).
     */
    public static final class Tab {
        private CharSequence text;
        private Drawable icon;
        /**
         * Assigned by addTab and reset to -1 by removeAllTabs.
         */
        private int position = -1;
        /**
         * Set by newTab and addTab; select does nothing while it is null.
         */
        private TabLayout parent;
        /**
         * Built by addTab and set to null by removeAllTabs; while it is null the setters only
         * store values, and createTabView reads them later.
         */
        private TextView view;

        /**
         * Package-private, so code outside the package gets tabs from newTab, which also sets the
         * parent.
         */
        Tab() {
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * Returns this so calls chain, as addView does with setText followed by setIcon.
         */
        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            if (view != null) {
                // The icon goes in the top compound drawable slot, above the text.
                view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            return this;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Takes the same path as a tap, with an animated indicator.
         */
        public void select() {
            if (parent != null) {
                parent.selectTab(this, true);
            }
        }
    }

    /**
     * A tab's index in this list equals its position and its child index in strip.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * The only direct child of the scroll view; it holds every tab view.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Tab selectedTab;
    /**
     * -1 means no bar is drawn; onDraw checks for it.
     */
    private int indicatorLeft = -1, indicatorRight = -1;
    private ValueAnimatorCompat indicatorAnimator;
    private ViewPager viewPager;
    private TabPageChangeListener pageChangeListener;
    /**
     * selectedColor is the selected tab's text color and also the bar color; all other tabs use
     * normalColor.
     */
    private final int selectedColor = Color.BLACK, normalColor = Color.GRAY;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the viewport width, so the weighted tabs share the full
        // width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the bar is drawn in onDraw.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        // Calls super directly because the overridden addView throws for anything that is not a
        // TabItem.
        super.addView(strip, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, rounded: a density of 1.5 gives (int) 3.5 = 3.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * TabItem children from XML become tabs; other children are not accepted.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Passes to the three-argument overload, which does the TabItem check.
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // XML-inflated children arrive here as views; any other kind throws.
        if (!(child instanceof TabItem)) {
            throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
        }
        TabItem item = (TabItem) child;
        // The TabItem view is not attached; its title and icon are copied into a new tab.
        Tab tab = newTab().setText(item.title).setIcon(item.icon);
        addTab(tab);
        // Writes the assigned index back to the item.
        item.position = tab.position;
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    /**
     * Appends the tab; the first tab added is selected.
     */
    public void addTab(Tab tab) {
        tab.parent = this;
        // The list size before adding, so positions run 0 to n-1 in insertion order.
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view = createTabView(tab);
        // A width of 0 with weight 1 gives every tab an equal share of the strip.
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // Only a first tab, including the first one after removeAllTabs, is selected here, and
        // without animation.
        if (tabs.size() == 1) {
            selectTab(tab, false);
        }
    }

    public void removeAllTabs() {
        // Detaches every tab, so a later setText on an old tab does not touch a removed view; the
        // selection is cleared without listener callbacks.
        strip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
            tab.view = null;
        }
        tabs.clear();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // Out of range gives null instead of throwing; setupWithViewPager and onPageSelected
        // depend on this.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /**
     * @return the selected tab's index, or -1 when there is none
     */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener equal to one already registered is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Builds one tab per page title of the pager's adapter and links both ways: a tapped tab sets
     * the pager's page, and a scrolled or selected page moves the indicator and the selection.
     * Null unlinks the previous pager.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Unlinks the old pager first, so its page changes no longer move this layout.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Stays null while tabs are rebuilt, so selecting the first tab does not push the pager
        // back to page 0.
        viewPager = null;
        removeAllTabs();
        if (pager == null) {
            return;
        }
        // One listener object is reused across pagers.
        if (pageChangeListener == null) {
            pageChangeListener = new TabPageChangeListener();
        }
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            // A current item past the tab count gives null, and the first tab stays selected; with
            // the pager on page 2 of 3, tab 0 is selected first and then tab 2.
            Tab current = getTabAt(pager.getCurrentItem());
            if (current != null && current != selectedTab) {
                selectTab(current, false);
            }
        }
        // Linked last, so only selections made after setup move the pager.
        viewPager = pager;
    }

    /**
     * Selects the tab and tells the listeners; a selected tab tapped again only reports
     * reselection. With animate set the indicator slides there, else it jumps.
     */
    void selectTab(Tab tab, boolean animate) {
        Tab previous = selectedTab;
        // Re-choosing the selected tab skips the recolor, the indicator move and the pager update.
        if (previous == tab) {
            // Iterates over a copy so a listener can add listeners during its callback without a
            // ConcurrentModificationException.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            // Every tab in the list has a view, since addTab builds it.
            t.view.setSelected(t == tab);
            t.view.setTextColor(t == tab ? selectedColor : normalColor);
        }
        // The slide starts from the current bar bounds, so it needs a drawn bar and a measured
        // strip; otherwise the bar jumps.
        if (animate && indicatorLeft >= 0 && strip.getWidth() > 0) {
            animateIndicatorTo(tab.position);
        } else {
            setIndicatorPosition(tab.position, 0f);
        }
        // Order: unselect callbacks run before select callbacks, and the pager is updated after
        // both.
        if (previous != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
        // Skipped when the pager already shows the page, as when the selection came from
        // onPageSelected.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    private TextView createTabView(final Tab tab) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(tab.text);
        view.setTextColor(normalColor);
        view.setCompoundDrawablesWithIntrinsicBounds(null, tab.icon, null, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects with animation.
                selectTab(tab, true);
            }
        });
        return view;
    }

    /**
     * Puts the indicator under tab position, moved offset (0..1) of the way to the next tab.
     */
    private void setIndicatorPosition(int position, float offset) {
        // Cancels a running slide, otherwise its next frame would overwrite the position set here.
        if (indicatorAnimator != null && indicatorAnimator.isAnimationRunning()) {
            indicatorAnimator.cancelAnimation();
        }
        View tabView = strip.getChildAt(position);
        // A missing or not yet measured tab hides the bar until onLayout places it again.
        if (tabView == null || tabView.getWidth() <= 0) {
            indicatorLeft = indicatorRight = -1;
            return;
        }
        int left = tabView.getLeft();
        int right = tabView.getRight();
        View next = strip.getChildAt(position + 1);
        offset = MathUtils.clamp(offset, 0f, 1f);
        // Interpolates toward the next tab: if tab 0 spans 0..100 and tab 1 spans 100..250, an
        // offset of 0.5 gives left 50 and right 175. The last tab has no next tab, so its offset
        // is ignored.
        if (offset > 0f && next != null) {
            left = (int) (left + offset * (next.getLeft() - left));
            right = (int) (right + offset * (next.getRight() - right));
        }
        indicatorLeft = left;
        indicatorRight = right;
        invalidate();
    }

    private void animateIndicatorTo(int position) {
        View target = strip.getChildAt(position);
        if (target == null) {
            return;
        }
        // Starts from the current bounds, which may lie partway through an earlier slide.
        final int startLeft = indicatorLeft, startRight = indicatorRight;
        final int endLeft = target.getLeft(), endRight = target.getRight();
        // Created once, on first use, running a fraction from 0 to 1 with deceleration.
        if (indicatorAnimator == null) {
            indicatorAnimator = new ValueAnimatorCompat(new ValueAnimatorCompatImplHoneycombMr1());
            indicatorAnimator.setInterpolator(new DecelerateInterpolator());
            indicatorAnimator.setDuration(ANIMATION_DURATION);
            indicatorAnimator.setFloatValues(0f, 1f);
        } else {
            // A reused animator is stopped before it restarts with new endpoints.
            indicatorAnimator.cancelAnimation();
        }
        // A fresh update listener per run would pile up on the one animator, so the run's ends
        // are kept in fields the single listener reads.
        animStartLeft = startLeft;
        animStartRight = startRight;
        animEndLeft = endLeft;
        animEndRight = endRight;
        // The flag keeps the update listener down to one registration.
        if (!animatorListening) {
            animatorListening = true;
            indicatorAnimator.addUpdateListener(new ValueAnimatorCompat.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimatorCompat animator) {
                    // A fraction of 0.25 on a move from left 0 to left 200 gives 50.
                    float f = animator.getAnimatedFraction();
                    indicatorLeft = (int) (animStartLeft + f * (animEndLeft - animStartLeft));
                    indicatorRight = (int) (animStartRight + f * (animEndRight - animStartRight));
                    invalidate();
                }
            });
        }
        indicatorAnimator.startAnimation();
    }

    /**
     * Endpoints of the current slide, read by the single update listener.
     */
    private int animStartLeft, animStartRight, animEndLeft, animEndRight;
    private boolean animatorListening;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-derives the bounds after layout, since tab widths may change; skipped during a slide,
        // because setIndicatorPosition would cancel it.
        if (selectedTab != null && (indicatorAnimator == null || !indicatorAnimator.isAnimationRunning())) {
            setIndicatorPosition(selectedTab.position, 0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws a bar of indicatorHeight pixels flush with the bottom edge, only when the bounds
        // are set and not empty.
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
            canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), indicatorPaint);
        }
    }

    private final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each scroll frame places the bar from the page and its offset; during a pager scroll
            // started by a tap, these calls cancel the tap's slide and take over.
            setIndicatorPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab, false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
