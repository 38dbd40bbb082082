/*
 * A search field that drives a state machine of pages shown in a full-width container beneath it.
 * Touching the field, or submitting, calls startSearch, which builds a new machine from the
 * factory, wires each state page to the container and to this bar as its ISearchBarHandler, and
 * starts it. While a machine exists, text edits dispatch a match or, for an empty field, a
 * refresh, and submits dispatch a search. stopSearch exits the current state, drops the machine
 * and hides the container; a non-null machine is what marks a search as under way.
 */
package com.tortavio.module.searchbar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.searchbar.state.base.BaseState;
import com.tortavio.module.searchbar.state.base.BaseStateMachine;
import com.tortavio.module.searchbar.state.base.IState;
import com.tortavio.register.util.SimpleTextWatcher;

import rx.functions.Func0;

/**
 * A search field whose pages are the states of a state machine: touching the field builds the
 * machine and shows its first state below the bar; typing dispatches a match (an empty field a
 * refresh) and submitting dispatches a search.
 */
public class SearchBar extends LinearLayout implements ISearchBarHandler {

    private final ImageView leftIcon;
    private final EditText editText;
    private final TextView submitButton;
    private Func0<BaseStateMachine<?, ?>> machineFactory;
    /**
     * Null between searches; startSearch and stopSearch are the only places that set it.
     */
    private BaseStateMachine<?, ?> machine;
    private FrameLayout stateContainer;
    private DataStats.Event clickEvent;
    /**
     * Set while this class writes the text itself, so the watcher dispatches nothing for that
     * change.
     */
    private boolean settingText;

    public SearchBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        addView(leftIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        submitButton = new TextView(context);
        submitButton.setText(R.string.search_bar_submit);
        addView(submitButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Focus and click can both fire for one touch; the second startSearch returns early
        // because a machine already exists.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startSearch();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Edits before a search starts are ignored; the text is trimmed, so typing only
                // spaces counts as empty and dispatches a refresh.
                if (settingText || machine == null) {
                    return;
                }
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    machine.dispatchRefresh();
                } else {
                    machine.dispatchMatch(text);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * A hint from the server's configuration; an empty one keeps the current hint.
     */
    public void setConfigHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public void setLeftSearchIconRes(@DrawableRes int resId) {
        leftIcon.setImageResource(resId);
    }

    /**
     * Reported each time the field is touched to start a search.
     */
    public void setSearchBarClickEvent(DataStats.Event event) {
        this.clickEvent = event;
    }

    /**
     * Called on each start of a search, so every search gets new state pages.
     */
    public void setStateMachine(Func0<BaseStateMachine<?, ?>> factory) {
        this.machineFactory = factory;
    }

    public BaseStateMachine<?, ?> getStateMachine() {
        return machine;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Builds the machine, hands each state page the fragment manager, the container below the bar
     * and this handler, and enters the first state. Does nothing while a search is under way.
     */
    public void startSearch() {
        // The pages need a FragmentActivity's fragment manager, so any other context leaves the
        // bar without pages.
        if (machine != null || machineFactory == null || !(getContext() instanceof FragmentActivity)) {
            return;
        }
        if (clickEvent != null) {
            DataStats.onEvent(clickEvent.eventRes, clickEvent.params);
        }
        FragmentActivity activity = (FragmentActivity) getContext();
        // The container is created once and reused by later searches, which only switch it between
        // visible and gone.
        if (stateContainer == null) {
            stateContainer = new FrameLayout(activity);
            stateContainer.setId(View.generateViewId());
            stateContainer.setBackgroundColor(0xFFFFFFFF);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int[] location = new int[2];
            getLocationInWindow(location);
            // The container fills the content view but starts below the bar: a bar at window y 200
            // that is 120 high gives a top margin of 320. The position is taken only when the
            // container is made.
            params.topMargin = location[1] + getHeight();
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(stateContainer, params);
        }
        stateContainer.setVisibility(VISIBLE);
        machine = machineFactory.call();
        int index = 0;
        for (Object value : machine.getStates().values()) {
            // A state may wrap its page in a BaseState, so the delegate is what gets checked for
            // FragmentManagerControlSource.
            Object page = value instanceof BaseState ? ((BaseState) value).getDelegate() : value;
            if (page instanceof FragmentManagerControlSource) {
                FragmentManagerControlSource source = (FragmentManagerControlSource) page;
                // index counts only pages that take a fragment manager, so their tags run
                // search_bar_state_0, _1 and so on without gaps.
                source.init(activity.getSupportFragmentManager(), stateContainer.getId(), "search_bar_state_" + index++);
                source.setSearchBarHandler(this);
            }
        }
        // Pages are wired before start, so the first state entered already has its fragment
        // manager, container and handler.
        machine.start();
    }

    /**
     * Leaves the current state and hides the pages; the next touch starts a new search.
     */
    public void stopSearch() {
        if (machine == null) {
            return;
        }
        IState current = machine.getCurrentState();
        if (current != null) {
            current.onExit();
        }
        // stateContainer cannot be null here, because startSearch creates it before it ever sets
        // machine.
        machine = null;
        stateContainer.setVisibility(GONE);
        // Goes through setText, so clearing the field dispatches nothing.
        setText("");
    }

    private void submit() {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        startSearch();
        // startSearch leaves machine null when no factory is set or the context is not a
        // FragmentActivity; then the submit does nothing.
        if (machine != null) {
            machine.dispatchSearch(text);
        }
    }

    private void setText(String text) {
        settingText = true;
        editText.setText(text);
        editText.setSelection(text.length());
        settingText = false;
    }

    @Override
    public void search(String keyword) {
        // setText keeps the watcher from dispatching a match for the keyword, so the page sees
        // only the search that submit dispatches.
        setText(keyword);
        submit();
    }

    /**
     * The activity's back key: true when it ended a search.
     */
    public boolean onBackPressed() {
        if (machine == null) {
            return false;
        }
        stopSearch();
        return true;
    }
}
