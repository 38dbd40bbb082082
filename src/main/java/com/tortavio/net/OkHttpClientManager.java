/*
 * Supplies OkHttp clients with a 5 s connect timeout, a 60 s read timeout, URL rewriting and an
 * in-memory cookie jar keyed by host. The logging client is cached in client. A client without
 * logging is built fresh on every request for one. A separate Glide client adds a Glide URL
 * interceptor. All clients read and write the same cookieStore, so cookies received through one
 * client are sent by the others to the same host.
 */
package com.tortavio.net;

import com.android.volley.toolbox.http.GlideUrlInterceptor;
import com.android.volley.toolbox.http.OkHttpStack;
import com.tortavio.changbalog.TrafficLogHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpClientManager {
	private static OkHttpClient client;

	/**
	 * Shared by the default and Glide clients. Each save replaces the whole list under the key
	 * from url.host().
	 */
	private final static ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>(); //模拟okhttp的cookies管理

	private static OkHttpClient glideClient;

	public  static OkHttpClient getDefaultClient() {
		return getClient(true);
	}

	public static OkHttpClient getClient(boolean useLogInterceptor) {
		// The cached client is reused only when useLogInterceptor is true. Passing false always
		// builds a new client without the log interceptor and leaves the cached one in place.
		if(client == null || !useLogInterceptor){
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			if (useLogInterceptor) {
				// As a network interceptor, it sees each exchange on the network and not responses
				// that OkHttp serves from its cache.
				builder.addNetworkInterceptor(TrafficLogHelper.getInstance().getNetworkInterceptor());
			}
			OkHttpClient built = builder
					.connectTimeout(5000, TimeUnit.MILLISECONDS)
					.readTimeout(60000, TimeUnit.MILLISECONDS)
					.addInterceptor(OkHttpStack.urlRewriteInterceptor())
					.cookieJar(new CookieJar() {
						@Override
						public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
							cookieStore.put(url.host(), cookies);
						}

						@Override
						public List<Cookie> loadForRequest(HttpUrl url) {
							List<Cookie> cookies = cookieStore.get(url.host());
							// When a host has no stored cookies this returns an empty list,
							// because OkHttp expects a non-null list from loadForRequest.
							return cookies != null ? cookies : Collections.<Cookie>emptyList();
						}
					})
					.build();
			if (!useLogInterceptor) {
				return built;
			}
			client = built;
		}

		return client;
	}

	public static OkHttpClient getGlideClient() {
		if(glideClient == null){
			// Built on the first call. GlideUrlInterceptor is added before the URL rewrite
			// interceptor, so it handles each request first.
			glideClient = new OkHttpClient.Builder()
					.addInterceptor(new GlideUrlInterceptor())
					.addNetworkInterceptor(TrafficLogHelper.getInstance().getNetworkInterceptor())
					.connectTimeout(5000, TimeUnit.MILLISECONDS)
					.readTimeout(60000, TimeUnit.MILLISECONDS)
					.addInterceptor(OkHttpStack.urlRewriteInterceptor())
					.cookieJar(new CookieJar() {
						@Override
						public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
							cookieStore.put(url.host(), cookies);
						}

						@Override
						public List<Cookie> loadForRequest(HttpUrl url) {
							List<Cookie> cookies = cookieStore.get(url.host());
							// This reads the same map as the default client's jar, so both clients
							// send the same cookies to a host.
							return cookies != null ? cookies : Collections.<Cookie>emptyList();
						}
					})
					.build();
		}

		return glideClient;
	}
}
