/*
 * Shows the concerts of one status as a column of title TextViews with a "more" footer.
 * onFragmentCreated reads the status argument and asks a VocalConcertListPresenter, which is given
 * this fragment, to refresh; the footer asks it for the next page. showConcertList replaces or
 * appends rows according to the load type and hides the footer after a page shorter than 20.
 */
package com.tortavio.module.ktv.square.component.vocalconcert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerix.R;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.module.ktv.square.component.vocalconcert.activity.VocalConcertDetailActivity;
import com.tortavio.module.ktv.square.component.vocalconcert.model.ConcertList;
import com.tortavio.module.ktv.square.component.vocalconcert.presenter.VocalConcertListPresenter;

import java.util.ArrayList;

/**
 * 演唱会列表：one status of concerts (argument "status"), 20 a page; the footer loads the next page.
 */
public class VocalConcertListFragment extends BaseFragment {
    public static final String ARG_STATUS = "status";

    private VocalConcertListPresenter presenter;
    private String status;
    private LinearLayout concertList;
    private TextView moreView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_paged_list, container, false);
        concertList = (LinearLayout) view.findViewById(R.id.ktv_paged_list_items);
        moreView = (TextView) view.findViewById(R.id.ktv_paged_list_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same status, so the next page belongs to the same list.
                presenter.loadMore(status);
            }
        });
        return view;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // A missing argument bundle or key gives "" rather than null.
        status = getArguments() != null ? getArguments().getString(ARG_STATUS, "") : "";
        presenter = new VocalConcertListPresenter(this);
        presenter.refresh(status);
    }

    /**
     * @param type 1 refresh, 2 reload (both replace the list), 3 load more (appends)
     */
    public void showConcertList(int type, ArrayList<ConcertList> concerts) {
        // A reply that arrives after the fragment is no longer alive is dropped, so no views are
        // touched.
        if (!isAlive()) {
            return;
        }
        // Only type 3 keeps the existing rows; any other value clears them first. For example, a
        // page of 20 keeps the footer shown, while 19 rows or null hides it.
        if (type != 3) {
            concertList.removeAllViews();
        }
        if (concerts != null) {
            for (final ConcertList concert : concerts) {
                // Each row is a plain TextView, and a click opens the detail page for its concert.
                TextView view = new TextView(getContext());
                view.setText(concert.getTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VocalConcertDetailActivity.launch(getContext(), concert);
                    }
                });
                concertList.addView(view);
            }
        }
        // A short page is the last one.
        moreView.setVisibility(concerts != null && concerts.size() >= 20 ? View.VISIBLE : View.GONE);
    }
}
