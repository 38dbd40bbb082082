package com.tortavio.module.microphone.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.context.KTVApplication;
import com.tortavio.module.microphone.fragment.EditMicFragment;
import com.tortavio.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a product link to a work sends the link as the product and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMicPresenterTest {

    @Test
    public void addedLinkGoesOutAsTheProductOfTheWork() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // Constructs a KTVApplication only when getInstance returns null, so an instance left
            // by an earlier test is reused.
            if (KTVApplication.getInstance() == null) {
                new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
            }
            Bundle args = new Bundle();
            args.putInt(EditMicFragment.ARG_ITEM_ID, 5);
            args.putString(EditMicFragment.ARG_REMARK, "麦克风");
            Activity activity = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                    RuntimeEnvironment.getApplication(), EditMicFragment.class.getName(), args)).setup().get();
            // The fragment's root is expected to hold the link field as child 0 and the submit
            // control as child 1; the test finds both by position.
            ViewGroup page = (ViewGroup) ((CommonFragmentActivity) activity).getFragment().getView();
            ((EditText) page.getChildAt(0)).setText("http://shop.example/p/1");
            page.getChildAt(1).performClick();
            StartApp.settle();
            StandInServer.Received request = server.lastRequest("work.product.addworkproduct");
            // The item id must be sent as workid, the typed link as productid and the remark as
            // subname.
            assertEquals("5", request.params.get("workid"));
            assertEquals("http://shop.example/p/1", request.params.get("productid"));
            assertEquals("麦克风", request.params.get("subname"));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
