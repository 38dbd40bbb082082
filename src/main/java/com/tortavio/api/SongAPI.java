/*
 * Builds and queues HTTP requests for song search, song lists, duets, recommendations, rankings,
 * trends, ringtones, song import and statistics, and each method pairs one endpoint name with its
 * parameters and a cache setting. Three URL builders cover two scripts on the plain-HTTP host and
 * one on the HTTPS gateway, and several methods call UrlBuilder.buildUrl inline with the same host
 * and script arguments. Callback-style methods hand the finished request and the caller's tag
 * straight to HttpManager.addRequest. Observable-style methods do nothing until they are
 * subscribed to; they then build the request with a callback from createCallback and tag it with a
 * RequestSubscription that wraps the subscriber. The only per-instance state is the flag that
 * limits startStats to one send.
 */
package com.tortavio.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.models.Artist;
import com.tortavio.models.Channel;
import com.tortavio.models.ChorusSong;
import com.tortavio.models.CompletePublishReportInfo;
import com.tortavio.models.HotRingTone;
import com.tortavio.models.LocalMusicPlayTips;
import com.tortavio.models.MixSong;
import com.tortavio.models.MixTypeSong;
import com.tortavio.models.ResultBean;
import com.tortavio.models.Song;
import com.tortavio.models.TVUserWork;
import com.tortavio.models.UserWork;
import com.tortavio.module.ordersong.SearchBarHintContent;
import com.tortavio.module.ordersong.entity.RecommendGridItemInfo;
import com.tortavio.module.ordersong.tab.SongListModel;
import com.tortavio.module.searchbar.record.entity.SearchHotWordInfo;
import com.tortavio.module.searchbar.search.magic.MagicInfo;
import com.tortavio.module.searchbar.search.synthesize.SynthesizeSearch;
import com.tortavio.module.songlib.SingerPageInfo;
import com.tortavio.module.songlib.lyricist.list.LrcTag;
import com.tortavio.module.songlib.lyricist.lyricistdetail.LyricSong;
import com.tortavio.module.songlib.model.ArtistRelatedCompetition;
import com.tortavio.module.songlib.model.SongCategoryBean;
import com.tortavio.module.songlib.model.SongTag;
import com.tortavio.module.statistics.SongStatsParams;
import com.tortavio.module.statistics.SonglibStatistics;
import com.tortavio.module.trend.model.TrendInfo;
import com.tortavio.module.trend.model.TrendListInfo;
import com.tortavio.net.HttpManager;
import com.tortavio.songlib.model.ArtistAndTagList;
import com.tortavio.songlib.model.CategoryInfo;
import com.tortavio.songlib.model.GiftRankList;
import com.tortavio.songlib.model.ImportSongResult;
import com.tortavio.songlib.model.PrepareImportSongResult;
import com.tortavio.songlib.model.RecommendDuetList;
import com.tortavio.songlib.model.RecommendWorkList;
import com.tortavio.songlib.model.SongInfoLiveModel;
import com.tortavio.songlib.model.SongTagArtist;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Inherited helpers such as setupRequest, createCallback and requestObservable are not declared
 * here. The only field is statsStarted, so each SongAPI instance tracks its own stats start and
 * two instances would each send one.
 */
public class SongAPI extends BaseAPI {
	/**
	 * Becomes true in startStats right after its request is queued, and nothing in this class
	 * resets it, so it stays true for the life of the instance.
	 */
	private boolean statsStarted;

	/**
	 * Puts the method name behind the api.php script on the HTTPS gateway. Dotted names such as
	 * "song.song.getsong2" and "search.search.searchhot" go through this builder.
	 */
	protected String buildApiUrl(String method) {
		return UrlBuilder.buildUrl("https://gateway.ktvapp.example", "/api.php", method);
	}

	/**
	 * Same call shape as buildApiUrl, but it targets the ktvboxmp.php script on the plain-HTTP
	 * host. Most of the search, tag and wish endpoints in this class use it.
	 */
	protected String buildKtvBoxMpUrl(String method) {
		return UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvboxmp.php",
				method);
	}

	/**
	 * Private builder for the ktvbox.php script. Many methods below pass the same host and script
	 * to UrlBuilder.buildUrl inline, which gives the same URL as long as those literal arguments
	 * stay equal to the ones here.
	 */
	private String buildKtvBoxUrl(String method) {
		return UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php",
				method);
	}

	/**
	 * Sends the stats start request at most once per instance. The first call queues it and sets
	 * the flag, and any later call returns at once. The flag is set as soon as the request is
	 * queued, whatever its outcome, so calling again does not resend a request that failed.
	 */
	public void startStats(Object tag) {
		if (statsStarted) {
			return;
		}
		String url = buildKtvBoxMpUrl("startchangbastats");
		// The callback argument is null, so no response is delivered from here. setNoCache keeps
		// the request from being answered from cache.
		GsonRequest startTortavioStatsRequest = RequestFactory.getInstance()
				.getRequestType(url, Object.class, null).setNoCache();
		// setupRequest receives the fully built request before it is queued, the same order that
		// reportSongStatistics keeps.
		setupRequest(startTortavioStatsRequest);
		HttpManager.addRequest(startTortavioStatsRequest, tag);
		statsStarted = true;
	}

	/**
	 * Marked deprecated. searchSongsByNameList calls the same searchSongsByName endpoint with the
	 * same name, start and type parameters, but it is typed List and tags the request with a
	 * RequestSubscription instead of the caller's tag.
	 */
	@Deprecated
	public Observable<ArrayList<Song>> searchSongsByName(final Object tag,
			final String name, final int start, final int type) {
		// Observable.create defers all work: no request is built or sent until something
		// subscribes, and each subscription builds and queues its own request. The raw OnSubscribe
		// hands call an Object, which is then cast to the Subscriber type.
		return Observable.create(new Observable.OnSubscribe() {

			// A field of the anonymous OnSubscribe, so it is computed once when the Observable is
			// created and shared by every subscription. Methods that build the URL inside
			// subscribe recompute it for each subscription.
			String url = buildKtvBoxMpUrl("searchSongsByName");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArrayList<Song>>) o);
			}

			public void subscribe(Subscriber<? super ArrayList<Song>> subscriber) {
				// The cache time is 5 * 1000 = 5000. setSmartCache is chained after setCacheTime,
				// and the name, start and type parameters are added first.
				GsonRequest search = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<ArrayList<Song>>() {
								}.getType(), createCallback(subscriber)).addParam("name", name)
						.addObjectParam("start", start).addObjectParam("type", type).setCacheTime(5 * 1000).setSmartCache();
				// Uses the caller's tag rather than a RequestSubscription, so this request is
				// grouped with whatever else the caller queued under that tag instead of being
				// tied to one subscriber.
				HttpManager.addRequest(search, tag);
			}
		});
	}

	/**
	 * Reports a pair of works, sending workid and targetworkid as object parameters. The
	 * Observable is typed only as Object, so subscribers get whatever the createCallback callback
	 * passes on.
	 */
	public Observable<Object> reportPkUserWork(final int workId,
			final int targetWorkId) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super Object>) o);
			}

			public void subscribe(Subscriber<? super Object> subscriber) {
				// Built inside subscribe, so the URL is recomputed on every subscription. Either
				// way the endpoint string is constant, so the result is the same.
				String url = buildKtvBoxUrl("reportpkuserwork");
				Request request = RequestFactory.getInstance()
						.getRequestClass(url, Object.class, createCallback(subscriber))
						.addObjectParam("workid", workId).addObjectParam("targetworkid", targetWorkId)
						.setCacheTime(5 * 1000).setSmartCache();
				// The RequestSubscription wraps this subscriber and is passed as the request's
				// tag, which ties the queued request to this single subscription rather than to a
				// caller-chosen tag.
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Pages the karaoke list by start and num with no caching. createCallback receives false as a
	 * second argument here, which only this method and searchSongSuggestions do in this class.
	 */
	public Observable<List<MixSong>> getKaraokeList(final int start,
			final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<MixSong>>) o);
			}

			public void subscribe(Subscriber<? super List<MixSong>> subscriber) {
				String url = buildKtvBoxUrl("getkaraokelist");
				Request request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<List<MixSong>>() {
								}.getType(), createCallback(subscriber, false))
						.addObjectParam("start", start).addObjectParam("num", num).setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * List-typed name search on the same endpoint and with the same 5000 cache as the deprecated
	 * searchSongsByName. Its URL field is fixed when the Observable is created.
	 */
	public Observable<List<Song>> searchSongsByNameList(final String name,
			final int start, final int type) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchSongsByName");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest search = RequestFactory.getInstance()
						.getRequestType(url, new TypeToken<List<Song>>() {
						}.getType(), createCallback(subscriber)).addParam("name", name)
						.addObjectParam("start", start).addObjectParam("type", type).setCacheTime(5 * 1000).setSmartCache();
				HttpManager.addRequest(search, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Despite not being deprecated, this search tags the request with the caller's Object tag. The
	 * tagName string is sent as the "tag" parameter and has nothing to do with that request tag.
	 */
	public Observable<ArrayList<Song>> searchSongsByTag(final Object tag,
			final String tagName, final int start, final int type) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchSongsByTag");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArrayList<Song>>) o);
			}

			public void subscribe(Subscriber<? super ArrayList<Song>> subscriber) {
				GsonRequest search = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<ArrayList<Song>>() {
								}.getType(), createCallback(subscriber)).addParam("tag", tagName)
						.addObjectParam("start", start).addObjectParam("type", type).setCacheTime(5 * 1000).setSmartCache();
				HttpManager.addRequest(search, tag);
			}
		});
	}

	/**
	 * Marked deprecated. searchSongsByArtistPaged calls the same searchSongsByArtist endpoint with
	 * the same parameters, returns a List, adds setSecure and tags the request by subscriber.
	 */
	@Deprecated
	public Observable<ArrayList<Song>> searchSongsByArtist(final Object tag,
			final String artist, final int start, final int type) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchSongsByArtist");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArrayList<Song>>) o);
			}

			public void subscribe(Subscriber<? super ArrayList<Song>> subscriber) {
				GsonRequest search = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<ArrayList<Song>>() {
								}.getType(), createCallback(subscriber))
						.addParam("artist", artist).addObjectParam("start", start).addObjectParam("type", type)
						.setCacheTime(5 * 1000).setSmartCache();
				HttpManager.addRequest(search, tag);
			}
		});
	}

	/**
	 * Marked deprecated. searchSongsByKeywordUni sends the same keyword, paging, type, fromsug,
	 * searchsource and first parameters, and adds uni=1, defaultsearch and setSecure.
	 */
	@Deprecated
	public Observable<ArrayList<Song>> searchSongsByKeyword(final Object tag,
			final String keyword, final boolean first, final int start,
			final int num, final int type, final int fromSug,
			final String searchSource) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchSongsByKeyword");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArrayList<Song>>) o);
			}

			public void subscribe(Subscriber<? super ArrayList<Song>> subscriber) {
				// The cache time is 30 * 1000 = 30000, six times the 5000 used by the name, tag
				// and artist searches.
				GsonRequest request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<ArrayList<Song>>() {
								}.getType(), createCallback(subscriber))
						.addParam("keyword", keyword).addObjectParam("start", start).addObjectParam("num", num)
						.addObjectParam("type", type).addObjectParam("fromsug", fromSug).setCacheTime(30 * 1000)
						.setSmartCache();
				// TextUtils.isEmpty is true for both null and "", so in either case searchsource
				// is left out rather than sent empty.
				if (!TextUtils.isEmpty(searchSource)) {
					request.addParam("searchsource", searchSource);
				}
				// first is sent only as first=1 when the flag is true. When it is false the
				// parameter is absent rather than 0, so the server never sees first=0.
				if (first) {
					request.addObjectParam("first", 1);
				}
				HttpManager.addRequest(request, tag);
			}
		});
	}

	/**
	 * Keyword suggestions, typed List<Artist>; the request deserializes into ArrayList<Artist>,
	 * which satisfies that type. Cache time 600 * 1000 = 600000 is the longest of the search
	 * calls.
	 */
	public Observable<List<Artist>> searchSongSuggestions(final String keyword) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchsongsug");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Artist>>) o);
			}

			public void subscribe(Subscriber<? super List<Artist>> subscriber) {
				GsonRequest request = RequestFactory
						.getInstance()
						.getRequestType(url,
								new TypeToken<ArrayList<Artist>>() {
								}.getType(), createCallback(subscriber, false))
						.addParam("keyword", keyword).setCacheTime(600 * 1000).setSmartCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Callback-style: there is no Observable, the caller's ApiCallback receives the parsed
	 * Channel, and the caller's tag goes to HttpManager. Cache time 1800 * 1000 = 1800000, with no
	 * smart-cache flag.
	 */
	public void getChannelDetail(Object tag, String channelId, ApiCallback apiCallback) {
		String url = buildKtvBoxMpUrl("getChannelDetail");
		Request request = RequestFactory.getInstance()
				.getRequestClass(url, Channel.class, apiCallback)
				.addParam("channelId", channelId)
				.setCacheTime(1800 * 1000);
		HttpManager.addRequest(request, tag);
	}

	public void getRecommendSummary(Object tag, String duetId, ApiCallback apiCallback) {
		// Builds the ktvbox.php URL inline, which gives the same result as buildKtvBoxUrl. The
		// fixed typekey "duetwork" goes alongside the duet id, and the response is read as a list
		// of RecommendWorkList.
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getrecommendsummary");
		Request request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<RecommendWorkList>>() {
		}.getType(), apiCallback)
				.addParam("typekey", "duetwork")
				.addParam("duetid", duetId)
				.setCacheTime(5 * 1000);

		HttpManager.addRequest(request, tag);
	}

	/**
	 * First of several recommendation pagers with one shape: a fixed recommendid, songid, start
	 * and num, no cache, and a subscriber tag. This one and getSoloFriends both send recommendid 3
	 * but differ in endpoint and result type.
	 */
	public Observable<RecommendDuetList> getDuetHotRequest(final String songId, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super RecommendDuetList>) o);
			}

			public void subscribe(Subscriber<? super RecommendDuetList> subscriber) {
				// The URL is built inline inside subscribe rather than through buildKtvBoxUrl. The
				// literal arguments match that builder, so both routes reach the same ktvbox.php
				// script.
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getduethotrequest");
				Request request = RequestFactory.getInstance().getRequestClass(url, RecommendDuetList.class, createCallback(subscriber))
						.addObjectParam("recommendid", 3)
						.addParam("songid", songId)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Same request shape as getDuetHotRequest, but it parses into RecommendWorkList instead of
	 * RecommendDuetList. Both send recommendid 3.
	 */
	public Observable<RecommendWorkList> getSoloFriends(final String songId, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super RecommendWorkList>) o);
			}

			public void subscribe(Subscriber<? super RecommendWorkList> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getsolofriends");
				Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, createCallback(subscriber))
						.addObjectParam("recommendid", 3)
						.addParam("songid", songId)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Sends recommendid 4. Otherwise it matches getSoloFriends and getSoloHistoryHot: songid,
	 * start and num, no cache, and a RecommendWorkList result.
	 */
	public Observable<RecommendWorkList> getSoloTodayHot(final String songId, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super RecommendWorkList>) o);
			}

			public void subscribe(Subscriber<? super RecommendWorkList> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getsolotodayhot");
				Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, createCallback(subscriber))
						.addObjectParam("recommendid", 4)
						.addParam("songid", songId)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Sends recommendid 5. It is the third solo pager with the identical parameter set and result
	 * type.
	 */
	public Observable<RecommendWorkList> getSoloHistoryHot(final String songId, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super RecommendWorkList>) o);
			}

			public void subscribe(Subscriber<? super RecommendWorkList> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getsolohistoryhot");
				Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, createCallback(subscriber))
						.addObjectParam("recommendid", 5)
						.addParam("songid", songId)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Uses the dotted recommend.sing.geteditwork name on ktvbox.php. The request carries only
	 * songid and no cache setting beyond setNoCache.
	 */
	public Observable<RecommendWorkList> getEditWork(final String songId, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super RecommendWorkList>) o);
			}

			public void subscribe(Subscriber<? super RecommendWorkList> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "recommend.sing.geteditwork");
				Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, createCallback(subscriber))
						.addParam("songid", songId)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * First of three callback-style duet-work pagers (friends, today hot, history hot). They
	 * differ only in endpoint and fixed recommendid (11, 12, 13), and they key on duetid where the
	 * solo pagers use songid.
	 */
	public void getDuetWorkFriends(Object tag, String duetId, int start, int num, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getduetworkfriends");
		Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, apiCallback)
				.addObjectParam("recommendid", 11)
				.addParam("duetid", duetId)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.setNoCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Sends recommendid 12, with the duetid, start and num parameters and no cache, and reads the
	 * result as RecommendWorkList.
	 */
	public void getDuetWorkTodayHot(Object tag, String duetId, int start, int num, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getduetworktodayhot");
		Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, apiCallback)
				.addObjectParam("recommendid", 12)
				.addParam("duetid", duetId)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.setNoCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Sends recommendid 13. Otherwise it is identical to getDuetWorkFriends and
	 * getDuetWorkTodayHot, and it uses the caller's tag.
	 */
	public void getDuetWorkHistoryHot(Object tag, String duetId, int start, int num, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getduetworkhistoryhot");
		Request request = RequestFactory.getInstance().getRequestClass(url, RecommendWorkList.class, apiCallback)
				.addObjectParam("recommendid", 13)
				.addParam("duetid", duetId)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.setNoCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Fetches the gift ranking for one song within an area. Both songid and area go out as string
	 * parameters with no cache, and the URL is built inline for ktvbox.php.
	 */
	public Observable<GiftRankList> getGiftRank(final String songId, final String area) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super GiftRankList>) o);
			}

			public void subscribe(Subscriber<? super GiftRankList> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "ranking.singles.getgiftrank");
				Request request = RequestFactory.getInstance().getRequestClass(url, GiftRankList.class, createCallback(subscriber))
						.addParam("songid", songId)
						.addParam("area", area)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Callback-style with a typed ApiCallback<LocalMusicPlayTips>. Both songid and duetid are
	 * string parameters, the request is not cached, and it goes to ktvboxmp.php.
	 */
	public void getLocalMusicPlayTips(Object tag, String songId, String duetId, ApiCallback<LocalMusicPlayTips> apiCallback) {
		String url = buildKtvBoxMpUrl("localmusicplaytips");
		Request request = RequestFactory.getInstance().getRequestClass(url, LocalMusicPlayTips.class, apiCallback)
				.addParam("songid", songId)
				.addParam("duetid", duetId)
				.setNoCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Callback version of the song lookup. It sends songId as an int through addObjectParam, uses
	 * a cache time of 60 * 1000 = 60000 and the secure flag, and calls the same endpoint as
	 * getSongWithSource.
	 */
	public void getSong(Object tag, int songId, String source, ApiCallback<Song> apiCallback) {
		String url = buildApiUrl("song.song.getsong2");
		Request request = RequestFactory.getInstance().getRequestClass(url, Song.class, apiCallback)
				.addObjectParam("songid", songId)
				.addParam("source", source)
				.setCacheTime(60 * 1000)
				.setSecure();
		HttpManager.addRequest(request, tag);
	}

	public Observable<Song> getSongWithSource(final String songId, final String source) {
		// Built when getSongWithSource is called, before Observable.create, so every subscription
		// to the returned Observable reuses this one URL.
		final String url = buildApiUrl("song.song.getsong2");
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super Song>) o);
			}

			public void subscribe(Subscriber<? super Song> subscriber) {
				// The createCallback callback is marked setIgnoreCache, while the request itself
				// still carries a 60000 cache time and the secure flag. Here songid is a string,
				// unlike the int in getSong.
				Request request = RequestFactory.getInstance().getRequestClass(url, Song.class, createCallback(subscriber).setIgnoreCache())
						.addParam("songid", songId)
						.addParam("source", source)
						.setCacheTime(60 * 1000)
						.setSecure();
				HttpManager.addRequest(request,  new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Replaces createCallback with a hand-written ApiCallback that forwards the parsed
	 * SongTagArtist straight to the subscriber. The request has a 5000 cache time.
	 */
	public Observable<SongTagArtist> getArtistTagList() {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SongTagArtist>) o);
			}

			public void subscribe(Subscriber<? super SongTagArtist> subscriber) {
				String url = buildApiUrl("song.song.getartisttaglist");
				//使用Request请求，直接返回结构体
				Request request = RequestFactory.getInstance().getRequestClass(url, SongTagArtist.class, new ApiCallback<SongTagArtist>() {
					@Override
					public void handleResult(SongTagArtist val, VolleyError error) {
						// Returns without touching the subscriber when it is null or already
						// unsubscribed, so a response that arrives late reaches nobody.
						if (subscriber == null || subscriber.isUnsubscribed()) {
							return;
						}
						// The subscriber receives val through onNext first. Only when error is
						// non-null does onError follow, and the callback itself never calls
						// onCompleted.
						subscriber.onNext(val);
						if (error != null) {
							subscriber.onError(error);
						}
					}
				})
						.setCacheTime(5 * 1000);
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Tag list from getsongtaglistwithopsongs. The cache time is 24 * 60 * 60 * 1000 = 86,400,000,
	 * which stays below Integer.MAX_VALUE (2,147,483,647), so the int product does not overflow.
	 */
	public Observable<ArrayList<SongTag>> getSongTagList() {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArrayList<SongTag>>) o);
			}

			public void subscribe(Subscriber<? super ArrayList<SongTag>> subscriber) {
				String url = buildKtvBoxMpUrl("getsongtaglistwithopsongs");

				Request request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<ArrayList<SongTag>>() {
						}.getType(), createCallback(subscriber))
						.setCacheTime(24 * 60 * 60 * 1000);
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * 获取歌曲标签总分类型
	 */
	public Observable<List<SongCategoryBean>> getSongTagCatas() {
		// Uses the same one-day cache product as getSongTagList, but on the getsongtagcatas
		// endpoint and parsed as List<SongCategoryBean>.
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<SongCategoryBean>>) o);
			}

			public void subscribe(Subscriber<? super List<SongCategoryBean>> subscriber) {
				String url = buildKtvBoxMpUrl("getsongtagcatas");

				Request request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<SongCategoryBean>>() {
						}.getType(), createCallback(subscriber))
						.setCacheTime(24 * 60 * 60 * 1000);
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Marked deprecated. It uses the same hand-written forwarding callback as getArtistTagList,
	 * typed ArrayList<CategoryInfo>, with a 5000 cache time on the getsongtaglist endpoint.
	 */
	@Deprecated
	public Observable<ArrayList<CategoryInfo>> getSongTagListLegacy() {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArrayList<CategoryInfo>>) o);
			}

			public void subscribe(Subscriber<? super ArrayList<CategoryInfo>> subscriber) {
				String url = buildKtvBoxMpUrl("getsongtaglist");
				// Held in a raw ApiCallback variable. Its early return for a null or unsubscribed
				// subscriber is the same as in getArtistTagList.
				ApiCallback apiCallback = new ApiCallback<ArrayList<CategoryInfo>>() {
					@Override
					public void handleResult(ArrayList<CategoryInfo> val, VolleyError error) {
						if (subscriber == null || subscriber.isUnsubscribed()) {
							return;
						}
						subscriber.onNext(val);
						if (error != null) {
							subscriber.onError(error);
						}
					}
				};
				//使用Request请求，直接返回结构体
				GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<CategoryInfo>>() {
				}.getType(), apiCallback).setCacheTime(5 * 1000);
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Here the tag argument is a string sent as the "tag" parameter, not a request tag. The
	 * request itself is tagged with a RequestSubscription.
	 */
	public Observable<ArtistAndTagList> searchArtistByTag(final String tag) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArtistAndTagList>) o);
			}

			public void subscribe(Subscriber<? super ArtistAndTagList> subscriber) {
				String url = buildKtvBoxMpUrl("searchartistbytag");
				// setShowError(false) and setIgnoreCache are chained onto the anonymous callback
				// before it is passed to getRequestType. Delivery still follows the
				// onNext-then-onError order used by getArtistTagList.
				ApiCallback<ArtistAndTagList> apiCallback = new ApiCallback<ArtistAndTagList>() {
					@Override
					public void handleResult(ArtistAndTagList val, VolleyError error) {
						if (subscriber == null || subscriber.isUnsubscribed()) {
							return;
						}
						subscriber.onNext(val);
						if (error != null) {
							subscriber.onError(error);
						}
					}
				}.setShowError(false).setIgnoreCache();
				Request request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArtistAndTagList>() {
				}.getType(), apiCallback)
						.addParam("tag", tag)
						.setCacheTime(5 * 1000);
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * getHotDuetMonth, getNewDuet and getHotDuet are callback-style pagers that differ only in
	 * endpoint name. Each reads a ChorusSong list by start and num with a 5000 cache time and the
	 * smart-cache flag.
	 */
	public void getHotDuetMonth(Object tag, int start, int num, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "gethotduetmonth");

		GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<ChorusSong>>() {
		}.getType(), apiCallback)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.setCacheTime(5 * 1000)
				.setSmartCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Same shape as getHotDuetMonth, on the getnewduet endpoint. The caller's tag groups the
	 * request.
	 */
	public void getNewDuet(Object tag, int start, int num, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getnewduet");

		GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<ChorusSong>>() {
		}.getType(), apiCallback)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.setCacheTime(5 * 1000)
				.setSmartCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Same shape as getHotDuetMonth and getNewDuet, on the gethotduet endpoint.
	 */
	public void getHotDuet(Object tag, int start, int num, ApiCallback apiCallback) {

		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "gethotduet");

		GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<ChorusSong>>() {
		}.getType(), apiCallback)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.setCacheTime(5 * 1000)
				.setSmartCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Duet search on ktvbox.php. onlyMv is sent as given under "onlymv", with no boolean mapping,
	 * and the request is not cached. searchDuetsByArtist sends the same parameters to
	 * ktvboxmp.php.
	 */
	public Observable<List<ChorusSong>> searchDuet(final int start, final int num, final String query, final int onlyMv) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<ChorusSong>>) o);
			}

			public void subscribe(Subscriber<? super List<ChorusSong>> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "searchduet");
				Request request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<ChorusSong>>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.addParam("query", query)
						.addObjectParam("onlymv", onlyMv)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * The mexid parameter is sent under the key "maxid" together with start and num. The result is
	 * a ChorusSong list with a 5000 cache time and the smart-cache flag.
	 */
	public void getDuetFeed(Object tag, int start, int num, int mexid, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getduetfeed");
		GsonRequest request = RequestFactory.getInstance().getRequestType(url,
				new TypeToken<ArrayList<ChorusSong>>() {
				}.getType(), apiCallback)
				.addObjectParam("start", start)
				.addObjectParam("num", num)
				.addObjectParam("maxid", mexid)
				.setCacheTime(5 * 1000)
				.setSmartCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * requestGetWithCallback builds the request without a declared result type. It sends only
	 * minid and has a cache time of 60 * 1000 = 60000.
	 */
	public void checkDuetFeed(Object tag, int minId, ApiCallback apiCallback) {
		String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "checkduetfeed");

		GsonRequest request = RequestFactory.getInstance().requestGetWithCallback(url, apiCallback)
				.addObjectParam("minid", minId)
				.setCacheTime(60 * 1000);
		HttpManager.addRequest(request, tag);
	}

	/**
	 * The URL is held in a field of the OnSubscribe. The request has a 60000 cache time and,
	 * unlike most list calls, no smart-cache flag.
	 */
	public Observable<SearchHotWordInfo> getSearchHotWords() {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildApiUrl("search.search.searchhot");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SearchHotWordInfo>) o);
			}

			public void subscribe(Subscriber<? super SearchHotWordInfo> subscriber) {
				GsonRequest search = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<SearchHotWordInfo>() {
								}.getType(), createCallback(subscriber))
						.setCacheTime(60 * 1000);
				HttpManager.addRequest(search, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * showDuet is mapped to 1 or 0, so the showduet parameter is always present; for example,
	 * false is sent as showduet=0. The cache time is 5 * 60 * 1000 = 300000.
	 */
	public Observable<List<MixTypeSong>> getChannelShow(final int start, final int num, final boolean showDuet) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<MixTypeSong>>) o);
			}

			public void subscribe(Subscriber<? super List<MixTypeSong>> subscriber) {
				String url = buildApiUrl("song.song.getchannelshow");
				GsonRequest request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<MixTypeSong>>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.addObjectParam("showduet", showDuet ? 1 : 0)
						.setCacheTime(5 * 60 * 1000)
						.setSmartCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Callback-style upload notice. The score travels as the string averageScore, and workid and
	 * isprivate travel as object parameters. The request is marked secure and has a 5000 cache
	 * time.
	 */
	public void finishUploadWorkNotify(Object tag, String aveScore, int workId, int isPriv, ApiCallback<CompletePublishReportInfo> apiCallback) {
		String url = buildKtvBoxUrl("ranking.averagescore.finishuploadworknotify");
		Request request = RequestFactory.getInstance().getRequestClass(url, CompletePublishReportInfo.class, apiCallback)
				.addObjectParam("workid", workId)
				.addObjectParam("isprivate", isPriv)
				.addParam("averageScore", aveScore)
				.setSecure()
				.setCacheTime(5 * 1000);
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Pages one song board by start, boardid and num. The result is parsed as SongListModel with a
	 * 300000 cache time and the smart-cache flag.
	 */
	public Observable<SongListModel> getSongBoardDetail(final int start, final int num, final int boardId) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SongListModel>) o);
			}

			public void subscribe(Subscriber<? super SongListModel> subscriber) {
				String url = buildApiUrl("song.song.getsongboarddetail");
				GsonRequest request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<SongListModel>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("boardid", boardId)
						.addObjectParam("num", num)
						.setCacheTime(5 * 60 * 1000)
						.setSmartCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * getDuetRecommendSong, getDuetWithStars and getLatestMusic share the same SongListModel
	 * paging shape and cache settings. They use ktvbox.php inline, ktvboxmp.php and the api.php
	 * gateway respectively.
	 */
	public Observable<SongListModel> getDuetRecommendSong(final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SongListModel>) o);
			}

			public void subscribe(Subscriber<? super SongListModel> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getduetrecommendsong");

				GsonRequest request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<SongListModel>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(5 * 60 * 1000)
						.setSmartCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Same start/num SongListModel request as getDuetRecommendSong, built through
	 * buildKtvBoxMpUrl.
	 */
	public Observable<SongListModel> getDuetWithStars(final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SongListModel>) o);
			}

			public void subscribe(Subscriber<? super SongListModel> subscriber) {
				String url = buildKtvBoxMpUrl("duetwithstars");

				GsonRequest request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<SongListModel>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(5 * 60 * 1000)
						.setSmartCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Same start/num SongListModel request, sent through the HTTPS gateway builder.
	 */
	public Observable<SongListModel> getLatestMusic(final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SongListModel>) o);
			}

			public void subscribe(Subscriber<? super SongListModel> subscriber) {
				String url = buildApiUrl("song.song.latestmusic");
				GsonRequest request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<SongListModel>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(5 * 60 * 1000)
						.setSmartCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Sends userid and wishid with no cache and the secure flag, and parses a ResultBean.
	 * discardAndPickWish is identical except for its endpoint.
	 */
	public Observable<ResultBean> pickUpWish(final int userId, final int wishId) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ResultBean>) o);
			}

			public void subscribe(Subscriber<? super ResultBean> subscriber) {
				String url = buildKtvBoxMpUrl("pickupwish");
				Request request = RequestFactory.getInstance().getRequestClass(url, ResultBean.class, createCallback(subscriber))
						.addObjectParam("userid", userId)
						.addObjectParam("wishid", wishId)
						.setNoCache()
						.setSecure();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Same parameters, flags and ResultBean result as pickUpWish, on the discardandpickwish
	 * endpoint.
	 */
	public Observable<ResultBean> discardAndPickWish(final int userId, final int wishId) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ResultBean>) o);
			}

			public void subscribe(Subscriber<? super ResultBean> subscriber) {
				String url = buildKtvBoxMpUrl("discardandpickwish");
				Request request = RequestFactory.getInstance().getRequestClass(url, ResultBean.class, createCallback(subscriber))
						.addObjectParam("userid", userId)
						.addObjectParam("wishid", wishId)
						.setNoCache()
						.setSecure();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Searches user works by keyword with start, num and fromsug. It has a 30000 cache time and
	 * the smart-cache flag, the same cache settings as the keyword song search.
	 */
	public Observable<List<UserWork>> searchWorksByKeyword(final String keyword, final int start, final int num, final int fromSug) {
		return Observable.create(new Observable.OnSubscribe() {

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<UserWork>>) o);
			}

			public void subscribe(Subscriber<? super List<UserWork>> subscriber) {
				String url = buildKtvBoxMpUrl("searchWorksByKeyword");
				Request request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<UserWork>>() {
						}.getType(), createCallback(subscriber))
						.addParam("keyword", keyword)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.addObjectParam("fromsug", fromSug)
						.setCacheTime(30 * 1000)
						.setSmartCache();

				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Fetches the search-bar default hint for the given type string. The request is not cached, so
	 * each subscription asks the server again.
	 */
	public Observable<SearchBarHintContent> getSearchDefault(final String type) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SearchBarHintContent>) o);
			}

			public void subscribe(Subscriber<? super SearchBarHintContent> subscriber) {
				String url = buildApiUrl("search.search.getsearchdefault");
				Request request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<SearchBarHintContent>() {
						}.getType(), createCallback(subscriber))
						.addParam("type", type)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Unlike first, which is added only when true, defaultsearch is always sent as 1 or 0, and uni
	 * is always 1. searchsource follows the same non-empty rule as in searchSongsByKeyword.
	 */
	public Observable<List<Song>> searchSongsByKeywordUni(final String keyword, final boolean first, final int start, final int num, final int type, final int fromSug, final String searchSource, final boolean defaultSearch) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchSongsByKeyword");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<List<Song>>() {
								}.getType(), createCallback(subscriber)).addParam("keyword", keyword)
						.addObjectParam("start", start).addObjectParam("num", num).addObjectParam("type", type).addObjectParam("fromsug", fromSug).addObjectParam("uni", 1).addObjectParam("defaultsearch", defaultSearch ? 1 : 0).setCacheTime(30 * 1000).setSecure().setSmartCache();
				if (!TextUtils.isEmpty(searchSource)) {
					request.addParam("searchsource", searchSource);
				}
				if (first) {
					request.addObjectParam("first", 1);
				}
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Lyrics search on ktvbox.php with keyword, start and num, plus first=1 only when first is
	 * true. It has no type, fromsug or searchsource parameters.
	 */
	public Observable<List<Song>> searchSongByLrc(final String keyword, final boolean first, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxUrl("search.lrc.searchSongByLrc");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<List<Song>>() {
								}.getType(), createCallback(subscriber)).addParam("keyword", keyword)
						.addObjectParam("start", start).addObjectParam("num", num).setCacheTime(30 * 1000).setSecure().setSmartCache();
				if (first) {
					request.addObjectParam("first", 1);
				}
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Fire-and-forget click record. The callback is null, so no result is delivered, and the
	 * request uses the caller's tag with no cache.
	 */
	public void recordLrcSearchClick(Object tag, int id) {
		String url = buildKtvBoxUrl("search.search.recordLrcSearchClick");
		Request request = RequestFactory.getInstance()
				.requestGetWithCallback(url, null)
				.addObjectParam("songid", id)
				.setNoCache();
		HttpManager.addRequest(request, tag);
	}

	/**
	 * Mixed keyword search that parses into SynthesizeSearch. It sends keyword and fromsug with no
	 * cache, and its URL is fixed when the Observable is created.
	 */
	public Observable<SynthesizeSearch> searchMixedByKeyword(final String keyword, final int fromSug) {
		return Observable.create(new Observable.OnSubscribe() {

			String url = buildKtvBoxMpUrl("searchmixedbykeyword");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SynthesizeSearch>) o);
			}

			public void subscribe(Subscriber<? super SynthesizeSearch> subscriber) {
				GsonRequest request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<SynthesizeSearch>() {
								}.getType(), createCallback(subscriber)).addParam("keyword", keyword)
						.addObjectParam("fromsug", fromSug)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * The cache time is 60 * 10 * 1000 = 600000, the same as searchSongSuggestions, with the
	 * smart-cache flag.
	 */
	public Observable<SingerPageInfo> getArtistPageInfo(final String keyword) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildKtvBoxMpUrl("getartistpageinfo");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super SingerPageInfo>) o);
			}

			public void subscribe(Subscriber<? super SingerPageInfo> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<SingerPageInfo>() {
						}.getType(), createCallback(subscriber))
						.addParam("keyword", keyword)
						.setCacheTime(60 * 10 * 1000)
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Paged, List-typed artist search. The fully qualified RequestFactory names the same class as
	 * the import, so the request comes from the same factory instance as elsewhere.
	 */
	public Observable<List<Song>> searchSongsByArtistPaged(final String artist, final int start, final int type) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildKtvBoxMpUrl("searchSongsByArtist");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest gsonRequest = com.tortavio.api.base.RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<Song>>() {
						}.getType(), createCallback(subscriber)).addParam("artist", artist)
						.addObjectParam("start", start).addObjectParam("type", type).setCacheTime(5 * 1000).setSecure()
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	public Observable<ArtistRelatedCompetition> getCompetitionByArtist(final String atrist){
		return Observable.create(new Observable.OnSubscribe() {
			// Built inline with the same arguments as buildKtvBoxMpUrl. The request has no cache
			// time, only the smart-cache flag, and the atrist parameter goes out under the key
			// "artist".
			String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvboxmp.php", "getcompetitionbyartist");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ArtistRelatedCompetition>) o);
			}

			public void subscribe(Subscriber<? super ArtistRelatedCompetition> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<ArtistRelatedCompetition>() {
						}.getType(), createCallback(subscriber)).addParam("artist", atrist)
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Searches user works by artist, sending the keyword under "keyword" with start and num. The
	 * cache settings match searchWorksByKeyword.
	 */
	public Observable<List<UserWork>> searchWorksByArtist(final String keyword, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<UserWork>>) o);
			}

			public void subscribe(Subscriber<? super List<UserWork>> subscriber) {
				String url = buildKtvBoxMpUrl("searchWorksByArtist");
				GsonRequest request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<UserWork>>() {
						}.getType(), createCallback(subscriber))
						.addParam("keyword", keyword)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(30 * 1000)
						.setSmartCache();

				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Same parameters as searchDuet, with onlymv passed through as an int and no cache, but on the
	 * searchDuetsByArtist endpoint of ktvboxmp.php.
	 */
	public Observable<List<ChorusSong>> searchDuetsByArtist(final int start, final int num, final String query, final int onlyMv) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<ChorusSong>>) o);
			}

			public void subscribe(Subscriber<? super List<ChorusSong>> subscriber) {
				String url = buildKtvBoxMpUrl("searchDuetsByArtist");
				Request request = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<ChorusSong>>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.addParam("query", query)
						.addObjectParam("onlymv", onlyMv)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	public Observable<TrendInfo> getTrendDetails(final String trendName, final String trendId, @Nullable final String trendSource) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "gettrenddetails");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super TrendInfo>) o);
			}

			public void subscribe(Subscriber<? super TrendInfo> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestClass(url,
						 TrendInfo.class, createCallback(subscriber))
						.addParam("trend_name", trendName)
						.addParam("trendid", trendId)
						.setNoCache();
				if (!TextUtils.isEmpty(trendSource)){
					gsonRequest.addParam("clksrc", trendSource);
				}
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Pages the official trend list by start and num, parsed into TrendListInfo, with no cache.
	 */
	public Observable<TrendListInfo> getOfficialTrends(final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getofficialtrends");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super TrendListInfo>) o);
			}

			public void subscribe(Subscriber<? super TrendListInfo> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestClass(url,
						TrendListInfo.class, createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setNoCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Pages ringtone songs with a 5000 cache time and the smart-cache flag. The URL is built
	 * inline for ktvbox.php.
	 */
	public Observable<List<Song>> getRingtoneSongList(final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "getringtonesonglist");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<Song>>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(5 * 1000)
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Same paging and cache settings as getRingtoneSongList, but parsed into HotRingTone items.
	 */
	public Observable<List<HotRingTone>> getHotRingtoneList(final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "gethotringtonelist");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<HotRingTone>>) o);
			}

			public void subscribe(Subscriber<? super List<HotRingTone>> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<HotRingTone>>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(5 * 1000)
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	public Observable<Object> reportSongStatistics(final String songId, final int pageId, final String clksrc,
	                                    final String clktag, final String channelid,
	                                    final String trendId, final String competitionId,
	                                    final int songtime, final int singtime, final String artist,
	                                    final String songtag, final String clkplace,
	                                    final String isPart, final String duetId,
	                                    final String partType, final SongStatsParams statsParams) {

		// Reports one song event. songid, pageid, the click fields, timings, artist, tags and part
		// fields are always added as parameters, while the SongStatsParams fields, sspeed and
		// duetid are added only when present.
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildApiUrl("song.song.songstats");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super Object>) o);
			}

			public void subscribe(Subscriber<? super Object> subscriber) {
				GsonRequest request = RequestFactory.getInstance()
						.getRequestClass(url, Object.class, createCallback(subscriber))
						.addParam("songid", songId).addObjectParam("pageid", pageId).addParam("clktag", clktag)
						.addParam("clksrc", clksrc).addParam("channelid", channelid)
						.addParam("trendid", trendId).addParam("competitionid", competitionId)
						.addObjectParam("songtime", songtime).addObjectParam("singtime", singtime)
						.addParam("artist", artist).addParam("songtag", songtag)
						.addParam("clkplace", clkplace).addParam("ispart", isPart)
						.addParam("parttype", partType).setNoCache();

				// A null statsParams is skipped. Otherwise fillRequest receives the same request
				// object and can add its own parameters before queueing.
				if (statsParams != null) {
					statsParams.fillRequest(request);
				}
				// getExtraId is read twice, once for the emptiness test and once for the value,
				// and sspeed is added only when that id is non-empty.
				if (!TextUtils.isEmpty(SonglibStatistics.getInstance().getExtraId())) {
					request.addParam("sspeed", SonglibStatistics.getInstance().getExtraId());
				}
				// duetid is optional here, unlike the always-sent parameters above, and is left
				// out when it is null or empty.
				if (!TextUtils.isEmpty(duetId)) {
					request.addParam("duetid", duetId);
				}
				// setupRequest runs after every parameter is in place, so it sees the finished
				// request. startStats is the only other method here that calls it.
				setupRequest(request);
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Keyword search restricted to the ringtone endpoint, paged by start and num with a 30000
	 * cache time and the smart-cache flag.
	 */
	public Observable<List<Song>> searchRingtoneSongsByKeyword(final String keyword, final int start, final int num) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildKtvBoxMpUrl("searchringtonesongsbykeyword");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<Song>>() {
						}.getType(), createCallback(subscriber))
						.addParam("keyword", keyword)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.setCacheTime(30 * 1000)
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Loads one song list's info by sid with no cache, parsed into RecommendGridItemInfo.
	 */
	public Observable<RecommendGridItemInfo> getSongListInfo(final String sid) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildKtvBoxMpUrl("getsonglistinfo");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super RecommendGridItemInfo>) o);
			}

			public void subscribe(Subscriber<? super RecommendGridItemInfo> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<RecommendGridItemInfo>() {
						}.getType(), createCallback(subscriber))
						.addParam("sid", sid)
						.setNoCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Pages a song list's songs by sid, start and num, passing songtag and clksrc through. It has
	 * only the smart-cache flag and no explicit cache time.
	 */
	public Observable<List<Song>> getSongsBySongListId(final String sid, final int start,
	                                                   final int num, final String songTag, final String clkSrc) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildApiUrl("song.song.getsongsbysonglistid");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<Song>>() {
						}.getType(), createCallback(subscriber))
						.addParam("sid", sid)
						.addObjectParam("start", start)
						.addObjectParam("num", num)
						.addParam("songtag", songTag)
						.addParam("clksrc", clkSrc)
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Fetches magic-search info for a keyword with no cache. recordSearchMagicClick reports a
	 * click against the same kind of magic id.
	 */
	public Observable<MagicInfo> getSearchMagicInfo(final String keyword) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildKtvBoxUrl("getSearchMagicInfo");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super MagicInfo>) o);
			}

			public void subscribe(Subscriber<? super MagicInfo> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<MagicInfo>() {
						}.getType(), createCallback(subscriber))
						.addParam("keyword", keyword)
						.setNoCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Records a magic-search click by int id and reads a Boolean result with no cache.
	 */
	public Observable<Boolean> recordSearchMagicClick(final int id) {
		return Observable.create(new Observable.OnSubscribe() {
			String url = buildKtvBoxUrl("recordSearchMagicClick");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super Boolean>) o);
			}

			public void subscribe(Subscriber<? super Boolean> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<Boolean>() {
						}.getType(), createCallback(subscriber))
						.addObjectParam("id", id)
						.setNoCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Sends no parameters at all, only the smart-cache flag, and parses a Song list from the
	 * dotted activity.correction.getsonglist name on ktvbox.php.
	 */
	public Observable<List<Song>> getCorrectionSongList() {
		return Observable.create(new Observable.OnSubscribe() {
			String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "activity.correction.getsonglist");

			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<Song>>) o);
			}

			public void subscribe(Subscriber<? super List<Song>> subscriber) {
				GsonRequest gsonRequest = RequestFactory.getInstance().getRequestType(url,
						new TypeToken<List<Song>>() {
						}.getType(), createCallback(subscriber))
						.setSmartCache();
				HttpManager.addRequest(gsonRequest, new RequestSubscription(subscriber));

			}
		});
	}

	/**
	 * Sends the third-party URL as "thirdurl" to reqthirdurl with no cache and parses a
	 * PrepareImportSongResult.
	 */
	public Observable<PrepareImportSongResult> prepareImportSong(final String thirdUrl) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super PrepareImportSongResult>) o);
			}

			public void subscribe(Subscriber<? super PrepareImportSongResult> subscriber) {
				String url = buildKtvBoxMpUrl("reqthirdurl");
				Request request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<PrepareImportSongResult>() {
								}.getType(), createCallback(subscriber))
						.addParam("thirdurl", thirdUrl)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * The thirdUrl argument is sent under the key "code_id", not "thirdurl". The request is not
	 * cached and the result is parsed into ImportSongResult.
	 */
	public Observable<ImportSongResult> getSongByThirdUrl(final String thirdUrl) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super ImportSongResult>) o);
			}

			public void subscribe(Subscriber<? super ImportSongResult> subscriber) {
				String url = buildKtvBoxMpUrl("getsongbythirdurl");
				Request request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<ImportSongResult>() {
								}.getType(), createCallback(subscriber))
						.addParam("code_id", thirdUrl)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * Fetches the sing list for one song id from recommend.sing.getsinglist with no cache, parsed
	 * as SongInfoLiveModel items.
	 */
	public Observable<List<SongInfoLiveModel>> getSingList(final String songId) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribe((Subscriber<? super List<SongInfoLiveModel>>) o);
			}

			public void subscribe(Subscriber<? super List<SongInfoLiveModel>> subscriber) {
				String url = UrlBuilder.buildUrl("http://api.ktvapp.example", "/ktvbox.php", "recommend.sing.getsinglist");
				Request request = RequestFactory.getInstance()
						.getRequestType(url,
								new TypeToken<List<SongInfoLiveModel>>() {
								}.getType(), createCallback(subscriber))
						.addParam("songid", songId)
						.setNoCache();
				HttpManager.addRequest(request, new RequestSubscription(subscriber));
			}
		});
	}

	/**
	 * buildKtvBoxMpUrl runs when this method is called, not on subscription, and all request
	 * construction is left to the inherited requestObservable.
	 */
	public Observable<List<String>> getAutoMusicArrangementTags() {
		// No parameters and an empty CacheStrategy array are passed to requestObservable.
		return requestObservable(buildKtvBoxMpUrl("automusicarrangementtaglist"), null, new TypeToken<List<String>>() {
		}.getType(), new CacheStrategy[0]);
	}

	/**
	 * MapUtil.toMap receives the int values start and num boxed alongside the string tag, in the
	 * order start, num, tag.
	 */
	public Observable<List<Song>> getAutoMusicArrangementSongs(final int start, final int num, final String tag) {
		// start, num and tag are passed to requestObservable as one map of key/value pairs.
		return requestObservable(buildKtvBoxMpUrl("automusicarrangementtagsongs"),
				MapUtil.toMap(MapUtil.KV.create("start", start),
						MapUtil.KV.create("num", num),
						MapUtil.KV.create("tag", tag)),
				new TypeToken<List<Song>>() {
				}.getType(), new CacheStrategy[0]);
	}
    /**
     * Same requestObservable pattern as getAutoMusicArrangementTags, on the ktvbox.php script with
     * a dotted song.zrcdiy name and no parameters.
     */
    public Observable<List<LrcTag>>getLrcTagList(){
        return requestObservable(buildKtvBoxUrl("song.zrcdiy.getTagList"), null, new TypeToken<List<LrcTag>>() {
        }.getType(), new CacheStrategy[0]);
    }

    /**
     * The keys here are camel-case ("tagId"), unlike the lowercase keys used by most other
     * methods, and are passed as written.
     */
    public Observable<List<Song>>getSongListByTagId(int tagId,int start,int num){
        return requestObservable(buildKtvBoxUrl("song.zrcdiy.getSongListByTagId"),
                MapUtil.toMap(MapUtil.KV.create("tagId", tagId),
                        MapUtil.KV.create("start", start),
                        MapUtil.KV.create("num", num)),
                new TypeToken<List<Song>>() {
                }.getType(), new CacheStrategy[0]);
    }

    /**
     * Sends a single camel-case "songId" entry and parses LyricSong items.
     */
    public Observable<List<LyricSong>>getRecommendSongsBySongId(int songId){
        return requestObservable(buildKtvBoxUrl("song.zrcdiy.getRecommendSongsBySongId"),
                MapUtil.toMap(MapUtil.KV.create("songId", songId)),
                new TypeToken<List<LyricSong>>() {
                }.getType(), new CacheStrategy[0]);
    }

    /**
     * The only method here that sends its data by POST. It joins the main word and the lines into
     * one "zrc" parameter and reads back a list of integers.
     */
    public Observable<List<Integer>>checkForbiddenWord(final String mainWord,final List<String> zrcs){
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber<? super List<Integer>>) o);
            }

            public void subscribe(Subscriber<? super List<Integer>> subscriber) {
                // every line is followed by a "<zrc>" separator
                StringBuilder zrcStr=new StringBuilder(mainWord);
                // The main word gets no separator of its own, so mainWord "a" with zrcs ["x","y"]
                // gives "ax<zrc>y<zrc>". An empty list sends just "a", and a null mainWord or zrcs
                // throws NullPointerException before anything is queued.
                for (String zrc : zrcs) {
                    zrcStr.append(zrc);
                    zrcStr.append("<zrc>");
                }
                String url = buildKtvBoxUrl("song.zrcdiy.checkForbiddenWord");
                // postRequestType is used where every other method uses a get builder. The whole
                // joined string travels as one parameter and is not cached.
                Request request = RequestFactory.getInstance()
                        .postRequestType(url,
                                new TypeToken<List<Integer>> () {
                                }.getType(), createCallback(subscriber))
                        .addParam("zrc", zrcStr.toString())
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Callback-style lookup of TV publish info. The id is sent as the string workid_tv, and the
     * request is marked secure with a 5000 cache time.
     */
    public void getPublishInfo(Object tag, String workIdTv, ApiCallback<TVUserWork> apiCallback) {
        String url = buildKtvBoxUrl("work.tv.getpublishinfo");
        Request request = RequestFactory.getInstance().getRequestClass(url, TVUserWork.class, apiCallback)
                .addParam("workid_tv", workIdTv)
                .setSecure()
                .setCacheTime(5 * 1000);
        HttpManager.addRequest(request, tag);
    }
}
