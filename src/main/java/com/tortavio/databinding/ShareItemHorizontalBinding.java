/*
 * Generated data binding that keeps one AlphableButton in sync with a ShareItemViewModel and its
 * click handlers. Setters and observable-field callbacks only set bits in mDirtyFlags and ask for
 * a rebind; executeBindings later takes and clears those bits and pushes just the affected values
 * to the button. The two observable fields on the view model, count and title, are tracked as
 * local field ids 0 and 1 through updateRegistration, so changes to them come back through
 * onFieldChange. invalidateAll sets a bit that every check in executeBindings includes, so the
 * next pass refreshes everything.
 */
package com.tortavio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.tortavio.board.viewmodel.ShareItemViewModel;
import com.tortavio.widget.AlphableButton;

public class ShareItemHorizontalBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final AlphableButton button;
    @Nullable
    private ShareItemViewModel.ClickHandlers mClickHandlers;
    @Nullable
    private ShareItemViewModel mViewModel;
    private OnClickListenerImpl mClickHandlersOnClickAndroidViewViewOnClickListener;
    /**
     * Pending-change bits: 1 count changed, 2 title changed, 4 click handlers set, 8 view model
     * set, 16 full invalidation; starts as all bits set.
     */
    private long mDirtyFlags = -1L;

    public ShareItemHorizontalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 passed to the superclass is the number of observable fields this binding can
        // watch, matching local ids 0 and 1 used in onFieldChange.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.button = (AlphableButton)bindings[0];
        this.button.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing is enough because bit 16 is part of every mask tested
            // in executeBindings.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only these two variable ids are handled; any other id leaves state untouched and returns
        // false so the caller knows it was not applied.
        if (24 == variableId) {
            this.setClickHandlers((ShareItemViewModel.ClickHandlers)variable);
        } else if (58 == variableId) {
            this.setViewModel((ShareItemViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setClickHandlers(@Nullable ShareItemViewModel.ClickHandlers ClickHandlers) {
        this.mClickHandlers = ClickHandlers;
        synchronized(this) {
            // Bit 4 selects the listener update, tested through mask 20 (4|16) in executeBindings.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(24);
        super.requestRebind();
    }

    public void setViewModel(@Nullable ShareItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 8 feeds both the count mask 25 and the title mask 26, because a new view model
            // means re-reading and re-registering both fields.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                // Local id 0 is the count field registered in executeBindings; id 1 is the title
                // field.
                return this.onChangeViewModelCount((ObservableInt)object, fieldId);
            case 1:
                return this.onChangeViewModelTitle((ObservableField)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        // Only a field id of 0 marks the count dirty and returns true; any other id is reported as
        // not handled.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits and triggers another rebind rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ShareItemViewModel.ClickHandlers clickHandlers = this.mClickHandlers;
        OnClickListenerImpl viewViewModelClickCommand = null;
        ShareItemViewModel viewModel = this.mViewModel;
        int viewModelCount = 0;
        String viewModelTitle = null;
        // Mask 20 is 4|16; when the handlers are null the listener stays null and the button's
        // click listener is cleared below.
        if ((dirtyFlags & 20L) != 0L && clickHandlers != null) {
            OnClickListenerImpl listenerImpl = this.mClickHandlersOnClickAndroidViewViewOnClickListener;
            // One listener object is reused across passes and only its target handlers are
            // swapped.
            if (this.mClickHandlersOnClickAndroidViewViewOnClickListener == null) {
                listenerImpl = new OnClickListenerImpl();
                this.mClickHandlersOnClickAndroidViewViewOnClickListener = listenerImpl;
            }

            viewViewModelClickCommand = listenerImpl.setClickHandlers(clickHandlers);
        }

        ObservableField viewModelTitle1;
        // Mask 27 is 1|2|8|16, the union of the count and title masks, so the view model is read
        // only if one of them is dirty.
        if ((dirtyFlags & 27L) != 0L) {
            if ((dirtyFlags & 25L) != 0L) {
                ObservableInt viewModelCount2;
                if (viewModel != null) {
                    viewModelCount2 = viewModel.count;
                } else {
                    viewModelCount2 = null;
                }

                // Re-registering under id 0 moves observation to the current count field, or drops
                // it when there is no view model, so later count changes reach
                // onChangeViewModelCount.
                this.updateRegistration(0, viewModelCount2);
                if (viewModelCount2 != null) {
                    // With no view model or count field the value stays 0, which is what the
                    // button receives.
                    viewModelCount = viewModelCount2.get();
                }
            }

            if ((dirtyFlags & 26L) != 0L) {
                if (viewModel != null) {
                    viewModelTitle1 = viewModel.title;
                } else {
                    viewModelTitle1 = null;
                }

                // Same as for count, under id 1 for the title field; a missing title leaves
                // viewModelTitle null.
                this.updateRegistration(1, viewModelTitle1);
                if (viewModelTitle1 != null) {
                    viewModelTitle = (String)viewModelTitle1.get();
                }
            }
        }

        // Mask 26 is 2|8|16: a title change, a new view model or a full invalidation.
        if ((dirtyFlags & 26L) != 0L) {
            TextViewBindingAdapter.setText(this.button, viewModelTitle);
        }

        if ((dirtyFlags & 20L) != 0L) {
            this.button.setOnClickListener(viewViewModelClickCommand);
        }

        if ((dirtyFlags & 25L) != 0L) {
            // Mask 25 is 1|8|16; the static setCount on ShareItemViewModel applies the count to
            // the button.
            ShareItemViewModel.setCount(this.button, viewModelCount);
        }

    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ShareItemViewModel.ClickHandlers clickHandlers;

        public OnClickListenerImpl setClickHandlers(ShareItemViewModel.ClickHandlers value) {
            this.clickHandlers = value;
            // Returning null for null handlers lets executeBindings clear the button's listener
            // instead of installing one with no target.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.clickHandlers.onClick(view);
        }
    }
}
