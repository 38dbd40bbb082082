/*
 * Measures the soft keyboard's height using an invisible popup window, zero wide and full height,
 * laid over the activity's content view. The popup uses adjust-resize input mode, so when the
 * keyboard opens, the popup's visible frame shrinks. On each global layout of the popup, the
 * display height is compared with the bottom of that frame, and the difference and the current
 * orientation go to the registered observer. show must be called once the content view is attached
 * to a window; hide drops the observer and dismisses the popup.
 */
package com.tortavio.songlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.tortavio.R;

/**
 * 监听键盘高度变化，当键盘弹出和收起时，计算出键盘的高度
 */
public class KeyboardHeightProvider extends PopupWindow {

    private Activity activity;
    private View popupView;
    private View anchorView;
    private KeyboardHeightObserver observer;
    private int portraitHeight;
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity=activity;

        LayoutInflater inflator =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflator.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);
        // Resizing the popup's window for the keyboard is what lets its visible frame reveal the
        // keyboard height.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering the activity, while full height lets its frame
        // reach the keyboard's top edge.
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    notifyKeyboardHeightChanged();
                }
            }
        });
    }

    public void show(){
        // A popup cannot be shown before its anchor has a window token, so showing waits for that;
        // the isShowing check prevents showing twice.
        if (!this.isShowing() && anchorView.getWindowToken()!=null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void hide(){
        // Clearing the observer first means no height is dispatched from here on, including for
        // layouts during dismissal.
        observer=null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void notifyKeyboardHeightChanged() {
        Point point=new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int orientation = getScreenOrientation();
        //heightDifference表示键盘高度
        int heightDifference = point.y - rect.bottom;
        if(heightDifference==0){//键盘收起
            dispatchHeight(0, orientation);
        }else {//键盘弹出
            // The last non-zero height for each orientation is kept in its own field.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight=heightDifference;
                dispatchHeight(portraitHeight, orientation);
            } else {
                keyboardHeight=heightDifference;
                dispatchHeight(keyboardHeight, orientation);
            }
        }
    }

    private void dispatchHeight(int keyboardHeight, int orientation) {
        if (observer!=null) {
            observer.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }
}
