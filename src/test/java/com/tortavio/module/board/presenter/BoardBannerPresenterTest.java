package com.tortavio.module.board.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.api.model.config.AreaBigConfig;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.board.BoardListFragment;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The board banner: DSP ads and the board card against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardBannerPresenterTest {
    /**
     * Shared by the class; the test reads its received list to tell which requests each fragment
     * caused.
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
     * Adds a configured fragment to a bare activity's content view; commitNow creates its views at
     * once, and settle lets the banner's requests finish before anything is checked.
     */
    private static BoardListFragment show(boolean useDsp, AreaBigConfig config) throws Exception {
        BoardListFragment fragment = new BoardListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(BoardListFragment.ARG_USE_DSP, useDsp);
        fragment.setArguments(arguments);
        fragment.setAreaConfig(config);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StartApp.settle();
        return fragment;
    }

    @Test
    public void adsAndBoardCardAreCombinedAndNoAreaConfigShowsTheAdsAlone() throws Exception {
        // An application instance is created only when none exists yet, so a second run in the
        // same process reuses it.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        UserSessionManager.onLoginSuccess("", "token-10001",
                new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\"}", KTVUser.class), false);
        // Two ads from the banner wheel and an empty card object are enough for both parts of the
        // banner to load.
        server.setResult("gettopbannerwheel", "[{\"id\":\"ad1\"},{\"id\":\"ad2\"}]");
        server.setResult("ranking.area.getcard", "{}");
        AreaBigConfig config = new Gson().fromJson("{\"area\":\"bj\",\"areawithprefix\":\"area_bj\",\"chosen\":0}", AreaBigConfig.class);
        BoardListFragment fragment = show(true, config);
        assertEquals(2, fragment.getBannerPresenter().getBannerAds().size());
        assertNotNull(fragment.getBannerPresenter().getBannerData());
        assertEquals(View.VISIBLE, fragment.getBannerView().getVisibility());
        // The card request takes the prefixed value area_bj as area and the bare bj as area_top.
        assertEquals("area_bj", server.lastRequest("ranking.area.getcard").params.get("area"));
        assertEquals("bj", server.lastRequest("ranking.area.getcard").params.get("area_top"));

        // Count of requests received so far; every request after this index comes from the second
        // fragment.
        int cardRequests = server.getReceived().size();
        BoardListFragment noArea = show(true, null);
        assertEquals(2, noArea.getBannerPresenter().getBannerAds().size());
        assertNull(noArea.getBannerPresenter().getBannerData());
        assertEquals(View.VISIBLE, noArea.getBannerView().getVisibility());
        // Only the second fragment's requests are scanned, and none of them may be the card
        // request.
        for (StandInServer.Received request : server.getReceived().subList(cardRequests, server.getReceived().size())) {
            assertEquals(false, "ranking.area.getcard".equals(request.action));
        }
    }
}
