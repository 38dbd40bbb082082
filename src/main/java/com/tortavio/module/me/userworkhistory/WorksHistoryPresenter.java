/*
 * Pages the locally stored work history out of a database helper and feeds it into a generic list
 * presenter, keeping the database in step with the in-memory list. Each loadData call wraps one
 * page query in an RxJava Observable that emits a single list and completes, or reports the
 * SQLException through onError. No scheduler is applied, so the query runs on whichever thread
 * subscribes. Removing an item or clearing the list deletes from the database first and then
 * updates the list. checkAtEnd decides when paging stops, using pages of 100 rows.
 */
package com.tortavio.module.me.userworkhistory;

import android.util.Log;

import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWorkOpenHelper;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

class WorksHistoryPresenter extends BaseListPresenter<HistoryUserWork> {

    @Override
    protected Subscription loadData(final int start, final int count, Subscriber<List<HistoryUserWork>> subscriber) {
        return Observable
                .create(new Observable.OnSubscribe<List<HistoryUserWork>>() {
                    @Override
                    public void call(Subscriber<? super List<HistoryUserWork>> subscriber) {
                        try {
                            // The query uses the start offset and count that the base presenter
                            // passed to loadData, so each subscription fetches exactly one page.
                            subscriber.onNext(HistoryUserWorkOpenHelper.getInstance().queryPage(start, count));
                            subscriber.onCompleted();
                        } catch (SQLException e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribe(subscriber);
    }

    @Override
    public int removeItem(HistoryUserWork item) {
        // The database row is deleted by work id before the in-memory list changes.
        HistoryUserWorkOpenHelper.getInstance().delete(item.mWorkId);
        return super.removeItem(item);
    }

    @Override
    public void clear() {
        try {
            // A database failure is only logged; the in-memory list is still cleared below, so the
            // screen can show empty while rows remain stored.
            HistoryUserWorkOpenHelper.getInstance().deleteAll();
        } catch (SQLException e) {
            KTVLog.e(Log.getStackTraceString(e));
        }
        super.clear();
    }

    @Override
    protected boolean checkAtEnd(int start, int count, List<HistoryUserWork> resultData) {
        // With count 100, a page of 37 rows ends paging; a page of exactly 100 asks for one more
        // page, which may come back empty and end it then.
        return ObjUtil.isEmpty(resultData) || resultData.size() < count;
    }

    @Override
    protected int getPageSize() {
        return 100;
    }
}
