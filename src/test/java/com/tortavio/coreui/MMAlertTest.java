/*
 * Drives MMAlert's two helpers on a plain Robolectric activity. An action sheet is tapped through
 * its own view tree, and an alert's positive button is clicked. Results come back through the
 * listener fields, and a third case checks that a missing context yields no dialog.
 */
package com.tortavio.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sheet reports the index of the item the user taps, and an alert's OK button reaches its
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MMAlertTest {

    /**
     * Stays -1 until the sheet's listener runs, so any real index shows a tap happened.
     */
    private int tapped = -1;
    private int clicked;

    @Test
    public void actionSheetReportsTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionSheet sheet = MMAlert.showActionSheet(activity, new String[]{"拍照", "相册"},
                new ActionSheet.SimpleActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, int index) {
                        tapped = index;
                    }
                }, "设置头像", "取消");

        // Finds the second item by its text in the sheet's window and clicks it, so index 1 is
        // expected.
        findText(sheet.getWindow().getDecorView(), "相册").performClick();

        assertEquals(1, tapped);
        // Tapping an item also dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void alertOkButtonCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) MMAlert.showAlert(activity, "message", "", "确定修改", "不改了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked = which;
                    }
                }, null);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through a main-looper message, so the looper
        // must run before checking.
        ShadowLooper.idleMainLooper();

        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);
    }

    @Test
    public void alertWithDefaultButtonsShowsNothingWithoutAContext() {
        DialogInterface.OnClickListener none = null;
        // With a null context showAlert returns null instead of a dialog.
        assertNull(MMAlert.showAlert(null, "message", "", none, none));
    }

    /**
     * Does a depth-first search for the first TextView whose text equals the given string.
     * contentEquals compares any CharSequence, styled or not, and the method returns null when
     * nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
