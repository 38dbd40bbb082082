/*
 * Runs PermissionManager against a real ActivityParent with Robolectric's permission shadows. One
 * case grants the permission up front and expects an immediate granted callback. The other denies
 * it, sees the system request recorded with its code, and then feeds a denial into the activity to
 * reach onPermissionsDenied.
 */
package com.tortavio.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.framework.component.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A granted permission is reported at once; a missing one is asked for, and the user's answer
 * reaches the callback through the base activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Both stay null until the callback fills them, so null means that branch was never called.
     */
    private List<String> granted;
    private List<String> denied;

    private final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> permissions) {
            granted = permissions;
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> permissions) {
            denied = permissions;
        }
    };

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        ActivityParent activity = Robolectric.buildActivity(ActivityParent.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // Returns how many of the requested permissions were already held, here 1.
        int already = PermissionManager.requestPermission(activity, Manifest.permission.CAMERA, 5, callback);

        assertEquals(1, already);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), granted);
        assertNull(denied);
    }

    @Test
    public void deniedAnswerReportsTheDeniedPermissions() {
        ActivityParent activity = Robolectric.buildActivity(ActivityParent.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        // This variant returns the already-held permissions as a list; none are held, so its size
        // is 0.
        int already = PermissionManager.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO}, 7, callback).size();
        assertEquals(0, already);
        // The request reached the system with code 7.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Plays the user's answer back into the activity, which routes it to the callback by
        // request code.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertNull(granted);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), denied);
    }
}
