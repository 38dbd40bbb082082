/*
 * Supplies the paged message-topic list: each load subscribes the list's subscriber to the shared
 * MessageObservable topic stream and puts a header placeholder topic at its front. The item
 * actions pass block, read, delete and pin changes to the same MessageObservable, while
 * requestTopicBlocked first asks the server and updates local state on success. Which actions a
 * topic allows depends on its type: business entrances can be blocked but not deleted, aggregation
 * entrances can only be deleted when isOfficialAggregation holds, and buildPopMenu offers menus
 * that follow the same split.
 */
package com.tortavio.message.maintab;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;

import com.tortavio.api.API;
import com.tortavio.common.list.page.BasePageListPresenter;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.message.models.TopicType;
import com.tortavio.message.models.UserTopic;
import com.tortavio.widget.MessagePopMenu;
import com.rx.KTVSubscriber;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class MessageListPresenter extends BasePageListPresenter<UserTopic> {
    private Subscription dataSubscription;

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected Subscription createSubscription(int pageNum, final int pageSize, Subscriber subscriber) {
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }

        dataSubscription = MessageObservable.getInstance().getTopics().doOnNext(new Action1<List<UserTopic>>() {

            @Override
            public void call(List<UserTopic> userTopics) {
                ensureHeaderTopic(userTopics);
            }

            // Adds a topic with target id "-1" at index 0 of a non-empty list whose first topic
            // isn't already one, so [A, B] becomes [header, A, B] and a list already headed by it
            // is left alone; an empty list gets no header. The list from the stream is changed in
            // place.
            public void ensureHeaderTopic(List<UserTopic> userTopics) {
                if (ObjUtil.isNotEmpty(userTopics) && !ObjUtil.isEqual(userTopics.get(0).getTargetid(), "-1")){
                    UserTopic headerTopic = new UserTopic();
                    headerTopic.setTargetid("-1");
                    userTopics.add(0,headerTopic);
                }
            }
        }).subscribe(subscriber);

        return dataSubscription;
    }


    /**
     * Reloads only when the earlier subscription has ended, then always asks MessageObservable to
     * refresh.
     */
    void resume() {
        if (dataSubscription != null && dataSubscription.isUnsubscribed()) {
            reload();
        }
        MessageObservable.getInstance().refresh();
    }

    void reloadData() {
        reload();
    }


    @Override
    public void onRefresh() {
        reload();
    }

// ---------------------------------- list item actions --------------------------

    public void setTopicBlocked(UserTopic topic, @IntRange(from = 0, to = 1) int isBlocked) {
        MessageObservable.getInstance().setTopicBlocked(topic, isBlocked);
    }

    public void markEntranceRead(UserTopic topic) {
        if (topic.getType() == TopicType.NOTICE_BIZ_ENTRANCE) {
            MessageObservable.getInstance().markRead(topic);
        }
    }

    /**
     * Only business entrances go to the server; local block state changes only after the call
     * succeeds, and the subscription is kept in the inherited subscriptions collection.
     */
    public void requestTopicBlocked(final UserTopic topic, @IntRange(from = 0, to = 1) final int isBlocked) {
        if (topic.getType() == TopicType.NOTICE_BIZ_ENTRANCE) {
            Subscription subscription = API.getInstance().getUserApi().silenceNotice(0, topic.getTargetid(), isBlocked).subscribe(new KTVSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    MessageObservable.getInstance().updateTopicBlocked(topic.getType(), topic.getTargetid(), isBlocked);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            subscriptions.add(subscription);
        }
    }

    public void deleteTopic(UserTopic topic) {
        // By precedence this reads (not a business entrance and not an aggregation entrance) or an
        // official aggregation: a topic of another type or an aggregation with target id "10001"
        // is deleted, while a business entrance never is.
        if (!(topic.getType() == TopicType.NOTICE_BIZ_ENTRANCE)
                && !(topic.getType() == TopicType.NOTICE_AGGREGATION_ENTRANCE) || isOfficialAggregation(topic)) {
            MessageObservable.getInstance().deleteTopic(topic);
        }


    }

    public MessagePopMenu buildPopMenu(RecyclerView.ViewHolder viewHolder, UserTopic topic) {
        Context context = viewHolder.itemView.getContext();
        // The labels are Chinese for unblock or block, unpin or pin, and delete, each chosen from
        // the topic's current flag, where 1 means set.
        final boolean isBlocked = topic.getIsSilice() == 1;
        final boolean isTop = topic.getIsTop() == 1;
        TopicType type = topic.getType();
        MessagePopMenu result;
        if (type == TopicType.NOTICE_BIZ_ENTRANCE) {
            result = new MessagePopMenu(context, topic)
                    .addBlockItem(isBlocked ? "取消屏蔽" : "屏蔽")
                    .addTopItem(isTop ? "取消置顶" : "置顶");
        } else if (type == TopicType.NOTICE_AGGREGATION_ENTRANCE && !isOfficialAggregation(topic)) {
            result = new MessagePopMenu(context, topic)
                    .addTopItem(isTop ? "取消置顶" : "置顶");
        } else {
            result = new MessagePopMenu(context, topic)
                    .addDeleteItem("删除")
                    .addTopItem(isTop ? "取消置顶" : "置顶");
        }
        return result;
    }

    public static boolean isOfficialAggregation(UserTopic topic) {
        return topic.getType() == TopicType.NOTICE_AGGREGATION_ENTRANCE && ObjUtil.isEqual(topic.getTargetid(), "10001");
    }
}
