/*
 * Resolves a layout resource id or a root-view tag to the generated binding for four layouts, and
 * BR ids to variable names. getDataBinder picks the binding class by layout id. For
 * share_item_horizontal it also checks the root view's tag and throws on a mismatch, while the
 * other three layouts are bound without a tag check. getLayoutId goes the other way, from tag to
 * id. Unknown ids or tags give null or 0, which callers must treat as "not a binding layout".
 */
package android.databinding;

import android.view.View;

import com.tortavio.R;
import com.tortavio.databinding.PersonalSonglistAddUserworkItemLayoutBinding;
import com.tortavio.databinding.PersonalSonglistEditItemLayoutBinding;
import com.tortavio.databinding.KtvLiveSortTitlePartBinding;
import com.tortavio.databinding.ShareItemHorizontalBinding;

/**
 * Maps the app's binding layouts to their binding classes, as the data-binding compiler generates
 * it for DataBindingUtil. The layouts are known by their root tag "layout/<name>_0".
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.share_item_horizontal) {
            Object tag = view.getTag();
            if ("layout/share_item_horizontal_0".equals(tag)) {
                return new ShareItemHorizontalBinding(bindingComponent, view);
            }
            // The received tag is put in the message so a root view inflated from a different
            // layout can be spotted; a null tag prints as "null".
            throw new IllegalArgumentException("The tag for share_item_horizontal is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.personal_songlist_add_userwork_item_layout) {
            return new PersonalSonglistAddUserworkItemLayoutBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.personal_songlist_edit_item_layout) {
            return new PersonalSonglistEditItemLayoutBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.ktv_live_sort_title_part) {
            return new KtvLiveSortTitlePartBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Layouts with several roots are not mapped, so every id yields null here.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        if ("layout/share_item_horizontal_0".equals(tag)) {
            return R.layout.share_item_horizontal;
        }
        if ("layout/personal_songlist_add_userwork_item_layout_0".equals(tag)) {
            return R.layout.personal_songlist_add_userwork_item_layout;
        }
        if ("layout/personal_songlist_edit_item_layout_0".equals(tag)) {
            return R.layout.personal_songlist_edit_item_layout;
        }
        if ("layout/ktv_live_sort_title_part_0".equals(tag)) {
            return R.layout.ktv_live_sort_title_part;
        }
        // 0 is never a valid resource id, so it marks an unknown tag, including a null tag.
        return 0;
    }

    /** Names of the binding variables by BR id. */
    public String convertBrIdToString(int id) {
        // Only two BR ids have names here; any other id gives null.
        switch (id) {
            case 24:
                return "clickHandlers";
            case 58:
                return "viewModel";
            default:
                return null;
        }
    }
}
