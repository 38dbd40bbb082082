/*
 * Declares two view interfaces for a search bar. DialogView covers search callbacks, timed tips
 * and dismissal. View extends it with setup for a pull-to-refresh list: hint text, header,
 * adapter, item clicks, refresh mode and refresh listener. Callers register a SearchListener to
 * receive cancel events and the submitted search text.
 */
package com.tortavio.songlib.contract;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.tortavio.widget.pulltorefresh.base.PullToRefreshBase;

@Deprecated
public interface SearchBarContract {

    interface View extends DialogView {
        void setHintRes(int resId);

        void setHeaderView(android.view.View view);

        void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

        void setAdapter(BaseAdapter adapter);

        /**
         * Any PullToRefreshBase.Mode can be passed here, whatever the parameter is named.
         */
        void setMode(PullToRefreshBase.Mode both);

        void setOnRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener);
    }

    interface DialogView {
        void setSearchListener(SearchListener listener);

        void showTip(String tips, int duration);

        void dismiss();

        // 监听回调
        interface SearchListener {
            void onCancel();

            void onSearch(String text);
        }

    }

}
