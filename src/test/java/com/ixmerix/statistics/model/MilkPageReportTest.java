/*
 * Checks two kinds of reporting from my page: show and click records that the stats helper writes
 * to a log file, and login events posted on RxBus. The first test initialises the helper, logs in,
 * selects my page and clicks its settings row, then calls MilkPageReport directly with an empty
 * page name and a null button name. It then polls the log for exactly two matching lines. The
 * second test subscribes to LhLoginEvent, logs out, posts a login, and expects both values in that
 * order.
 */
package com.ixmerix.statistics.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.ixmerix.account.event.LhLoginEvent;
import com.rx.RxBus;
import com.tortavio.changbalog.CateyeStatsHelper;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * My page's show and click records (empty names dropped), and the login event on RxBus.
 */
@RunWith(RobolectricTestRunner.class)
public class MilkPageReportTest {
    /**
     * Shared by both tests; started before the first and stopped after the last.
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

    /**
     * Polls every 20 ms, up to 100 times (about two seconds), until the file exists and holds at
     * least atLeast lines, then keeps only lines containing MilkPageReport.REPORT; if the wait
     * runs out it still reads the file, which throws if the file was never created.
     */
    private static List<String> records(File file, int atLeast) throws Exception {
        for (int i = 0; i < 100 && (!file.exists() || Files.readAllLines(file.toPath()).size() < atLeast); i++) {
            Thread.sleep(20);
        }
        List<String> milk = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.contains(MilkPageReport.REPORT)) {
                milk.add(line);
            }
        }
        return milk;
    }

    @Test
    public void myPageShowAndClickAreRecorded() throws Exception {
        // The helper is initialised before any record is made and released at the end of the test,
        // so the records land in the log file under the files directory.
        CateyeStatsHelper.init(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cateye/reports.log");
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        home.findViewById(R.id.setting_view).performClick();
        // The direct calls add nothing: only the show from selecting the tab and the click on the
        // settings row reach the file, so exactly two lines are expected.
        MilkPageReport.reportShow("");
        MilkPageReport.reportClick("我的tab", null);

        // Order matters here: the show line (action 1) is written before the click line (action
        // 2).
        List<String> milk = records(file, 2);
        assertEquals(milk.toString(), 2, milk.size());
        assertTrue(milk.get(0), milk.get(0).contains("\"action\":1") && milk.get(0).contains("\"pname\":\"我的tab\""));
        assertTrue(milk.get(1), milk.get(1).contains("\"action\":2") && milk.get(1).contains("\"bname\":\"设置\""));
        CateyeStatsHelper.release(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logoutPostsTheLoginEvent() {
        // The subscription is made before either post and removed before the check, so only the
        // two events from this test are collected.
        final List<Boolean> seen = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().observeType(LhLoginEvent.class).subscribe(new Action1<LhLoginEvent>() {
            @Override
            public void call(LhLoginEvent event) {
                seen.add(event.loggedIn);
            }
        });
        // logout(true) posts an event with loggedIn false and postLoginEvent(true) posts one with
        // true; the check right after needs no wait, so both events arrive during these calls.
        UserSessionManager.logout(true);
        LhLoginEvent.postLoginEvent(true);
        subscription.unsubscribe();
        assertEquals("[false, true]", seen.toString());
    }
}
