package com.tortavio.message.maintab;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.tortavio.context.KTVApplication;
import com.tortavio.db.UserMessageOpenHelper;
import com.tortavio.message.models.TopicType;
import com.tortavio.message.models.UserTopic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * The topics (conversations) of the message list, kept in the user's message database. Each change
 * is saved and the whole list emitted again, pinned topics first, then the newest.
 */
public class MessageObservable {
    private static final MessageObservable instance = new MessageObservable();

    private final BehaviorSubject<List<UserTopic>> topics = BehaviorSubject.create();

    private MessageObservable() {
    }

    public static MessageObservable getInstance() {
        return instance;
    }

    private static RuntimeExceptionDao<UserTopic, Long> dao() {
        return UserMessageOpenHelper.getHelper(KTVApplication.getApplicationContext()).getUserTopicDao();
    }

    /**
     * The topic list now and after each change; every subscriber gets its own copy of the list.
     */
    public Observable<List<UserTopic>> getTopics() {
        if (!topics.hasValue()) {
            refresh();
        }
        return topics.map(new Func1<List<UserTopic>, List<UserTopic>>() {
            @Override
            public List<UserTopic> call(List<UserTopic> userTopics) {
                return new ArrayList<UserTopic>(userTopics);
            }
        });
    }

    /** Reads the topics again and emits them. */
    public void refresh() {
        try {
            topics.onNext(dao().queryBuilder().orderBy("istop", false).orderBy("id", false).query());
        } catch (SQLException e) {
            topics.onNext(new ArrayList<UserTopic>());
        }
    }

    /** Keeps a topic that arrived; one of the same type and target is replaced. */
    public void saveTopic(UserTopic topic) {
        for (UserTopic old : find(topic.getType(), topic.getTargetid())) {
            dao().delete(old);
        }
        dao().create(topic);
        refresh();
    }

    public void setTopicBlocked(UserTopic topic, int isBlocked) {
        topic.setIsSilice(isBlocked);
        dao().update(topic);
        refresh();
    }

    /** Sets the blocked flag of the stored topics of this type and target. */
    public void updateTopicBlocked(TopicType type, String targetid, int isBlocked) {
        for (UserTopic topic : find(type, targetid)) {
            topic.setIsSilice(isBlocked);
            dao().update(topic);
        }
        refresh();
    }

    public void markRead(UserTopic topic) {
        topic.setUnreadCount(0);
        dao().update(topic);
        refresh();
    }

    public void deleteTopic(UserTopic topic) {
        dao().delete(topic);
        refresh();
    }

    private static List<UserTopic> find(TopicType type, String targetid) {
        try {
            return dao().queryBuilder().where().eq("type", type).and().eq("targetid", targetid).query();
        } catch (SQLException e) {
            return new ArrayList<UserTopic>();
        }
    }
}
