/*
 * Checks the listening history both at the presenter, which reads pages from the
 * HistoryUserWorkOpenHelper database, and on the WorksHistoryFragment page, whose rows come from
 * works opened in the player. Both tests use the helper's single shared instance, so each writes
 * its history before reading it. The second test drops the table to force a load error, then
 * creates it again at the end.
 */
package com.tortavio.module.me.userworkhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.j256.ormlite.table.TableUtils;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.models.UserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWorkOpenHelper;
import com.tortavio.player.activity.UserWorkPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The listening history from its database: newest first, remove one, clear all; and its page.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksHistoryPresenterTest {

    @Test
    public void historyPagesFromTheDatabaseThenRemoveAndClear() throws Exception {
        // Adds works 1 to 3 with 5 ms between them so each is stored at a later moment; newest
        // first then means 3, 2, 1.
        for (int id = 1; id <= 3; id++) {
            HistoryUserWorkOpenHelper.getInstance().add(new Gson().fromJson("{\"workid\":" + id + "}", UserWork.class));
            Thread.sleep(5);
        }
        WorksHistoryPresenter presenter = new WorksHistoryPresenter();
        // The presenter is checked only after refresh, and each change below is followed by
        // another refresh before counting.
        presenter.refresh();
        assertEquals(3, presenter.getItemCount());
        assertEquals(3, presenter.getItem(0).mWorkId);
        assertEquals(3, presenter.getItem(0).mUserWork.getWorkId());

        // Removes work 2, the middle item, leaving 3 then 1, so index 1 now holds work 1.
        presenter.removeItem(presenter.getItem(1));
        presenter.refresh();
        assertEquals(2, presenter.getItemCount());
        assertEquals(1, presenter.getItem(1).mWorkId);

        presenter.clear();
        presenter.refresh();
        assertEquals(0, presenter.getItemCount());
    }

    @Test
    public void thePageShowsTheWorksPlayedRemovesOneAndShowsALoadError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain activity serves only as the starter for the player activities.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (String json : new String[] {
                "{\"workid\":243,\"workpath\":\"/works/243.m4a\",\"singer\":{\"nickname\":\"小明\"},\"song\":{\"name\":\"晴天\"}}",
                "{\"workid\":244,\"workpath\":\"/works/244.m4a\",\"singer\":{\"nickname\":\"小红\"},\"song\":{\"name\":\"后来\"}}"}) {
            UserWork work = new Gson().fromJson(json, UserWork.class);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(work.getWorkPath())),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            // Opening each work in the player, with 500 ms of looper time while it plays, is
            // expected to record it in the history. 244 (后来) is opened last, so it is the newest.
            ActivityUtil.openUserWork(from, work, "board");
            ActivityController<UserWorkPlayerActivity> player =
                    Robolectric.buildActivity(UserWorkPlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            player.destroy();
            // Keeps the two plays apart in time.
            Thread.sleep(5);
        }

        Activity page = open(app);
        assertTrue(StartApp.find(page, "收听历史").isShown() && StartApp.find(page, "后来").isShown() && StartApp.find(page, "晴天").isShown());
        ((View) StartApp.find(page, "晴天").getParent()).performLongClick();
        StartApp.settle();
        assertTrue(StartApp.texts(page.getWindow().getDecorView()).contains("后来"));
        assertFalse(StartApp.texts(page.getWindow().getDecorView()).contains("晴天"));
        assertEquals(1, HistoryUserWorkOpenHelper.getInstance().queryPage(0, 10).size());
        ((View) StartApp.find(page, "后来").getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(244, ((UserWork) opened.getSerializableExtra("userwork")).getWorkId());

        // 清空 must empty both the list, which then shows 没有数据, and the database.
        StartApp.find(page, "清空").performClick();
        StartApp.settle();
        assertTrue(StartApp.find(page, "没有数据").isShown());
        assertEquals(0, HistoryUserWorkOpenHelper.getInstance().queryPage(0, 10).size());

        // With the table dropped, loading the page is expected to fail and show the error text.
        HistoryUserWorkOpenHelper.getInstance().getWritableDatabase().execSQL("DROP TABLE history_userwork");
        page = open(app);
        assertTrue(StartApp.find(page, "网络不给力，请检查网络后重试").isShown());
        // Creates the table again so the shared helper's database is usable after this test.
        TableUtils.createTableIfNotExists(HistoryUserWorkOpenHelper.getInstance().getConnectionSource(), HistoryUserWork.class);
    }

    /**
     * Hosts WorksHistoryFragment in CommonFragmentActivity with no arguments, then settles before
     * returning the page.
     */
    private static Activity open(Application app) throws InterruptedException {
        Activity page = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                app, WorksHistoryFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        return page;
    }
}
