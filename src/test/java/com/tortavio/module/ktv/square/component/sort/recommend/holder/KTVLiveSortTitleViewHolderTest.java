/*
 * Tests KTVLiveSortTitleViewHolder through its data binding. The holder shows the item's title and
 * shows the subtitle only when it is given. A click on the subtitle passes that same item to the
 * registered GalleryClickHandler. Rebinding the same holder with a null subtitle hides the
 * subtitle.
 */
package com.tortavio.module.ktv.square.component.sort.recommend.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The section title row through its data binding: title, subtitle shown only when given, and its
 * click handed to the handler with the row's item.
 */
@RunWith(RobolectricTestRunner.class)
public class KTVLiveSortTitleViewHolderTest {

    @Test
    public void bindsTheItemAndHandsTheMoreClickOn() {
        // Inflates the row with a FrameLayout as parent, so layout params resolve without a list.
        KTVLiveSortTitleViewHolder holder = KTVLiveSortTitleViewHolder.create(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), new FrameLayout(RuntimeEnvironment.getApplication()));
        final List<SortTitleItem> clicked = new ArrayList<>();
        // The handler is registered before bind, and the click later reaches it with the bound
        // item.
        holder.bindClickHandler(new KTVLiveConcertGalleryViewHolder.GalleryClickHandler() {
            @Override
            public void onMoreClick(SortTitleItem item) {
                clicked.add(item);
            }
        });
        SortTitleItem item = new SortTitleItem("热门房间", "更多", 1);
        holder.bind(item);
        assertEquals("热门房间", holder.binding.title.getText().toString());
        assertEquals(View.VISIBLE, holder.binding.subTitle.getVisibility());
        holder.binding.subTitle.performClick();
        // The handler gets the same item instance that was bound, not a copy.
        assertSame(item, clicked.get(0));

        // A null subtitle sets it to GONE on the same holder, so the visibility is reset on every
        // bind.
        holder.bind(new SortTitleItem("历史记录", null, 1));
        assertEquals("历史记录", holder.binding.title.getText().toString());
        assertEquals(View.GONE, holder.binding.subTitle.getVisibility());
    }
}
