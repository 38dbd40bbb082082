/*
 * Drives custom widgets under Robolectric by hand: each test builds a view on a plain activity,
 * measures and lays it out at explicit sizes, then feeds it synthetic MotionEvents or draws it
 * into a canvas that records its text calls. Private members are reached by reflection where the
 * runner cannot produce a case, such as a soft-wrapped justified line. Timed behaviour, like the
 * switch's thumb movement and the index bar's hide delay, is advanced by idling the main looper
 * for a set span rather than by sleeping.
 */
package com.tortavio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.utils.ZoomOutSlideTransformer;
import com.tortavio.widget.tablayout.TabLayout;
import com.tortavio.widget.viewflow.GuideDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The custom views: the switch, justified and outlined text, the A-Z bar, the page transformer,
 * the tabs, the guide dialog, and the views that are built from XML attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each checked state reported by the switch's listener, in order, so tests can count
     * notifications as well as read them.
     */
    private final List<Boolean> changes = new ArrayList<>();

    /**
     * A single pointer at (x, y) with no meta state; the caller gives both times, so a gesture's
     * length is set exactly rather than read from the clock.
     */
    private static MotionEvent event(int action, float x, float y, long downTime, long eventTime) {
        return MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
    }

    private UISwitchButton newSwitch() {
        UISwitchButton button = new UISwitchButton(activity);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        activity.setContentView(button);
        // measure(0, 0) passes UNSPECIFIED both ways, so the switch takes its own natural size,
        // which layout then uses.
        button.measure(0, 0);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        return button;
    }

    @Test
    public void switchTogglesOnTapAndNotifiesOnceTheThumbArrives() {
        UISwitchButton button = newSwitch();
        // A new switch starts checked.
        assertTrue(button.isChecked());
        assertTrue(button.getMeasuredWidth() > button.getMeasuredHeight());

        long t = SystemClock.uptimeMillis();
        button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5, t, t));
        button.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5, t, t + 10));
        // Two seconds of main-looper time let the thumb finish moving; changes is read only after
        // that, since the listener is told when the thumb arrives.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertFalse(button.isChecked());
        assertEquals(1, changes.size());
        assertFalse(changes.get(0));
    }

    @Test
    public void switchDragPastTheMiddleSettlesOnThatSide() {
        UISwitchButton button = newSwitch();
        // setCheckedNotify(false, true) leaves changes empty, so this change is not reported and
        // the later count starts from zero.
        button.setCheckedNotify(false, true);
        assertTrue(changes.isEmpty());

        long t = SystemClock.uptimeMillis();
        float width = button.getMeasuredWidth();
        button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 5, t, t));
        // The pointer starts 1 px from the left and moves to the full width over 300 ms, well past
        // the middle, so release settles on the checked side.
        button.onTouchEvent(event(MotionEvent.ACTION_MOVE, width, 5, t, t + 300));
        button.onTouchEvent(event(MotionEvent.ACTION_UP, width, 5, t, t + 400));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(button.isChecked());
        assertEquals(1, changes.size());
    }

    @Test
    public void switchHeldStillWithoutDraggingStaysOn() {
        UISwitchButton button = newSwitch();
        assertTrue(button.isChecked());

        long t = SystemClock.uptimeMillis();
        button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5, t, t));
        // Down and up at the same point a second apart count as a hold, not a tap, so neither the
        // state nor the listener changes.
        button.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5, t, t + 1000));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(button.isChecked());
        assertTrue(changes.isEmpty());
    }

    /** Records each drawn piece of text with its x. */
    private static final class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> xs = new ArrayList<>();

        RecordingCanvas() {
            // A canvas needs a backing bitmap; text never reaches it because drawText is
            // overridden.
            super(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            xs.add(x);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Ranged calls are folded into the String overload so both kinds land in the same
            // lists.
            drawText(text.subSequence(start, end).toString(), x, y, paint);
        }
    }

    @Test
    public void justifiedTextSpreadsAnIndentedLineToTheFullWidthKeepingEveryCharacter() throws Exception {
        XTextView view = new XTextView(activity, Robolectric.buildAttributeSet().build());
        view.setText("第一行\n第二行");
        view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 20, view.getMeasuredHeight());
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // These lines end in a hard break or end the text, and each is drawn whole with no spacing
        // added; the first piece keeps its newline.
        assertEquals("[第一行\n, 第二行]", canvas.texts.toString());

        // A soft-wrapped line: Robolectric's text layout does not wrap, so it is drawn directly.
        canvas = new RecordingCanvas();
        Method drawJustifiedLine = XTextView.class.getDeclaredMethod("drawJustifiedLine",
                Canvas.class, int.class, String.class, float.class);
        drawJustifiedLine.setAccessible(true);
        String line = "  abcdef";
        // The last argument is the line's natural width, measured with the view's own paint.
        drawJustifiedLine.invoke(view, canvas, 0, line, view.getPaint().measureText(line));

        // The two-space indent comes out as one piece, drawn first.
        assertEquals("  ", canvas.texts.get(0));
        assertEquals("abcdef", String.join("", canvas.texts.subList(1, canvas.texts.size())));
        float lastX = canvas.xs.get(canvas.xs.size() - 1);
        // The last character ends at 20, the view's width, so the spread line reaches the right
        // edge.
        assertEquals(20f, lastX + view.getPaint().measureText("f"), 0.01f);
    }

    @Test
    public void outlinedTextDrawsItsTextTwiceTheFirstTimeAsABorderColouredStroke() throws Exception {
        StrokeTextView view = new StrokeTextView(activity);
        view.setText("描边");
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        assertEquals("[描边, 描边]", canvas.texts.toString());
        // The outline is a second TextView held in a private field; its paint must stroke and its
        // colour must be the border_text resource.
        Field outlineField = StrokeTextView.class.getDeclaredField("outlineView");
        outlineField.setAccessible(true);
        TextView outline = (TextView) outlineField.get(view);
        assertEquals(Paint.Style.STROKE, outline.getPaint().getStyle());
        assertEquals(activity.getResources().getColor(R.color.border_text), outline.getCurrentTextColor());
    }

    /** Rows "A0".."Z1", two per letter, with the letters as sections. */
    private static final class LetterAdapter extends ArrayAdapter<String> implements SectionIndexer {
        /**
         * Each letter is its own section, so section i covers rows 2i and 2i + 1.
         */
        static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");

        LetterAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
            for (String letter : LETTERS) {
                add(letter + "0");
                add(letter + "1");
            }
        }

        @Override
        public Object[] getSections() {
            return LETTERS;
        }

        @Override
        public int getPositionForSection(int section) {
            // Letter M is section 12, so its first row is 24, which holds "M0".
            return section * 2;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Integer division maps rows 24 and 25 back to section 12.
            return position / 2;
        }
    }

    private static void layout(View view) {
        // A fixed 480 by 600 size lets the tests compute where the index bar's letters are.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 600);
    }

    @Test
    public void indexBarTouchJumpsTheListToThatLetter() {
        IndexableListView list = new IndexableListView(activity);
        list.setFastScrollEnabled(true);
        list.setAdapter(new LetterAdapter(activity));
        layout(list);

        float density = activity.getResources().getDisplayMetrics().density;
        // The test's model of the bar: a 10 dp margin, with the 26 letters sharing the height left
        // after four margins; at density 1 that is 600 - 40 = 560 px, about 21.5 px a letter.
        float barTop = 10 * density, inner = 600 - 4 * barTop;
        // Two margins down, then 12.5 letter heights, lands in the middle of the thirteenth
        // letter, M: at density 1, 20 + 269.2 = 289.2 px.
        float yOfM = barTop + barTop + inner / 26 * 12.5f;
        long t = SystemClock.uptimeMillis();
        // x is 20 dp in from the right edge, inside the bar, so the list must consume the touch.
        assertTrue(list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 480 - 20 * density, yOfM, t, t)));
        assertTrue(list.onTouchEvent(event(MotionEvent.ACTION_UP, 480 - 20 * density, yOfM, t, t + 50)));
        // Laying out again applies the jump, after which the first visible row is M's first row.
        layout(list);

        assertEquals("M0", list.getItemAtPosition(list.getFirstVisiblePosition()));
    }

    @Test
    public void indexBarHeldLongerThanItsHideDelayStaysShown() {
        IndexableListView list = new IndexableListView(activity);
        list.setFastScrollEnabled(true);
        list.setAdapter(new LetterAdapter(activity));
        layout(list);

        float x = 480 - 20 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        assertTrue(list.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, 100, t, t)));
        // Two seconds pass with the finger still down; the bar must stay shown, so the later move
        // is still taken.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(list.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, 300, t, t + 2000)));
        RecordingCanvas canvas = new RecordingCanvas();
        list.draw(canvas);
        // The letters are still painted, Z among them; the recorded texts are the failure message.
        assertTrue(canvas.texts.toString(), canvas.texts.contains("Z"));
    }

    @Test
    public void pageTransformerShrinksNeighboursAndHidesPagesOffScreen() {
        View page = new View(activity);
        page.layout(0, 0, 200, 400);
        ZoomOutSlideTransformer transformer = new ZoomOutSlideTransformer();

        transformer.transformPage(page, 0.1f);
        // At position 0.1 the scale is 1 - 0.1 = 0.9, and the expected alpha is 0.5 + 0.05 / 0.15
        // * 0.5, about 0.667.
        assertEquals(0.9f, page.getScaleX(), 1e-4f);
        assertEquals(0.5f + 0.05f / 0.15f * 0.5f, page.getAlpha(), 1e-4f);

        // Position 2 is more than a page away: the page goes back to full scale and no translation
        // but is made fully transparent.
        transformer.transformPage(page, 2f);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(0f, page.getAlpha(), 0f);
        assertEquals(0f, page.getTranslationX(), 0f);
    }

    @Test
    public void tabsFollowThePagerAndATappedTabTurnsIt() {
        ViewPager pager = new ViewPager(activity);
        // Two plain pages; only their titles matter, as they become the tab labels.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "关注" : "粉丝";
            }
        });
        TabLayout tabs = new TabLayout(activity);
        final List<String> selected = new ArrayList<>();
        tabs.addOnTabSelectedListener(new com.tortavio.common.simpleimpl.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selected.add(String.valueOf(tab.getText()));
            }
        });
        // Linking to the pager copies the titles into two tabs and selects tab 0, which records
        // the first 关注 in selected.
        tabs.setupWithViewPager(pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("粉丝", tabs.getTabAt(1).getText());

        // Turning the pager selects tab 1 and records 粉丝.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        // Selecting a tab turns the pager back to page 0, giving the third entry.
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("[关注, 粉丝, 关注]", selected.toString());
    }

    /** A mostly sideways drag over tall content: does the scroll view take the gesture? */
    private boolean interceptsSidewaysDrag(MyScrollView scroll) {
        // A 2000 px child in a 300 px viewport leaves room to scroll vertically.
        scroll.getMyRootView().addView(new View(activity), new LinearLayout.LayoutParams(200, 2000));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 200, 300);
        long t = SystemClock.uptimeMillis();
        scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 100, t, t));
        // The move is 100 px sideways and 60 px down from the down point, mostly horizontal; its
        // result is what the caller compares.
        return scroll.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 160, t, t + 20));
    }

    @Test
    public void layoutsBuiltFromXmlAttributesReadTheirOwnAttributes() {
        // By default the scroll view takes the sideways drag; with preferHorizontal read from the
        // attributes it leaves it to its children.
        assertTrue(interceptsSidewaysDrag(new MyScrollView(activity, Robolectric.buildAttributeSet().build())));
        assertFalse(interceptsSidewaysDrag(new MyScrollView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.preferHorizontal, "true").build())));

        EllipsizeLayout row = new EllipsizeLayout(activity, Robolectric.buildAttributeSet().build());
        TextView name = new TextView(activity);
        name.setSingleLine();
        name.setEllipsize(android.text.TextUtils.TruncateAt.END);
        name.setText("一个很长很长很长很长很长很长很长很长的名字");
        TextView tail = new TextView(activity);
        tail.setText("尾巴");
        row.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40));
        row.addView(tail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40));
        // An exact 15 px is far less than the long name needs, so the name must shrink for the
        // tail to fit.
        row.measure(View.MeasureSpec.makeMeasureSpec(15, View.MeasureSpec.EXACTLY), 0);

        // The two children fill the row exactly, and the tail keeps a nonzero width while the name
        // is squeezed.
        assertEquals(15, name.getMeasuredWidth() + tail.getMeasuredWidth());
        assertTrue(tail.getMeasuredWidth() > 0);
    }

    @Test
    public void guideDialogShowsItsTextWithTheGivenMarginsOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The text and the left margin are checked below; the background and gravity only need to
        // be valid values.
        args.putString("extra_text", "点这里开始唱");
        args.putInt("extra_bg", R.drawable.emptypage_icon);
        args.putInt("extra_leftmargin", 12);
        args.putInt("extra_layout_gravity", Gravity.TOP);
        GuideDialogFragment guide = new GuideDialogFragment();
        guide.setArguments(args);

        guide.show(host.getSupportFragmentManager(), "guide");
        ShadowLooper.idleMainLooper();
        assertTrue(guide.getDialog().isShowing());
        TextView text = guide.getDialog().findViewById(R.id.guide_text);
        assertEquals("点这里开始唱", text.getText().toString());
        // The margin from the arguments is set on the text's LinearLayout params.
        assertEquals(12, ((LinearLayout.LayoutParams) text.getLayoutParams()).leftMargin);

        // Showing the same fragment again while it is showing adds no second fragment.
        guide.show(host.getSupportFragmentManager(), "guide");
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        // Dismissing removes it, leaving the host with no fragments.
        guide.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
