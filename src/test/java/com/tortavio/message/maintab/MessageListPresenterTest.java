package com.tortavio.message.maintab;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.message.models.UserTopic;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.widget.MessagePopMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's topic list from the user's message database, with the header topic, the
 * pop menus, block (through the server), delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListPresenterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static UserTopic topic(String json) {
        return new Gson().fromJson(json, UserTopic.class);
    }

    private static List<String> targets(MessageListPresenter presenter) {
        List<String> ids = new ArrayList<>();
        for (UserTopic t : presenter.getItems()) {
            ids.add(t.getTargetid());
        }
        return ids;
    }

    private static List<String> menu(MessageListPresenter presenter, UserTopic topic) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) {
        };
        LinearLayout items = (LinearLayout) presenter.buildPopMenu(holder, topic).getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void topicsWithHeaderMenusBlockAndDelete() throws Exception {
        KTVUser user = new Gson().fromJson("{\"userid\":10001}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        MessageObservable topics = MessageObservable.getInstance();
        topics.saveTopic(topic("{\"targetid\":\"7\",\"type\":\"NOTICE_BIZ_ENTRANCE\",\"unreadcount\":3}"));
        topics.saveTopic(topic("{\"targetid\":\"10001\",\"type\":\"NOTICE_AGGREGATION_ENTRANCE\"}"));
        topics.saveTopic(topic("{\"targetid\":\"55\",\"username\":\"阿强\",\"istop\":1}"));

        MessageListPresenter presenter = new MessageListPresenter();
        presenter.refresh();
        assertEquals("[-1, 55, 10001, 7]", targets(presenter).toString());

        UserTopic biz = presenter.getItem(3);
        assertEquals("[屏蔽, 置顶]", menu(presenter, biz).toString());
        assertEquals("[删除, 置顶]", menu(presenter, presenter.getItem(2)).toString());
        assertEquals("[删除, 取消置顶]", menu(presenter, presenter.getItem(1)).toString());

        presenter.markEntranceRead(biz);
        assertEquals(0, presenter.getItem(3).getUnreadCount());

        presenter.requestTopicBlocked(biz, 1);
        StartApp.settle();
        StandInServer.Received silence = server.lastRequest("notice.notice.silence");
        assertEquals("7", silence.params.get("dataid"));
        assertEquals("1", silence.params.get("switch"));
        assertEquals(1, presenter.getItem(3).getIsSilice());
        assertEquals("[取消屏蔽, 置顶]", menu(presenter, presenter.getItem(3)).toString());

        presenter.deleteTopic(presenter.getItem(3));
        assertEquals(4, presenter.getItemCount());
        presenter.deleteTopic(presenter.getItem(1));
        assertEquals("[-1, 10001, 7]", targets(presenter).toString());
    }
}
