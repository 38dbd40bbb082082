/*
 * Checks the user-level lookups against the app's drawable resources: level keys turn into lists
 * of star drawables, VIP and wealth numbers into resource ids, and a noble level into a text span
 * carrying one image. Every call goes through UserLevelController's static methods or its
 * singleton, and setUp puts a KTVApplication in place before any of them run.
 */
package com.tortavio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.ui.Image2Span;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLevelControllerTest {

    @Before
    public void setUp() {
        // Builds the application only when none exists yet, so later tests keep the first
        // instance.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
    }

    @Test
    public void levelKeysGiveStarsAndTheIconsAndSpansFollowTheLevels() {
        // key 7 is grade 1 shown twice; key 0 shows nothing
        List<Drawable> stars = UserLevelController.getInstance().getLevelDrawables(7);
        assertEquals(2, stars.size());
        // Both entries are the very same Drawable object, not two copies.
        assertSame(stars.get(0), stars.get(1));
        assertTrue(UserLevelController.getInstance().getLevelDrawables(0).isEmpty());
        assertEquals(R.drawable.vip3_icon, UserLevelController.getVipIconRes(3));
        // A negative VIP number picks the expired icon for the same grade.
        assertEquals(R.drawable.ic_icon_vip3_expired, UserLevelController.getVipIconRes(-3));
        assertEquals(R.drawable.wealth_grade_big3, UserLevelController.getWealthGradeRes(12, false));
        Spanned noble = (Spanned) UserLevelController.getNobleSpan(12);
        assertEquals(1, noble.getSpans(0, noble.length(), Image2Span.class).length);
    }

    /** A user with no wealth level gets grade 1, the default (it was grade 2). */
    @Test
    public void aZeroWealthLevelIsGradeOne() {
        assertEquals(R.drawable.wealth_grade_1, UserLevelController.getWealthGradeRes(0, true));
    }
}
