package com.tortavio.module.personalsonglist.presenter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.context.KTVApplication;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserWork;
import com.tortavio.module.personalsonglist.adapter.PersonalPlayListEditAdapter;
import com.tortavio.module.personalsonglist.drag.OnStartDragListener;
import com.tortavio.module.personalsonglist.drag.SimpleItemTouchHelperCallback;
import com.tortavio.module.personalsonglist.interfaces.IPlayListTaskView;
import com.tortavio.module.personalsonglist.manager.PlayListDataManager;
import com.tortavio.module.personalsonglist.model.PersonalPlayListModel;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A personal playlist's detail, editing and favourite against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPlayListDetailPresenterTest {
    /**
     * Started once before the class and stopped after it.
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

    /** The page that shows the detail: keeps what the presenter tells it. */
    public static class DetailPage extends BaseRxFragment implements IPlayListTaskView.IPlayListDetailView, OnStartDragListener {
        /**
         * Callback names in arrival order. Error callbacks also add entries, so any failure shows
         * up in the final comparison.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Set by onDetailLoaded and null until the fetch is answered.
         */
        PersonalPlayListModel model;
        /**
         * Created in createView with a vertical LinearLayoutManager; the test attaches the edit
         * adapter and the drag helper to it.
         */
        RecyclerView list;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            return list;
        }

        @Override
        public void onFragmentCreated(Bundle savedInstanceState) {
        }

        @Override
        public void onDetailLoaded(PersonalPlayListModel model) {
            this.model = model;
        }

        @Override
        public void onDetailError(Throwable e) {
            events.add("detailError");
        }

        @Override
        public void onFavResult(Boolean result) {
            events.add("fav " + result);
        }

        @Override
        public void onUnfavResult(Boolean result) {
            events.add("unfav " + result);
        }

        @Override
        public void onFavError(Throwable e) {
            events.add("favError");
        }

        @Override
        public void onUnfavError(Throwable e) {
            events.add("unfavError");
        }

        @Override
        public void onFavCompleted() {
            events.add("favCompleted");
        }

        @Override
        public void onUnfavCompleted() {
            events.add("unfavCompleted");
        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Records the adapter position of the row being dragged.
            events.add("drag " + viewHolder.getAdapterPosition());
        }
    }

    /**
     * For each attached row, reads the text of its playlist_edit_title view. When a row has no
     * such view, the row itself is read as a TextView, which is how the first row yields '添加作品'.
     * Only rows currently laid out as children are read.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(com.tortavio.R.id.playlist_edit_title);
            titles.add(((TextView) (title == null ? row : title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void detailEditAndFavourite() throws Exception {
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        // Logs in as user 10001, which is not the playlist owner 20002.
        UserSessionManager.onLoginSuccess("", "token-10001",
                new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\"}", KTVUser.class), false);
        server.setResult("getplaylistdetail", "{\"songlistinfo\":{\"listid\":\"9\",\"userid\":\"20002\",\"title\":\"夏天\"},"
                + "\"worklist\":[{\"workid\":1,\"song\":{\"name\":\"A\"}},{\"workid\":2,\"song\":{\"name\":\"B\"}},{\"workid\":3,\"song\":{\"name\":\"C\"}}]}");
        DetailPage page = new DetailPage();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        PersonalPlayListDetailPresenter presenter = new PersonalPlayListDetailPresenter(page);
        // The presenter is tied to the page's lifecycle before it fetches.
        presenter.setLifecycleProvider(page);
        // Fetches list 9 of user 20002; the request carries these values as listid and userid.
        presenter.fetchDetail("20002", "mine", 9, "1");
        StartApp.settle();
        assertEquals("9", server.lastRequest("getplaylistdetail").params.get("listid"));
        assertEquals("20002", server.lastRequest("getplaylistdetail").params.get("userid"));
        assertEquals(3, page.model.getWorkList().size());

        PlayListDataManager data = PlayListDataManager.getInstance();
        // Both the original and the editing copy start from the fetched model.
        data.setOriginalModel(page.model);
        data.startEditing(page.model);
        PersonalPlayListEditAdapter adapter = new PersonalPlayListEditAdapter(activity, page);
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(page.list);
        page.list.setAdapter(adapter);
        // The added work D is expected before A, B and C, with the add-work row in front. Adapter
        // positions are therefore one higher than positions in the work list.
        data.addWorks(Collections.singletonList(new Gson().fromJson("{\"workid\":4,\"song\":{\"name\":\"D\"}}", UserWork.class)));
        adapter.setWorkList(data.getEditingWorks());
        StartApp.settle();
        assertEquals(java.util.Arrays.asList("添加作品", "D", "A", "B", "C"), titles(page.list));

        // Positions start as 0 header, 1 D, 2 A, 3 B, 4 C, and moving 1 to 2 gives header, A, D,
        // B, C. Clicking delete on child 4, which is C, leaves A, D, B.
        adapter.onItemMove(1, 2);
        page.list.getChildAt(4).findViewById(com.tortavio.R.id.playlist_edit_delete).performClick();
        StartApp.settle();
        assertEquals(java.util.Arrays.asList("添加作品", "A", "D", "B"), titles(page.list));
        // The original work list is read back to show that the edits left it as A, B, C.
        List<String> original = new ArrayList<>();
        for (UserWork work : data.getOriginalWorks()) {
            original.add(work.getSong().getName());
        }
        assertEquals(java.util.Arrays.asList("A", "B", "C"), original);

        // Favouriting sends collectplaylist with the list's id and its owner's id.
        presenter.favorite(page.model.getSonglistInfo());
        StartApp.settle();
        assertEquals("9", server.lastRequest("collectplaylist").params.get("listid"));
        assertEquals("20002", server.lastRequest("collectplaylist").params.get("userid"));
        presenter.unfavorite(page.model.getSonglistInfo());
        StartApp.settle();
        assertEquals("9", server.lastRequest("cancelcollectplaylist").params.get("listid"));
        // Both requests answer true and complete. The list shows no error callback and no drag
        // event, since the move was made through the adapter, not a drag.
        assertEquals(java.util.Arrays.asList("fav true", "favCompleted", "unfav true", "unfavCompleted"), page.events);
    }
}
