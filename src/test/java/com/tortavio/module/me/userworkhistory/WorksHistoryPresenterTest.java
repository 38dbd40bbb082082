package com.tortavio.module.me.userworkhistory;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.tortavio.models.UserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWorkOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The listening history from its database: newest first, remove one, clear all.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksHistoryPresenterTest {

    @Test
    public void historyPagesFromTheDatabaseThenRemoveAndClear() throws Exception {
        for (int id = 1; id <= 3; id++) {
            HistoryUserWorkOpenHelper.getInstance().add(new Gson().fromJson("{\"workid\":" + id + "}", UserWork.class));
            Thread.sleep(5);
        }
        WorksHistoryPresenter presenter = new WorksHistoryPresenter();
        presenter.refresh();
        assertEquals(3, presenter.getItemCount());
        assertEquals(3, presenter.getItem(0).mWorkId);
        assertEquals(3, presenter.getItem(0).mUserWork.getWorkId());

        presenter.removeItem(presenter.getItem(1));
        presenter.refresh();
        assertEquals(2, presenter.getItemCount());
        assertEquals(1, presenter.getItem(1).mWorkId);

        presenter.clear();
        presenter.refresh();
        assertEquals(0, presenter.getItemCount());
    }
}
