package com.tortavio.module.ktv.liveroom.component.foot.gift.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter.BaseNestedViewPagerItemAdapter;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerNode;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift.DrawGiftInfoBean;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift.DrawGiftShowDialog;
import com.tortavio.module.ktv.liveroom.model.LiveMixMicUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The gift panel pieces in a room entered from the KTV tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KtvGiftPanelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    private static class Adapter extends BaseNestedViewPagerItemAdapter<String> {
        public int getItemCount() { return 2; }
        public View createView(ViewGroup parent, NestedViewPagerNode<String> data, int index) { return new View(parent.getContext()); }
        public void bindView(View convertView, NestedViewPagerNode<String> node, int index) { }
        public int getColumnCount() { return 4; }
    }

    @Test
    public void mixMicConfirmEnablesOnlyWithATarget() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        KtvMixMicGiftView panel = new KtvMixMicGiftView(room);
        Adapter adapter = new Adapter();
        panel.getGiftChain().setAdapter(adapter);
        panel.show();
        View confirm = panel.findViewById(com.tortavio.R.id.ktv_gift_confirm);
        assertFalse(confirm.isEnabled());

        LiveMixMicUser[] users = new Gson().fromJson("[{\"userid\":\"1\",\"nickname\":\"麦一\"},{\"userid\":\"2\",\"nickname\":\"麦二\"}]", LiveMixMicUser[].class);
        panel.getSelectUserView().setMicUsers(Arrays.asList(users));
        panel.getSelectUserView().getChildAt(1).performClick();
        assertTrue(confirm.isEnabled());
        assertEquals("2", panel.getSelectUserView().getTargetMicUserInfoList().get(0).getUserId());
        panel.getSelectUserView().getChildAt(1).performClick();
        assertFalse(confirm.isEnabled());

    }

    @Test
    public void drawnGiftDialogDrawsTheGiftAtItsPointsThenCloses() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        Bitmap gift = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        gift.eraseColor(Color.RED);
        File file = File.createTempFile("gift", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            gift.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DrawGiftInfoBean bean = new Gson().fromJson("{\"imgurl\":\"" + file.getAbsolutePath()
                + "\",\"userid\":\"10001\",\"room_id\":\"301\",\"drawPositions\":[{\"xRatio\":0.25,\"yRatio\":0.25},{\"xRatio\":0.75,\"yRatio\":0.5}]}", DrawGiftInfoBean.class);
        DrawGiftShowDialog dialog = new DrawGiftShowDialog(room);
        AtomicBoolean finished = new AtomicBoolean();
        dialog.setOnGiftShowFinishListener(() -> finished.set(true));
        dialog.show(bean, null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        View drawing = ((ViewGroup) shown.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        for (int i = 0; i < 100 && !finished.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 50) {
                drawing.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
                drawing.layout(0, 0, 400, 400);
            }
        }
        // Every point drawn, before the dialog goes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(100, 100));
        assertEquals(Color.RED, screen.getPixel(300, 200));
        assertNotEquals(Color.RED, screen.getPixel(200, 300));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(finished.get());
        assertFalse(shown.isShowing());
        StartApp.settle();
    }
}
