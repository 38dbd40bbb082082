package com.tortavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.error.ActionError;
import com.android.volley.error.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.models.KTVUser;
import com.tortavio.models.SocialAccount;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;

/**
 * The request layer as the area APIs use it, through API.getInstance() against the stand-in
 * server: what the code sends arrives there, and the reply (or error envelope) comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestLayerTest {
    /**
     * Set once in startServer and shared by every test, so requests and scripted results from one
     * test stay visible to the next.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // start() returns the server itself, which lets construction and start chain into one
        // assignment.
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void callbackCallReachesServerAndReplyIsParsed() {
        // Scripts the result body for this action; the JSON array is parsed into KTVUser objects
        // through the TypeToken passed below.
        server.setResult("rank.rank.getrankdetail", "[{\"userid\":7,\"nickname\":\"小明\"}]");
        final AtomicReference<List<KTVUser>> reply = new AtomicReference<>();
        // The arguments "act1", 20 and "week" are checked below as the activityid, start and
        // ranktype params.
        API.getInstance().getLhKtvApi().getRankDetailByType(this, "act1", 20, 10,
                new TypeToken<ArrayList<KTVUser>>() {}.getType(), "week", new ApiCallback<List<KTVUser>>() {
                    @Override
                    public void handleResult(List<KTVUser> result, VolleyError error) {
                        reply.set(result);
                    }
                });
        // The callback runs from the main looper, so without await the reply would still be null
        // when the assertions run.
        await(reply);
        StandInServer.Received sent = server.lastRequest("rank.rank.getrankdetail");
        // Params are recorded as strings, which is why the start value is compared as "20" rather
        // than 20.
        assertEquals("act1", sent.params.get("activityid"));
        assertEquals("20", sent.params.get("start"));
        assertEquals("week", sent.params.get("ranktype"));
        assertEquals("小明", reply.get().get(0).getNickname());
    }

    @Test
    public void observableLoginIsKeptAndReadBack() {
        // No result is scripted for the login action, so the server's own login answer supplies
        // the account; first blocks until it arrives.
        SocialAccount account = first(API.getInstance().getLhAccountApi()
                .loginBySocialAccount(this, "phone", "13800000000", "1234"));
        StandInServer.Received sent = server.lastRequest("account.login.login");
        assertEquals("phone", sent.params.get("type"));
        assertEquals("1234", sent.params.get("code"));
        // The id from the login reply is fed to getUserInfo, and the same id must come back, so
        // the server keeps the logged-in user and can return it by id.
        int userId = account.getUserdata().getUserid();
        assertTrue(userId > 0);
        KTVUser read = first(API.getInstance().getLhUserApi().getUserInfo(String.valueOf(userId)));
        assertEquals(userId, read.getUserid());
    }

    @Test
    public void errorEnvelopeReachesErrorPath() {
        // failNext makes only the next call to this action fail, answering with an error envelope
        // carrying this code and text.
        server.failNext("account.login.login", "ERROR_CHECKCODE", "验证码错误");
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        API.getInstance().getLhAccountApi().loginBySocialAccount(this, "phone", "13800000000", "0000")
                .subscribe(new Subscriber<SocialAccount>() {
                    public void onCompleted() { }
                    public void onError(Throwable e) { failure.set(e); }
                    public void onNext(SocialAccount account) { }
                });
        // await only checks that onError fired; the cast below then requires the failure to be an
        // ActionError.
        await(failure);
        ActionError error = (ActionError) failure.get();
        assertEquals("ERROR_CHECKCODE", error.getErrorCode());
        assertEquals("验证码错误", error.getErrorText());
        // responseString holds the raw reply body, so the envelope's errorcode field can be found
        // in it as JSON text.
        assertTrue(error.responseString.contains("\"errorcode\":\"ERROR_CHECKCODE\""));
    }

    @Test
    public void fileUploadArrivesAsMultipart() throws Exception {
        // The login result is discarded; the call only has to succeed before the upload is made.
        first(API.getInstance().getLhAccountApi().loginBySocialAccount(this, "phone", "13900000000", "1"));
        File photo = File.createTempFile("head", ".jpg");
        // Four bytes are written so the imgdata part can be checked for length 4 on the server
        // side.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        KTVUser user = first(API.getInstance().getLhAccountApi().uploadHeadPhoto(this, photo));
        StandInServer.Received sent = server.lastRequest("account.update.update");
        // The file argument makes this request go out as multipart form data instead of plain form
        // params.
        assertTrue(sent.contentType.startsWith("multipart/form-data"));
        assertEquals("headphoto", sent.params.get("type"));
        // files maps each multipart file part's name to the bytes the server received for it.
        assertEquals(4, sent.files.get("imgdata").length);
        assertNotNull(user.getHeadphoto());
    }

    @Test
    public void cachedGetIsAnsweredFromCache() {
        // Both loop passes use the activity id "cached", which keeps earlier tests' rank requests
        // out of the count below.
        server.setResult("rank.rank.getrankdetail", "[{\"userid\":8}]");
        for (int i = 0; i < 2; i++) {
            final AtomicReference<List<KTVUser>> reply = new AtomicReference<>();
            API.getInstance().getLhKtvApi().getRankDetailByType(this, "cached", 0, 10,
                    new TypeToken<ArrayList<KTVUser>>() {}.getType(), null, new ApiCallback<List<KTVUser>>() {
                        @Override
                        public void handleResult(List<KTVUser> result, VolleyError error) {
                            reply.set(result);
                        }
                    });
            await(reply);
            assertEquals(8, reply.get().get(0).getUserid());
        }
        // Counts received requests with this activity id; a count of 1 after two calls means the
        // second was answered without reaching the server.
        int sent = 0;
        for (StandInServer.Received r : server.getReceived()) {
            if ("cached".equals(r.params.get("activityid"))) {
                sent++;
            }
        }
        assertEquals(1, sent);
    }

    /** Subscribes and runs the main looper until the first item (or fails on an error). */
    static <T> T first(Observable<T> observable) {
        final AtomicReference<T> item = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        observable.subscribe(new Subscriber<T>() {
            public void onCompleted() { }
            public void onError(Throwable e) { failure.set(e); }
            public void onNext(T t) { item.set(t); }
        });
        // Ten-second deadline; if it passes with neither an item nor an error, the assertNotNull
        // below fails.
        long end = System.currentTimeMillis() + 10000;
        while (item.get() == null && failure.get() == null && System.currentTimeMillis() < end) {
            // idle() runs what is queued on the main looper, where replies are delivered; the
            // sleep gives background network threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Any reported error fails the test here, before the item itself is checked.
        assertNull(failure.get());
        assertNotNull(item.get());
        return item.get();
    }

    /**
     * Same polling as first but for a reference set by a callback; it waits only for non-null, so
     * a callback that sets null would run out the deadline.
     */
    static void await(AtomicReference<?> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertNotNull(ref.get());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the polling loops keep running until their own deadline
            // either way.
            Thread.currentThread().interrupt();
        }
    }
}
