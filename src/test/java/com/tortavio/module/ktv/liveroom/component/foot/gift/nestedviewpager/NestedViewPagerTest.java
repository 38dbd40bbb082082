/*
 * Checks two plain models without entering a room: the per-level indexes of NestedViewPagerNode
 * together with the single selection kept by BaseNestedViewPagerItemAdapter, and the ordered
 * points of AnimatorPath. Robolectric supplies the application Context that the test Views need.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter.BaseNestedViewPagerItemAdapter;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerNode;
import com.tortavio.module.ktv.liveroom.component.head.view.live.boss.AnimatorPath;
import com.tortavio.module.ktv.liveroom.component.head.view.live.boss.PathPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

/**
 * The gift panel's nested pager selection model, and the boss animation's path.
 */
@RunWith(RobolectricTestRunner.class)
public class NestedViewPagerTest {
    /**
     * Links the new node to parent, which is null for the root, and sets its level and index.
     */
    private static NestedViewPagerNode<String> node(NestedViewPagerNode<String> parent, int level, int index) {
        NestedViewPagerNode<String> node = new NestedViewPagerNode<>();
        node.setParent(parent);
        node.setLevel(level);
        node.setIndex(index);
        return node;
    }

    @Test
    public void aNodeKnowsItsIndexAtEveryLevelAndOneViewIsSelected() {
        // Builds a chain at levels 1, 2 and 3 with indexes 0, 5 and 2; the leaf is expected to
        // report each ancestor's index by level.
        NestedViewPagerNode<String> leaf = node(node(node(null, 1, 0), 2, 5), 3, 2);
        assertEquals(0, leaf.getFirstLevelIndex());
        assertEquals(5, leaf.getSecondLevelIndex());
        assertEquals(2, leaf.getThirdLevelIndex());

        // The abstract members return empty values, because only select and getNode are exercised
        // here.
        BaseNestedViewPagerItemAdapter<String> adapter = new BaseNestedViewPagerItemAdapter<String>() {
            public int getItemCount() { return 0; }
            public View createView(ViewGroup parent, NestedViewPagerNode<String> data, int index) { return null; }
            public void bindView(View convertView, NestedViewPagerNode<String> node, int index) { }
            public int getColumnCount() { return 0; }
        };
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        adapter.select(first, leaf);
        // Selecting a second view is expected to clear the first, and getNode then returns the
        // node passed in the latest select.
        adapter.select(second, leaf.getParent());
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        assertSame(leaf.getParent(), adapter.getNode());
    }

    @Test
    public void theBossPathKeepsItsMovesAndCurvesInOrder() {
        AnimatorPath path = new AnimatorPath();
        // Points are kept in call order; moveTo is expected to give type 0 and curveTo type 2,
        // with the first pair of curveTo as the control point and the last pair as the end point.
        path.moveTo(1, 2);
        path.curveTo(3, 4, 5, 6);
        Iterator<PathPoint> points = path.getPoints().iterator();
        PathPoint move = points.next();
        PathPoint curve = points.next();
        assertEquals(0, move.type);
        assertEquals(2, curve.type);
        assertEquals(3f, curve.controlX, 0f);
        assertEquals(5f, curve.x, 0f);
        assertEquals(6f, curve.y, 0f);
    }
}
