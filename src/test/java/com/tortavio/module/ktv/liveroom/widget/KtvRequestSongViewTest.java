/*
 * Tests the one-tap song button in a chat row. The test enters a room from the KTV tab through
 * KtvActivityTest, and the room's channel is the server's own channel. A public chat message that
 * targets the user and carries song 7 shows the button. Clicking it fetches the song info and
 * downloads the file, showing the percent as text. It then sends a requestsong message to the
 * room, and the button ends disabled with the text 已点播. A TextWatcher on the button's text records
 * every status it shows.
 */
package com.tortavio.module.ktv.liveroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmerix.StartApp;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.liveroom.utils.KtvGrabSongDownloaderTest;
import com.tortavio.record.download.SongManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键点歌 in a chat row of a room entered from the KTV tab: the song downloads from the stand-in
 * server with progress and is requested in the room's channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class KtvRequestSongViewTest {
    /**
     * The same server as KtvActivityTest, which serves both HTTP answers and the room channel.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
        server = KtvActivityTest.server;
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    @Test
    public void aSongAskedOfYouDownloadsWithProgressAndIsRequestedInTheRoom() throws Exception {
        // Song 7 is served with 60000 bytes, enough to give several progress steps.
        KtvGrabSongDownloaderTest.serveSong(7, 60000);
        // The room lookup points wsip at the server's channel, so the room connects where the test
        // can send and read messages.
        server.setResult("room.room.findktvroombyid", "{\"roomid\":\"301\",\"playmode\":1,\"wsip\":\"" + server.getChannel().getUrl() + "\"}");
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // A public chat from 20002 to 10001 with showsongbutton true and song 7. This is what
        // makes the row show the button.
        JsonObject ask = new JsonParser().parse("{\"type\":\"publicchat\",\"roomid\":\"301\",\"contenttype\":0,\"senderid\":\"20002\","
                + "\"sendername\":\"小红\",\"msg\":\"来一首后来\",\"targetid\":\"10001\",\"targetname\":\"小明\","
                + "\"showsongbutton\":true,\"song\":{\"songid\":7,\"name\":\"后来\"}}").getAsJsonObject();
        server.getChannel().sendToRoom("301", ask);

        ArrayList<View> found = new ArrayList<>();
        // The row appears only after the channel message is handled, so the lookup repeats until
        // the text is found and shown.
        KtvActivityTest.waitFor(() -> {
            found.clear();
            room.getWindow().getDecorView().findViewsWithText(found, "一键点歌", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty() && found.get(0).isShown();
        });
        TextView status = (TextView) found.get(0);
        // The text view is a child of KtvRequestSongView, and the click goes to that parent.
        KtvRequestSongView button = (KtvRequestSongView) status.getParent();
        final List<String> shown = new ArrayList<>();
        // Collects each text the status takes, because only the sequence shows that progress
        // happened.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        button.performClick();
        StartApp.settle();
        assertEquals("7", server.lastRequest("song.song.getsong2").params.get("songid"));

        KtvActivityTest.waitFor(() -> server.getChannel().lastMessage("requestsong") != null);
        JsonObject request = server.getChannel().lastMessage("requestsong");
        assertEquals("301", request.get("roomid").getAsString());
        // The request is sent as 10001, the target of the chat message, for room 301 and song 7.
        assertEquals("10001", request.get("senderid").getAsString());
        assertEquals(7, request.getAsJsonObject("song").get("songid").getAsInt());
        StartApp.settle();
        assertEquals("0%", shown.get(0));
        // The regex matches one- and two-digit percentages from 1% to 99%. At least one
        // intermediate step must appear between "0%" and 已点播.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("[1-9][0-9]?%")));
        assertTrue(shown.toString(), shown.contains("已点播"));
        // After the request the button is disabled and SongManager holds no download for song 7.
        assertFalse(button.isEnabled());
        assertFalse(SongManager.getInstance().isDownloading(7));
    }
}
