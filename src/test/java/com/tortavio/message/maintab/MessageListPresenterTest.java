package com.tortavio.message.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.message.models.UserTopic;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.widget.MessagePopMenu;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's topic list from the user's message database, with the header topic, the
 * pop menus, block (through the server), delete; the list page over it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListPresenterTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last;
     * tests reconfigure its answers and read what it received.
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

    @After
    public void logout() {
        // Logging out after each test keeps one test's session from carrying into the next.
        UserSessionManager.logout(false);
    }

    /**
     * Builds a topic from JSON with Gson, so a test sets only the fields it needs and the rest
     * keep Gson's defaults.
     */
    private static UserTopic topic(String json) {
        return new Gson().fromJson(json, UserTopic.class);
    }

    /**
     * Target ids of the presenter's items in list order, so a whole ordering is compared as one
     * string such as [-1, 55, 10001, 7].
     */
    private static List<String> targets(MessageListPresenter presenter) {
        List<String> ids = new ArrayList<>();
        for (UserTopic t : presenter.getItems()) {
            ids.add(t.getTargetid());
        }
        return ids;
    }

    private static List<String> menu(MessageListPresenter presenter, UserTopic topic) {
        // ViewHolder is abstract, hence the empty anonymous subclass; it wraps a plain View and
        // serves only as the holder argument buildPopMenu takes.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) {
        };
        // The menu's content view is expected to be a LinearLayout whose children are all
        // TextViews, one per entry; the casts fail the test otherwise.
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
        // The login comes before any topic is saved or listed.
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        MessageObservable topics = MessageObservable.getInstance();
        topics.saveTopic(topic("{\"targetid\":\"7\",\"type\":\"NOTICE_BIZ_ENTRANCE\",\"unreadcount\":3}"));
        topics.saveTopic(topic("{\"targetid\":\"10001\",\"type\":\"NOTICE_AGGREGATION_ENTRANCE\"}"));
        topics.saveTopic(topic("{\"targetid\":\"55\",\"username\":\"阿强\",\"istop\":1}"));

        MessageListPresenter presenter = new MessageListPresenter();
        presenter.refresh();
        // After refresh the header topic (target -1) comes first, then topic 55, saved with istop
        // 1, ahead of the two entrances, which here list 10001 before 7.
        assertEquals("[-1, 55, 10001, 7]", targets(presenter).toString());

        UserTopic biz = presenter.getItem(3);
        // Index 3 is the business entrance 7: its menu offers block in place of delete, while the
        // aggregation entrance at 2 offers delete and pin and the pinned topic at 1 offers delete
        // and unpin.
        assertEquals("[屏蔽, 置顶]", menu(presenter, biz).toString());
        assertEquals("[删除, 置顶]", menu(presenter, presenter.getItem(2)).toString());
        assertEquals("[删除, 取消置顶]", menu(presenter, presenter.getItem(1)).toString());

        // Marking the entrance read takes its unread count from the saved 3 to 0.
        presenter.markEntranceRead(biz);
        assertEquals(0, presenter.getItem(3).getUnreadCount());

        // Blocking with switch value 1 sends notice.notice.silence with the topic's target id as
        // dataid; once the reply has settled the item is flagged and its first menu entry turns to
        // unblock.
        presenter.requestTopicBlocked(biz, 1);
        StartApp.settle();
        StandInServer.Received silence = server.lastRequest("notice.notice.silence");
        assertEquals("7", silence.params.get("dataid"));
        assertEquals("1", silence.params.get("switch"));
        assertEquals(1, presenter.getItem(3).getIsSilice());
        assertEquals("[取消屏蔽, 置顶]", menu(presenter, presenter.getItem(3)).toString());

        // Deleting the business entrance leaves all four items in place, whereas deleting the
        // pinned topic 55 removes it and the others keep their order.
        presenter.deleteTopic(presenter.getItem(3));
        assertEquals(4, presenter.getItemCount());
        presenter.deleteTopic(presenter.getItem(1));
        assertEquals("[-1, 10001, 7]", targets(presenter).toString());
    }

    @Test
    public void thePageListsTopicsSilencesOneAfterARefusalAndDeletesOne() throws Exception {
        KTVUser user = new Gson().fromJson("{\"userid\":10051}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10051", user, false);
        // Two topics are saved here, each with a username so its row can be found by that text.
        MessageObservable.getInstance().saveTopic(topic("{\"targetid\":\"8\",\"type\":\"NOTICE_BIZ_ENTRANCE\",\"username\":\"活动通知\"}"));
        MessageObservable.getInstance().saveTopic(topic("{\"targetid\":\"56\",\"username\":\"阿珍\"}"));
        // The list fragment is hosted by class name in a CommonFragmentActivity with no arguments;
        // setup creates, starts and resumes it.
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), MessageListFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        List<String> texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("活动通知") && texts.contains("阿珍"));

        // The next silence request fails, so the first click on block yields only the error toast,
        // and the second, from a fresh long press, is the one the server accepts.
        server.failNext("notice.notice.silence", "busy", "服务器忙");
        menuItem(screen, "活动通知", "屏蔽").performClick();
        StartApp.settle();
        assertEquals("订阅异常, 可通过日志查看", ShadowToast.getTextOfLatestToast());
        // The block entry is still offered after the refusal, which shows the failed request left
        // the topic unblocked.
        menuItem(screen, "活动通知", "屏蔽").performClick();
        StartApp.settle();
        assertEquals("8", server.lastRequest("notice.notice.silence").params.get("dataid"));
        assertEquals("1", server.lastRequest("notice.notice.silence").params.get("switch"));
        // No click here: menuItem throws if unblock is missing, so finding it asserts that the
        // block took effect.
        menuItem(screen, "活动通知", "取消屏蔽");

        // Deleting the ordinary topic removes its row from the page while the entrance stays.
        menuItem(screen, "阿珍", "删除").performClick();
        StartApp.settle();
        texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("活动通知") && !texts.contains("阿珍"));
    }

    /** Long-presses the topic row showing name and finds the item titled title in its menu. */
    private static View menuItem(Activity screen, String name, String title) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains name, ignoring case, and the
        // first match is the one long-pressed.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performLongClick();
        // The menu is read from the latest popup window Robolectric recorded, which is the one the
        // long press just opened.
        LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                return items.getChildAt(i);
            }
        }
        // Fails the test, naming entry and row, when no menu item has exactly that title.
        throw new AssertionError(title + " not in the menu of " + name);
    }
}
