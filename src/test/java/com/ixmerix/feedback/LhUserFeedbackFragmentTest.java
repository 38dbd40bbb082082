/*
 * Checks the feedback screen as the settings screen's feedback row opens it: the character
 * counter, the refusal of empty or whitespace-only text, and a submit that sends the text trimmed
 * and then closes the screen. Each test opens settings through
 * LhSettingsFragmentTest.openSettings, clicks the feedback row and builds the activity from the
 * intent that click started. It then reads the result from the latest toast and from the shared
 * server's last feedback.Feedback.create request. StartApp.settle runs after every submit so the
 * reply has arrived before either is checked.
 */
package com.ixmerix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.ixmerix.settings.LhSettingsFragmentTest;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen as the settings screen opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LhUserFeedbackFragmentTest {
    /**
     * One server serves both tests: it starts before the first and stops after the last, so
     * requests recorded by one test stay visible to the other.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void counterFollowsTheTextAndTheTextIsSent() throws Exception {
        CommonFragmentActivity settings = LhSettingsFragmentTest.openSettings();
        settings.findViewById(R.id.setting_feedback).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The captured intent is built and taken through setup so the fragment's views exist
        // before they are looked up.
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        assertTrue(screen.getFragment() instanceof LhUserFeedbackFragment);

        EditText content = (EditText) screen.findViewById(R.id.txt_feedback_content);
        TextView amount = (TextView) screen.findViewById(R.id.txt_text_amount);
        TextView submit = (TextView) screen.findViewById(R.id.btn_feedback_submit);

        // Submitting with nothing typed must show the prompt toast and send no request.
        submit.performClick();
        StartApp.settle();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // This null holds whichever test runs first, since neither test sends a create request
        // before this point.
        assertNull(server.lastRequest("feedback.Feedback.create"));

        content.setText(" 歌词不同步 ");
        // The counter includes spaces: " 歌词不同步 " is five characters plus two spaces, so 7 is
        // expected, while the request sent below carries the trimmed text.
        assertEquals(screen.getString(R.string.lh_feedback_amount_400, 7), amount.getText().toString());
        assertFalse(screen.isFinishing());
        submit.performClick();
        StartApp.settle();
        assertEquals("歌词不同步", server.lastRequest("feedback.Feedback.create").params.get("content"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Only a successful submit finishes the screen; the blank case below leaves it open.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        CommonFragmentActivity settings = LhSettingsFragmentTest.openSettings();
        settings.findViewById(R.id.setting_feedback).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        // Kept so that the identity check after the click passes whether or not the other test
        // already sent feedback; whitespace-only text must leave the last create request
        // untouched.
        StandInServer.Received before = server.lastRequest("feedback.Feedback.create");

        ((EditText) screen.findViewById(R.id.txt_feedback_content)).setText("   ");
        screen.findViewById(R.id.btn_feedback_submit).performClick();
        StartApp.settle();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(before == server.lastRequest("feedback.Feedback.create"));
        assertFalse(screen.isFinishing());
    }
}
