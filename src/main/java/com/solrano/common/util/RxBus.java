/*
 * Tag-based publish/subscribe bus. Each subscribe call creates a new PublishSubject and adds it to
 * the list stored under its tag; post sends a message to every subject under that tag, and
 * unregister removes the subject subscribe returned and drops the tag once its list is empty.
 * Messages are not stored, so a subscriber only sees posts made after it subscribed.
 */
package com.solrano.common.util;

import android.support.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RxBus 单例，提供基于 RxJava 的消息订阅与发布功能
 */
public class RxBus {

    private static volatile RxBus instance;
    /**
     * Maps each tag to its live subjects; CopyOnWriteArrayList lets posts iterate while other
     * threads add or remove subjects.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectsByTag = new ConcurrentHashMap<>();

    private RxBus() {}

    /**
     * 获取 RxBus 单例
     *
     * @return RxBus 实例
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 订阅
     *
     * @param tag tag
     * @param <T> 消息类型
     */
    public <T> Observable<T> subscribe(@NonNull String tag) {
        // putIfAbsent resolves a race: if another thread stored a list first, that list is used
        // and the one created here is dropped, so a tag never ends up with two lists.
        List<Subject> subjectList = subjectsByTag.get(tag);
        if (subjectList == null) {
            List<Subject> created = new CopyOnWriteArrayList<>();
            subjectList = subjectsByTag.putIfAbsent(tag, created);
            if (subjectList == null) {
                subjectList = created;
            }
        }
        // A separate subject per caller lets each subscriber be removed on its own without
        // affecting the others on the same tag.
        Subject<T> subject = PublishSubject.create();
        subject.toFlowable(BackpressureStrategy.BUFFER);
        subjectList.add(subject);
        return subject;
    }

    /**
     * 取消订阅
     *
     * @param tag tag
     * @param observable 参数 那边subscribe返回的
     * @param <T> 消息类型
     */
    public <T> void unregister(@NonNull String tag, @NonNull Observable observable) {
        // The observable must be the exact object that subscribe returned, since removal matches
        // that subject in the list.
        List<Subject> subjectList = subjectsByTag.get(tag);
        if (subjectList != null) {
            subjectList.remove(observable);

            // Removing an empty list keeps the map from filling with tags that have no
            // subscribers.
            if (subjectList.isEmpty()) {
                subjectsByTag.remove(tag);
            }
        }
    }

    /**
     * 发布消息
     *
     * @param tag tag
     * @param content 消息内容
     */
    public <T> void post(@NonNull String tag, Object content) {
        // Null content is dropped, since RxJava subjects reject null items.
        if(content == null) {
            return;
        }
        List<Subject> subjectList = subjectsByTag.get(tag);
        // With no list, or an empty one, for the tag, the post is silently lost.
        if (subjectList != null && !subjectList.isEmpty()) {
            // 将 subjects 拷贝一份，防止在同步过程中添加或者删除
            for (Object subject : new ArrayList<>(subjectList)) {
                ((Subject<Object>) subject).onNext(content);
            }
        }
    }

}
