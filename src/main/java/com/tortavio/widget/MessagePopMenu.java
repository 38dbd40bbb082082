/*
 * A popup menu built by chaining the add methods; items appear top to bottom in call order. Each
 * item holds its ITEM_ constant. On a tap, the item dismisses the popup and then reports the
 * constant and the topic given at construction.
 */
package com.tortavio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortavio.message.models.UserTopic;

/**
 * The long-press menu of a message topic: block, pin and delete items in the order added; a tap
 * tells the listener which item of which topic.
 */
public class MessagePopMenu extends PopupWindow {
    /**
     * These values are what onMenuItemClick receives as item, so listeners should compare against
     * them.
     */
    public static final int ITEM_BLOCK = 1;
    public static final int ITEM_TOP = 2;
    public static final int ITEM_DELETE = 3;

    /** Told of the item tapped. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(UserTopic topic, int item);
    }

    private final UserTopic topic;
    private final LinearLayout items;
    private OnMenuItemClickListener listener;

    public MessagePopMenu(Context context, UserTopic topic) {
        super(context);
        this.topic = topic;
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        setContentView(items);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back while it is open.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public MessagePopMenu addBlockItem(String title) {
        return addItem(ITEM_BLOCK, title);
    }

    public MessagePopMenu addTopItem(String title) {
        return addItem(ITEM_TOP, title);
    }

    public MessagePopMenu addDeleteItem(String title) {
        return addItem(ITEM_DELETE, title);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private MessagePopMenu addItem(final int item, String title) {
        TextView view = new TextView(items.getContext());
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the listener can open
                // another window without this one still showing.
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(topic, item);
                }
            }
        });
        items.addView(view);
        // Returning this allows calls like addTopItem(a).addDeleteItem(b).
        return this;
    }
}
