/*
 * Calls the live room's helpers directly. The chorus helper builds an avatar badge, the line model
 * splits lyrics into timed characters, the byte helper turns PCM samples into bytes, and the
 * message type table maps type names to model classes. Native graphics mode gives bitmaps real
 * pixels, so the badge's colour can be read back.
 */
package com.tortavio.module.ktv.liveroom.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.ixmerix.R;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.module.ktv.liveroom.component.lrc.ChorusLrcHelper;
import com.tortavio.module.ktv.liveroom.component.snatchmic.lrc.view.VerbatimLrcLineModel;
import com.tortavio.module.ktv.liveroom.component.snatchmic.utils.ByteTransUtil;
import com.tortavio.module.ktv.liveroom.component.websocket.newws.KtvRxWebSocketMessageType;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.playrecord.view.LrcSentence;
import com.tortavio.playrecord.view.LrcWord;
import com.tortavio.playrecord.view.Sentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.util.List;

/**
 * The room's helpers as public calls: chorus badges, per-character lyrics, PCM bytes,
 * websocket types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomHelpersTest {

    @Test
    public void chorusBadgeIsTheAvatarOnTheSelectedBackground() throws Exception {
        // A 40 by 40 solid blue avatar, written as a PNG to a temp file for the helper to load by
        // path.
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.BLUE);
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChorusLrcHelper helper = ChorusLrcHelper.getInstance();
        // Id 11 is set on the left and selected, 12 on the right unselected, and only the left
        // avatar is loaded.
        helper.setLeftId(11, true);
        helper.setRightId(12, false);
        helper.loadLeftAvatar(file.getAbsolutePath(), true);
        // Polls for up to 100 rounds of 20 ms, running main looper tasks between sleeps, until
        // badge 11 exists.
        for (int i = 0; i < 100 && helper.getAvatar(11) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap badge = helper.getAvatar(11);
        Bitmap red = BitmapFactory.decodeResource(ResourcesUtil.getResources2(), R.drawable.live_chorus_singer_red_bg);
        // The badge takes the red background's height and keeps the avatar at its centre, which
        // reads back blue.
        assertEquals(red.getHeight(), badge.getHeight());
        assertEquals(Color.BLUE, badge.getPixel(badge.getWidth() / 2, badge.getHeight() / 2));
        assertEquals(11, helper.getSelectedId());
        assertNull(helper.getAvatar(12));
        // Ids with no avatar, such as 13 and 99, return one and the same object.
        assertSame(helper.getAvatar(13), helper.getAvatar(99));
        helper.release();
    }

    @Test
    public void lyricLinesAreTimedPerCharacter() {
        // Three characters over 1000 ms give each 1000 / 3 = 333 ms, so the first ends at 1333,
        // the third starts at 1666, and the last end is set to the sentence end, 2000.
        VerbatimLrcLineModel line = new VerbatimLrcLineModel(new Sentence("abc", 1000, 2000), null);
        List<LrcWord> words = line.getLeftSentence().words;
        assertEquals(3, words.size());
        assertEquals(1333, words.get(0).stop);
        assertEquals(1666, words.get(2).start);
        assertEquals(2000, words.get(2).stop);
        assertEquals(1000, line.getStartTime());
        assertEquals(2000, line.getEndTime());

        LrcSentence sentence = new LrcSentence();
        LrcWord word = new LrcWord();
        word.word = "ab";
        // One word ab ending at 101 with no start set; it is split per character, the first part
        // ending at 101 / 2 = 50.
        word.stop = 101;
        sentence.words.add(word);
        VerbatimLrcLineModel split = new VerbatimLrcLineModel(sentence, null);
        assertEquals(50, split.getLeftSentence().words.get(0).stop);
        assertEquals("b", split.getLeftSentence().words.get(1).word);
        assertEquals(101, split.getEndTime());
        // The snapshot keeps the sentence as given, with its single word.
        assertEquals(1, split.getSnapshot().words.size());
    }

    @Test
    public void pcmSamplesBecomeBytesInNativeOrder() {
        // 0x1234 and -2 (0xFFFE) each become two bytes: 12 34 FF FE in big-endian order, 34 12 FE
        // FF in little-endian, where the bytes FF and FE are -1 and -2.
        byte[] bytes = ByteTransUtil.toBytes(new short[]{0x1234, -2});
        boolean big = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
        assertArrayEquals(big ? new byte[]{0x12, 0x34, -1, -2} : new byte[]{0x34, 0x12, -2, -1}, bytes);
    }

    @Test
    public void websocketTypesNameTheirModels() {
        assertSame(LiveMessage.class, KtvRxWebSocketMessageType.getModelClass("publicchat"));
        // The lookup is case-sensitive: the same name in other case finds no model.
        assertNull(KtvRxWebSocketMessageType.getModelClass("PublicChat"));
    }
}
