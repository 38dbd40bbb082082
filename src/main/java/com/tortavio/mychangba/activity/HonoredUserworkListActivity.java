/*
 * Shows how many honored works a user has. The launch methods put the user id as a string and the
 * work count into the intent; launchWithUser takes the id from a KTVUser. onCreate shows the count
 * from the intent first, 0 if it is missing. It then requests the works with 0 and that count.
 * When a list arrives while the activity is not finishing, the text shows the number actually
 * received; an error or null list leaves the first count.
 */
package com.tortavio.mychangba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.models.KTVUser;
import com.tortavio.mychangba.models.HonoredUserWork;
import com.ixmerix.R;

import java.util.List;

/**
 * A user's works that made the charts: loads all honorWorkNum of them and shows how many arrived.
 */
public class HonoredUserworkListActivity extends FragmentActivityParent {

    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_WORK_NUM = "honor_work_num";

    public static void launchWithUser(Activity activity, KTVUser user, int honorWorkNum) {
        // user must be non-null, since its id is read here.
        launchWithUserId(activity, String.valueOf(user.getUserid()), honorWorkNum);
    }

    public static void launchWithUserId(Activity activity, String userId, int honorWorkNum) {
        Intent intent = new Intent(activity, HonoredUserworkListActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_WORK_NUM, honorWorkNum);
        activity.startActivity(intent);
    }

    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honored_userwork_list);
        setTitle(R.string.honored_work_title);
        countView = (TextView) findViewById(R.id.honored_count_tv);
        int workNum = getIntent().getIntExtra(EXTRA_WORK_NUM, 0);
        // The count is shown before the request, so the page has a number even if the request
        // fails.
        countView.setText(getString(R.string.honored_work_count, workNum));
        API.getInstance().getCommonUserApi().requestHonoredUserWorks(this,
                getIntent().getStringExtra(EXTRA_USER_ID), 0, workNum, new ApiCallback<List<HonoredUserWork>>() {
                    @Override
                    public void handleResult(List<HonoredUserWork> works, VolleyError error) {
                        // The isFinishing check keeps the callback from updating a closing
                        // activity.
                        if (works != null && !isFinishing()) {
                            countView.setText(getString(R.string.honored_work_count, works.size()));
                        }
                    }
                });
    }
}
