package com.brirebex;

import static org.junit.Assert.assertEquals;

import com.brirebex.musicclient.DoresoListener;
import com.brirebex.musicclient.DoresoMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recognition answer's codes reach the listener: songs on success, the mapped error codes
 * otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class DoresoTortavioManagerTest {

    @Test
    public void answerCodesReachTheListener() {
        final StringBuilder heard = new StringBuilder();
        DoresoTortavioManager manager = new DoresoTortavioManager(RuntimeEnvironment.getApplication(), "");
        manager.setListener(new DoresoListener() {
            @Override
            public void onResult(DoresoMusic[] musics) {
                heard.append(musics[0].getName()).append(';');
            }

            @Override
            public void onError(int code, String message) {
                heard.append(code).append(message).append(';');
            }

            @Override
            public void onComplete() {
            }
        });
        manager.onCompleted("{\"status\":{\"code\":0},\"metadata\":{\"music\":[{\"title\":\"月亮\"}]}}");
        manager.onCompleted("{\"status\":{\"code\":10001,\"msg\":\"a\"}}");
        manager.onCompleted("{\"status\":{\"code\":10005,\"msg\":\"b\"}}");
        manager.onCompleted("{\"status\":{\"code\":10008,\"msg\":\"c\"}}");
        manager.onCompleted("{\"status\":{\"code\":99,\"msg\":\"d\"}}");
        manager.onCompleted("not json");
        manager.onFailed(0, null);
        assertEquals("月亮;4011a;4013b;4018c;4012d;4012;4012识别失败;", heard.toString());
    }
}
