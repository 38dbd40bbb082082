/*
 * Every test follows the same steps. It primes the shared server with setResult, or with failNext,
 * which makes only the next request for that action fail with the given code and text. It then
 * makes the call and reads what was sent through lastRequest. Observable calls are read with
 * first, from ApiRequestLayerTest, or with failure here. Callback calls are read with callback or
 * callbackError, which wrap the call in a Call and wait on an AtomicReference through
 * ApiRequestLayerTest.await. Failures come back as ActionError objects that carry the server's
 * code and text.
 */
package com.tortavio.api;

import static com.tortavio.api.ApiRequestLayerTest.await;
import static com.tortavio.api.ApiRequestLayerTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.error.ActionError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.family.models.FamilyInfo;
import com.tortavio.message.models.Notice;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Singer;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserWork;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.KTVUtility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;

/**
 * One request family a test, as the app calls it through API.getInstance() against the stand-in
 * server: the request the code builds from the caller's input, the model the reply is parsed into,
 * and the error path the code takes. (Login, profile, payment, rooms, song search and ads are
 * tested with their screens.)
 */
@RunWith(RobolectricTestRunner.class)
public class ApiPurposesTest {
    /**
     * Started once for the class and shared, so lastRequest returns the newest request for an
     * action across all tests.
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

    @Test
    public void worksAndComments() {
        // Sets a logged-in session (userid 31, token "token-1") before the work calls are made.
        UserSessionManager.onLoginSuccess("", "token-1", new Gson().fromJson("{\"userid\":31}", KTVUser.class), false);
        server.setResult("getworkcomment2", "{\"workid\":77}");
        // The arguments map as workid 77, workowner 8, start 20 and clksrc "feed". The 10 is
        // passed but not checked, and the reply {"workid":77} is parsed into a UserWork.
        UserWork work = first(API.getInstance().getCommonUserApi().getWorkComments(77, 8, 20, 10, "feed"));
        StandInServer.Received sent = server.lastRequest("getworkcomment2");
        assertEquals("77", sent.params.get("workid"));
        assertEquals("8", sent.params.get("workowner"));
        assertEquals("20", sent.params.get("start"));
        assertEquals("feed", sent.params.get("clksrc"));
        assertEquals(77, work.getWorkId());

        server.failNext("giveworkcomment", "ERROR_FORBIDDEN", "评论已关闭");
        ActionError error = failure(API.getInstance().getUserApi().giveWorkComment("77", "8", "好听", "", 0));
        assertEquals("ERROR_FORBIDDEN", error.getErrorCode());
        sent = server.lastRequest("giveworkcomment");
        assertEquals("好听", sent.params.get("content"));
        // Giving a comment sends no clksrc, but it does add a fixed teltype that the caller never
        // passed.
        assertFalse(sent.params.containsKey("clksrc"));
        assertEquals("Android 客户端", sent.params.get("teltype"));
    }

    @Test
    public void messages() {
        server.setResult("getusernotice_fromversion3", "[{},{}]");
        List<Notice> notices = first(API.getInstance().getUserApi().getUserNoticeFromVersion3(this, "42", "9"));
        StandInServer.Received sent = server.lastRequest("getusernotice_fromversion3");
        // unikey is the MD5 of the client id joined by "_" to the first argument, "42". The second
        // argument, "9", becomes lastnoticeid.
        assertEquals(KTVUtility.getMD5(AppUtil.getClientId() + "_42"), sent.params.get("unikey"));
        assertEquals("9", sent.params.get("lastnoticeid"));
        // The reply "[{},{}]" parses into two empty Notice objects.
        assertEquals(2, notices.size());

        server.failNext("getusernotice_fromversion3", "ERROR_NOT_LOGIN", null);
        assertEquals("ERROR_NOT_LOGIN", failure(API.getInstance().getUserApi()
                .getUserNoticeFromVersion3(this, "42", "9")).getErrorCode());
    }

    @Test
    public void giftsAndCoins() {
        server.setResult("getgifttype", "{\"types\":[{\"id\":3}]}");
        JsonObject types = first(API.getInstance().getCommonUserApi().getGiftTypesWithShortVideo(true));
        StandInServer.Received sent = server.lastRequest("getgifttype");
        // The boolean true is sent as "1", and isliveroom is sent as "0" without the caller
        // passing it.
        assertEquals("1", sent.params.get("isshortvideo"));
        assertEquals("0", sent.params.get("isliveroom"));
        assertEquals(3, types.getAsJsonArray("types").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void chartsAndBoards() {
        server.setResult("gethottestuser", "[{\"userid\":5,\"nickname\":\"歌王\"}]");
        List<Singer> singers = callback(new Call<List<Singer>>() {
            public void run(ApiCallback<List<Singer>> callback) {
                // Inside the anonymous Call, "this" is that Call object, not the test.
                API.getInstance().getBoardApi().getHottestUsers(this, 0, 10, "bj", false, callback);
            }
        });
        assertEquals("bj", server.lastRequest("gethottestuser").params.get("area"));
        assertEquals("歌王", singers.get(0).getNickname());

        server.failNext("getrankactivitylist_6v", "ERROR_AREA", "无此地区");
        VolleyError error = callbackError(new Call<Object>() {
            public void run(ApiCallback<Object> callback) {
                // The raw ApiCallback cast lets an ApiCallback<Object> stand in for whatever type
                // getRankActivityList expects.
                API.getInstance().getBoardApi().getRankActivityList(this, 2, (ApiCallback) callback);
            }
        });
        // A callback error produced by failNext arrives as an ActionError, so the cast holds and
        // its code can be read.
        assertEquals("ERROR_AREA", ((ActionError) error).getErrorCode());
        assertEquals("2", server.lastRequest("getrankactivitylist_6v").params.get("typeid"));
    }

    @Test
    public void duets() {
        server.setResult("getduet", "{\"duetid\":55}");
        Object duet = callback(new Call<Object>() {
            public void run(ApiCallback<Object> callback) {
                API.getInstance().getDuetApi().loadDuet(this, "55", callback);
            }
        });
        assertNotNull(duet);
        assertEquals("55", server.lastRequest("getduet").params.get("duetid"));

        server.failNext("getduetlisttome", "ERROR_NOT_LOGIN", null);
        VolleyError error = callbackError(new Call<Object>() {
            public void run(ApiCallback<Object> callback) {
                API.getInstance().getDuetApi().loadDuetListToMe(this, 0, 20, callback);
            }
        });
        assertEquals("ERROR_NOT_LOGIN", ((ActionError) error).getErrorCode());
    }

    @Test
    public void roomGrabSongGame() {
        server.setResult("robsing.robsing.startgame", "\"g-8\"");
        // The reply is a JSON string, so the Observable yields the plain text g-8 without quotes.
        assertEquals("g-8", first(API.getInstance().getKtvSnatchMicApi().startGame("301", "pop", 50)));
        StandInServer.Received sent = server.lastRequest("robsing.robsing.startgame");
        assertEquals("301", sent.params.get("roomid"));
        assertEquals("pop", sent.params.get("songtype"));
        assertEquals("50", sent.params.get("goldcoin"));

        server.failNext("robsing.robsing.grabsong", "ERROR_GRABBED", "已被抢");
        assertEquals("ERROR_GRABBED", failure(API.getInstance().getKtvSnatchMicApi()
                .grabSong("301", 31, 2, 8)).getErrorCode());
        // grabSong("301", 31, 2, 8) sends its third argument as stage "2".
        assertEquals("2", server.lastRequest("robsing.robsing.grabsong").params.get("stage"));
    }

    @Test
    public void families() {
        server.setResult("getfamilyinfo", "{\"familyid\":\"9\"}");
        FamilyInfo info = first(API.getInstance().getFamilyApi().fetchFamilyInfoObservable(this, "9"));
        StandInServer.Received sent = server.lastRequest("getfamilyinfo");
        assertEquals("9", sent.params.get("familyid"));
        // hasreview "1" is added by the request code, since the caller passes only the family id.
        assertEquals("1", sent.params.get("hasreview"));
        assertNotNull(info);

        server.failNext("getfamilyinfo", "ERROR_FAMILY_DISBANDED", "战队已解散");
        // getErrorText returns the message given to failNext, while earlier tests read the code.
        assertEquals("战队已解散", failure(API.getInstance().getFamilyApi()
                .fetchFamilyInfoObservable(this, "9")).getErrorText());
    }

    @Test
    public void personalisedRecommendation() {
        server.setResult("recommendnextwork", "[{\"workid\":12},{\"workid\":13}]");
        UserWork playing = new Gson().fromJson("{\"workid\":5,\"singer\":{\"userid\":6}}", UserWork.class);
        List<UserWork> next = first(API.getInstance().getPersonalizeApi().recommendNextWork(this, playing, 1));
        StandInServer.Received sent = server.lastRequest("recommendnextwork");
        // The last argument, 1, becomes isforce. workid and userid are taken from the playing work
        // and its singer.
        assertEquals("1", sent.params.get("isforce"));
        assertEquals("5", sent.params.get("workid"));
        assertEquals("6", sent.params.get("userid"));
        assertEquals(13, next.get(1).getWorkId());

        first(API.getInstance().getPersonalizeApi().recommendBatchWork(this, null, 0));
        // With a null work no workid parameter is sent.
        assertNull(server.lastRequest("recommendbatchwork").params.get("workid"));
    }

    @Test
    public void statisticsAndDiagnostics() {
        callback(new Call<Object>() {
            public void run(ApiCallback<Object> callback) {
                API.getInstance().getStatsApi().reportSysInfo(this, "{\"cpu\":\"arm\"}", callback);
            }
        });
        StandInServer.Received sent = server.lastRequest("statandroidsysinfo");
        // The system-info report goes out as a POST, with the JSON text sent as-is in infojson.
        assertEquals("POST", sent.method);
        assertEquals("{\"cpu\":\"arm\"}", sent.params.get("infojson"));

        // An empty report is refused before anything is sent.
        final AtomicReference<Throwable> refused = new AtomicReference<>();
        API.getInstance().getStatsApi().postStatsReport("pitch", "").subscribe(new Subscriber<JsonObject>() {
            public void onCompleted() { }
            public void onError(Throwable e) { refused.set(e); }
            public void onNext(JsonObject o) { }
        });
        // The error is read right after subscribe with no await, so an empty report fails
        // synchronously during subscribe, and no "pitch" request reaches the server.
        assertEquals("Upload Param Error!", refused.get().getMessage());
        assertNull(server.lastRequest("pitch"));
    }

    @Test
    public void utilities() {
        server.setResult("song.song.decryptsonginfo", "\"晴天|周\"");
        String song = first(API.getInstance().getUtilsApi().decryptSongInfo("x9f", 2));
        StandInServer.Received sent = server.lastRequest("song.song.decryptsonginfo");
        // The encrypted text and key index are passed through unchanged, and the JSON string reply
        // is returned as plain text.
        assertEquals("x9f", sent.params.get("encrypt_data"));
        assertEquals("2", sent.params.get("key_index"));
        assertEquals("晴天|周", song);
    }

    /**
     * Lets each test hand a callback-style API call to callback or callbackError as an anonymous
     * class.
     */
    private interface Call<T> {
        void run(ApiCallback<T> callback);
    }

    /** Runs a callback-style call and returns its result (failing on an error). */
    private static <T> T callback(Call<T> call) {
        // The result and the error are stored together in one array so that a single reference can
        // be awaited for either outcome.
        final AtomicReference<Object[]> reply = new AtomicReference<>();
        call.run(new ApiCallback<T>() {
            @Override
            public void handleResult(T result, VolleyError error) {
                reply.set(new Object[]{result, error});
            }
        });
        await(reply);
        // Fails the test if the call reported an error, so callers only ever get a successful
        // result.
        assertNull(reply.get()[1]);
        return (T) reply.get()[0];
    }

    /** Runs a callback-style call and returns the error it reports. */
    private static VolleyError callbackError(Call<Object> call) {
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        call.run(new ApiCallback<Object>() {
            @Override
            public void handleResult(Object result, VolleyError e) {
                error.set(e);
            }
        });
        await(error);
        return error.get();
    }

    /** Subscribes and returns the error the call ends with. */
    private static ActionError failure(Observable<?> observable) {
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        observable.subscribe(new Subscriber<Object>() {
            public void onCompleted() { }
            public void onError(Throwable e) { failure.set(e); }
            public void onNext(Object o) { }
        });
        await(failure);
        // The assertion message holds the throwable's text, so an error of some other type shows
        // what actually came back.
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof ActionError);
        return (ActionError) failure.get();
    }
}
