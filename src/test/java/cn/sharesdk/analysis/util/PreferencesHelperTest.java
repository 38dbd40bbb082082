/*
 * Walks PreferencesHelper from signed out to signed in as user 7. Signed out, active days read 1
 * and recordAppStart leaves the start date empty. Signed in, the state sits in a per-user
 * preference store, and an older exit date planted there makes updateActiveDays count one new day
 * exactly once.
 */
package cn.sharesdk.analysis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App-state bookkeeping: start and exit dates, active days and the per-day counters, with and
 * without a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    @Test
    public void recordsDatesActiveDaysAndDailyCounters() {
        UserSessionManager.logout(false);
        PreferencesHelper helper = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, helper.getActiveDays());
        helper.recordAppStart();
        assertEquals("", helper.getAppStartDate());

        UserSessionManager.setCurrentUser(new Gson().fromJson("{\"userid\":7}", KTVUser.class));
        helper.recordAppStart();
        assertFalse(helper.updateActiveDays());
        // Prefix, then package name, then user id.
        String key = "tortavio_click_agent_state_" + RuntimeEnvironment.getApplication().getPackageName() + 7;
        KTVPrefs.getCustom(key).put("app_exit_date", "2020-01-01 10:00:00");
        assertTrue(helper.updateActiveDays());
        assertEquals(2, helper.getActiveDays());
        assertFalse(helper.updateActiveDays());

        // -1 before any save; the expected values show that consuming does not clear the count.
        assertEquals(-1, helper.consumeFlowerNum());
        helper.saveFlowerNum(5);
        assertEquals(5, helper.consumeFlowerNum());
        assertEquals(5, helper.consumeFlowerNum());
    }
}
