/*
 * Messaging client that owns MQTT, ZMQ, update and cache processors, which startProcessors creates
 * and starts together. Public send, subscribe and request calls turn into numeric command codes
 * with a payload, passed to the MQTT or ZMQ processor's dispatch. Results come back through
 * handleMessage2, which casts the payload for its type code and calls the listener.
 * startProcessors must run before any send or dispatch method, because the processor fields are
 * null until then.
 */
package com.tortavio.im;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import com.tortavio.context.KTVApplication;
import com.tortavio.event.ChatErrorEvent;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.message.models.BaseMessage;
import com.tortavio.message.models.TopicMessage;
import com.tortavio.message.models.ZMQRequest;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class TortavioIM {

    private final Context context;

    private MqttProcessor mqttProcessor;

    private ZmqProcessor zmqProcessor;

    private UpdateMessageProcessor updateProcessor;

    private CacheProcessor cacheProcessor;

    /**
     * Unsubscribed in stopProcessors if one is held and still active.
     */
    private Subscription subscription;

    /**
     * Left null until setListener is called. handleMessage2 then skips every callback.
     */
    private TortavioIMListener listener;

    TortavioIM(Context context) {
        this.context = context;
    }

    /**
     * All four are created before any is started, so each start can reach the others through this
     * client.
     */
    void startProcessors() {
        mqttProcessor = new MqttProcessor(this);

        zmqProcessor = new ZmqProcessor(this);

        updateProcessor = new UpdateMessageProcessor(this);

        cacheProcessor = new CacheProcessor(this);

        mqttProcessor.start();
        zmqProcessor.start();
        updateProcessor.start();
        cacheProcessor.start();
    }

    /**
     * Stops the processors in the same order they were started.
     */
    void stopProcessors() {
        mqttProcessor.stop();
        zmqProcessor.stop();
        updateProcessor.stop();
        cacheProcessor.stop();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    Context getContext() {
        return context;
    }

    ZmqProcessor getZmqProcessor() {
        return zmqProcessor;
    }

    void onStatus(int statusCode, String statusDes) {

    }

    public void sendChatMessage(String chatContent) {
        // Does nothing when no user is logged in.
        if (UserSessionManager.isAleadyLogin()) {
            KTVUser ktvUser = UserSessionManager.getCurrentUser();
            // Payload order is user id, token, chat content, sent with code 1.
            String data[] = {String.valueOf(ktvUser.getUserid()), ktvUser.getToken(), chatContent};
            mqttProcessor.dispatch(1, data);
        }
    }

    public void requestOnline() {
        mqttProcessor.dispatch(2, null);
    }

    public void requestOffline() {
        mqttProcessor.dispatch(3, null);
    }

    public void subscribeGroup(String[] groupIds) {
        // Subscribe uses code 7 and unsubscribe uses code 5, both with the group id array as
        // payload.
        mqttProcessor.dispatch(7, groupIds);
    }

    public void unsubscribeGroup(String[] groupIds) {
        mqttProcessor.dispatch(5, groupIds);
    }

    public void sendZmqRequest(ZMQRequest zmqRequest) {
        // Every ZMQ request, including the delete built in deleteMessage, goes through code 19.
        zmqProcessor.dispatch(19, zmqRequest);
    }

    public void setListener(TortavioIMListener listener) {
        this.listener = listener;
    }

    public void sendMessage(String groupId, String data, long messageId) {

        // The group id and data go in an array paired with the message id, sent as code 20.
        String[] strArr = {groupId, data};
        Pair<String[], Long> pair = new Pair<String[], Long>(strArr,messageId);
        zmqProcessor.dispatch(20, pair);

    }

    void forwardMessage(String address, String data, long msgId) {
        String[] strArr = new String[2];
        strArr[0] = address;
        strArr[1] = data;
        Pair<String[], Long> pair = new Pair<>(strArr, msgId);
        // Calls the processor's sendMessage directly instead of dispatch.
        zmqProcessor.sendMessage(address,data,msgId);
    }

    /**
     * Only the MQTT and ZMQ processors are released; the update and cache processors are not.
     */
    public void release() {
        mqttProcessor.release();
        zmqProcessor.release();
    }

    void dispatchUpdate(int type, Object data) {
        updateProcessor.dispatch(type, data);
    }

    void dispatchZmq(int type, Object data) {
        zmqProcessor.dispatch(type, data);
    }

    void dispatchMqtt(int type, Object data) {
        mqttProcessor.dispatch(type, data);
    }

    /**
     * Observable.create with no scheduler runs call() during subscribe, so the listener is called
     * on the caller's thread before this returns. An exception thrown while handling goes to
     * onError below, which logs it.
     */
    public void handleMessage2(final int type, final Object data) {

        Observable.create(
                new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        // The raw Subscriber is cast so handleEvent can call onNext and
                        // onCompleted.
                        handleEvent((Subscriber<? super Object>) o);
                    }

                    public void handleEvent(Subscriber<? super Object> subscriber) {
                        // currentThreadTimeMillis counts time this thread has spent running, not
                        // elapsed wall time.
                        long startTime = SystemClock.currentThreadTimeMillis();

                        switch (type) {
                            case 2: {
                                // Type 2 carries a ChatErrorEvent. A payload of another type
                                // throws ClassCastException, which reaches onError.
                                ChatErrorEvent chatErrorEvent = (ChatErrorEvent)data;
                                if(chatErrorEvent != null && listener != null){
                                    listener.onNotice(chatErrorEvent.getTitle(), chatErrorEvent.getSendTime(), chatErrorEvent.getErrorDes(), chatErrorEvent.getUrl());
                                }
                                break;
                            }
                            case 3:
                            case 4: {
                                // Types 3 and 4 carry a pair of [groupId, topicId] and the message
                                // list. Type 3 is a first history load and type 4 loads more.
                                Pair<String[],List<TopicMessage>> result = (Pair<String[],List<TopicMessage>>)data;
                                if(result != null && listener != null) {
                                    KTVLog.debug("IM_TAG", "EventHandler request back...");
                                    String[] msgGroups = result.first;
                                    if (type == 3) {
                                        listener.onHistoryLoaded(msgGroups[0],msgGroups[1],result.second);
                                    } else {
                                        listener.onMoreHistoryLoaded(msgGroups[0],msgGroups[1],result.second);
                                    }
                                }
                                break;
                            }
                            case 5: {
                                // Type 5 carries a pair of [groupId, topicId] and the acknowledged
                                // message id.
                                Pair<String[],Long> result = (Pair<String[],Long>)data;
                                if(result != null && listener != null) {
                                    String[] info = result.first;
                                    listener.onMessageReceipt(info[0], info[1], result.second);
                                }
                                break;
                            }
                            case 6:
                            case 7: {

                                // Types 6 and 7 share one payload: a topic id paired with one
                                // message.
                                Pair<String,TopicMessage> result = (Pair<String, TopicMessage>) data;
                                if(result != null && listener != null){
                                    listener.onTopicMessage(result.first, result.second);
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        long endTime = SystemClock.currentThreadTimeMillis();
                        KTVLog.debug("TortavioIM handleMessage(). it cost time : " + (endTime - startTime));

                        // The null item and completion only end the stream; the subscriber below
                        // ignores both.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KTVLog.debug("IM_TAG", "TortavioIM handleMessage() failed for type " + type + ": " + e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    public void deleteMessage(String uniqueId, boolean isOffLineMsg) {
        // Offline messages keep id 0. Otherwise the id comes from the ZMQ processor's record for
        // this unique id.
        long msgId = 0;
        if(!isOffLineMsg) {
            msgId = zmqProcessor.getMessageId(uniqueId);
        }

        // Builds a "delete" action with flag "0" for this unique id and message id.
        BaseMessage samsgRequest = new ZmqMessageBuilder()
                .setAction("delete")
                .setFlag("0")
                .setUniqueId(uniqueId)
                .setMessageId(msgId)
                .build();
        ZMQRequest sgZmqRequest = new ZMQRequest();
        // The target is a TCP address made of the server config's group ZMQ host and port 5555.
        sgZmqRequest.setUrl("tcp://" + KTVApplication.mServerConfig.getGroupzmqhost() + ":5555");
        sgZmqRequest.setZmqMessage(samsgRequest);
        sendZmqRequest(sgZmqRequest);
    }
}
