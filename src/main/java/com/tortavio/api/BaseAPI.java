package com.tortavio.api;

import com.android.volley.error.VolleyError;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.ApiWorkCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.base.RequeuePolicy;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.net.HttpManager;
import com.tortavio.net.IRequestTag;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Base of every area API: the URLs of the main service, the callbacks that carry a reply to an Rx
 * subscriber, and the common settings (requestConfig: the signed-in user's id and token) put on
 * requests.
 */
public class BaseAPI {
    private static final String API_HOST = "http://api.karaoke.example";
    private static final String SECURE_HOST = "https://secure.karaoke.example";

    /** Adds the signed-in user's curuserid and token; adds nothing when nobody is signed in. */
    protected GsonRequest.RequestConfig requestConfig = new GsonRequest.RequestConfig() {
        @Override
        public void apply(GsonRequest<?> request) {
            KTVUser user = UserSessionManager.getCurrentUser();
            if (user != null && user.getUserid() > 0) {
                request.addParam("curuserid", user.getUserid());
                request.addParam("token", user.getToken());
            }
        }
    };

    /** Sends failed requests again when set; RequestFactory puts it on every request it makes. */
    protected RequeuePolicy requeuePolicy;

    /** The URL of an action on the main service (/ktvbox.php). */
    protected String buildActionUrl(String action) {
        return getActionUrl(action);
    }

    public String getActionUrl(String action) {
        return UrlBuilder.buildUrl(API_HOST, "/ktvbox.php", action);
    }

    /** The URL of an action on the https service for passwords, payments and sign-in. */
    public String getSecureActionUrl(String action) {
        return UrlBuilder.buildUrl(SECURE_HOST, "/ktvboxs.php", action);
    }

    /** The URL of a registration action (over https, as it carries phone numbers and codes). */
    public String getRegisterUrl(String action) {
        return UrlBuilder.buildUrl(SECURE_HOST, "/ktvboxs.php", action);
    }

    /**
     * The common params as a query string to append to a URL ("&platform=android&..."), with the
     * signed-in user's curuserid and token.
     */
    public String getCommonParams() {
        GsonRequest<Object> request = new GsonRequest<>("", null, null).applyDefaults().applyConfig(requestConfig);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : request.getParamsMap().entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(android.net.Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    /** Applies requestConfig to the request; the area APIs call it once the params are set. */
    protected GsonRequest setupRequest(GsonRequest request) {
        return request.applyConfig(requestConfig);
    }

    /**
     * A callback that hands the reply to subscriber: onNext then onCompleted, or onError. With
     * forMainThread the events arrive on the main thread.
     */
    public static <T> ApiWorkCallback<T> createCallback(Subscriber<? super T> subscriber, boolean forMainThread) {
        return new ApiWorkCallback<T>(subscriber, forMainThread);
    }

    public static <T> ApiWorkCallback<T> createCallback(Subscriber<? super T> subscriber) {
        return createCallback(subscriber, true);
    }

    /**
     * An ApiCallback that hands the reply to subscriber: onNext then onCompleted, or onError.
     */
    public static <T> ApiCallback<T> toApiCallback(final Subscriber<? super T> subscriber) {
        return new ApiCallback<T>() {
            @Override
            public void handleResult(T result, VolleyError error) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (error != null) {
                    subscriber.onError(error);
                } else {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        };
    }

    /**
     * A cold Observable: each subscription sends a GET of url with params, parsed as type, with the
     * cache settings of the first strategy (none: no cache).
     */
    public <T> Observable<T> requestObservable(final String url, final Map<String, ?> params, final Type type,
                                               final CacheStrategy... strategies) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, type, createCallback(subscriber)).addParams(params);
                CacheStrategy strategy = strategies != null && strategies.length > 0 ? strategies[0] : null;
                if (strategy == null) {
                    request.setNoCache();
                } else {
                    strategy.applyTo(request);
                }
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<T>(subscriber));
            }
        });
    }

    /** As above, with no cache; forMainThread as in createCallback. */
    public <T> Observable<T> requestObservable(final String url, final Map<String, ?> params, final Type type,
                                               final boolean forMainThread) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, type, createCallback(subscriber, forMainThread))
                        .addParams(params).setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<T>(subscriber));
            }
        });
    }

    /**
     * The tag of a request made for an Rx subscriber: when the subscriber unsubscribes, the
     * requests queued under this tag are cancelled.
     */
    public static class RequestSubscription<T> implements IRequestTag {
        private final Subscriber<? super T> subscriber;

        public RequestSubscription(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
            if (subscriber != null) {
                final RequestSubscription<T> tag = this;
                subscriber.add(new Subscription() {
                    private volatile boolean unsubscribed;

                    @Override
                    public void unsubscribe() {
                        unsubscribed = true;
                        HttpManager.cancelRequest(tag);
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return unsubscribed;
                    }
                });
            }
        }

        public Subscriber<? super T> getSubscriber() {
            return subscriber;
        }
    }

    /**
     * How a request uses the cache: whether a stored reply may answer it, for how long a reply
     * stays fresh, and whether to ask the server even when a fresh reply is stored.
     */
    public static class CacheStrategy {
        private final boolean useCache;
        private final long expireTime;
        private final boolean forceRefresh;

        private CacheStrategy(Builder builder) {
            this.useCache = builder.useCache;
            this.expireTime = builder.expireTime;
            this.forceRefresh = builder.forceRefresh;
        }

        void applyTo(GsonRequest request) {
            if (useCache || expireTime > 0) {
                request.setCacheTime(expireTime).setForceRefresh(forceRefresh);
            } else {
                request.setNoCache();
            }
        }

        public static class Builder {
            private boolean useCache;
            private long expireTime;
            private boolean forceRefresh;

            public Builder setUseCache(boolean useCache) {
                this.useCache = useCache;
                return this;
            }

            public Builder setExpireTime(long expireTime) {
                this.expireTime = expireTime;
                return this;
            }

            public Builder setForceRefresh(boolean forceRefresh) {
                this.forceRefresh = forceRefresh;
                return this;
            }

            public CacheStrategy build() {
                return new CacheStrategy(this);
            }
        }
    }
}
