package com.tortavio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The logged-in user outlives a restart (a new manager reading the stored preferences), keeps its
 * token when a profile copy replaces it, and is gone after logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    @Test
    public void sessionSurvivesRestartUntilLogout() {
        KTVUser user = new Gson().fromJson("{\"userid\":42,\"nickname\":\"小明\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "tok", user, false);
        assertTrue(UserSessionManager.isAleadyLogin());
        assertTrue(UserSessionManager.isMySelf(42));
        assertTrue(UserSessionManager.isMySelf("42"));

        // A profile reply carries no token: the session keeps the one from the login.
        UserSessionManager.setCurrentUser(
                new Gson().fromJson("{\"userid\":42,\"nickname\":\"小红\"}", KTVUser.class));
        idleWrites();

        KTVUser restored = new UserSessionManager().getUser();
        assertEquals(42, restored.getUserid());
        assertEquals("小红", restored.getNickname());
        assertEquals("tok", restored.getToken());

        UserSessionManager.logout(false);
        assertFalse(UserSessionManager.isAleadyLogin());
        assertFalse(UserSessionManager.isMySelf(42));
        idleWrites();
        assertNull(new UserSessionManager().getUser());
    }

    private static void idleWrites() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("KTVPrefs".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
