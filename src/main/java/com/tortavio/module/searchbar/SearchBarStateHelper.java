/*
 * Maps a search bar's source tag to analytics events. createArguments stores the source string in
 * a Bundle under argument_search_bar_source, and each report method reads that key back and fires
 * the DataStats events for that source. A null Bundle, a missing key or an unlisted source reports
 * nothing. The key string must therefore match exactly between createArguments and every reader.
 */
package com.tortavio.module.searchbar;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.stats.DataStats;

import java.util.HashMap;
import java.util.Map;

public class SearchBarStateHelper {

    /**
     * The report methods below read their source from a Bundle built here. A null source is stored
     * as null and later read back as the empty string.
     */
    public static Bundle createArguments(String source) {
        Bundle arguments = new Bundle();
        arguments.putString("argument_search_bar_source", source);
        return arguments;
    }

    /**
     * 上报搜索提交点击事件
     *
     * @param arguments 搜索框来源
     */
    public static void reportSubmitClick(@Nullable Bundle arguments) {
        if (arguments != null) {
            // The empty default matters because a switch on a null String throws
            // NullPointerException. getString returns the default both for a missing key and for a
            // stored null, so both cases match no case and send no event.
            String argument = arguments.getString("argument_search_bar_source", "");
            switch (argument) {
                case "source_online_ktv":
                    DataStats.onEvent(R.string.event_search_bar_online_ktv_submit_btn_click);
                    break;
                case "source_online_sing":
                    DataStats.onEvent(R.string.event_search_bar_online_sing_submit_btn_click);
                    break;
                case "source_auto_rap":
                    DataStats.onEvent("autorap搜词页面_搜索按钮");
                    break;
                case "source_userwork":
                    DataStats.onEvent("搜索作品按钮");
                    break;
                // Short-song submit sends the same event and type value (主动输入) that
                // reportShortSongSearch sends for this source.
                case "source_shortsong": {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "主动输入");
                    DataStats.onEvent(KTVApplication.getApplicationContext(), "N短视频_音乐搜索", map);
                }
                break;
            }
        }
    }

    /**
     * Reports only the short-song source, using the same event and type 主动输入 that
     * reportSubmitClick sends. Every other source is ignored.
     */
    public static void reportShortSongSearch(@Nullable Bundle arguments) {
        if (arguments != null) {
            String argument = arguments.getString("argument_search_bar_source", "");
            switch (argument) {
                case "source_shortsong": {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "主动输入");
                    DataStats.onEvent(KTVApplication.getApplicationContext(), "N短视频_音乐搜索", map);
                }
                break;
            }
        }
    }

    /**
     * Online KTV and online sing each send their own hot-label event, plus the shared song-click
     * event tagged as a hot suggestion. Short-song sends its music-search event with type 热门搜索.
     */
    public static void reportHotSearchClick(@Nullable Bundle arguments) {
        if (arguments != null) {
            String argument = arguments.getString("argument_search_bar_source", "");
            switch (argument) {
                case "source_online_ktv":
                    DataStats.onEvent(R.string.event_search_bar_online_ktv_hot_label_click);
                    DataStats.onEvent(
                            R.string.event_search_song_click,
                            MapUtil.singletonMap(
                                    ResourcesUtil.getString(R.string.param_search_song_click),
                                    ResourcesUtil.getString(R.string.value_search_song_click_hot_suggest)
                            )
                    );
                    break;
                case "source_online_sing":
                    DataStats.onEvent(R.string.event_search_bar_online_sing_hot_label_click);
                    DataStats.onEvent(
                            R.string.event_search_song_click,
                            MapUtil.singletonMap(
                                    ResourcesUtil.getString(R.string.param_search_song_click),
                                    ResourcesUtil.getString(R.string.value_search_song_click_hot_suggest)
                            )
                    );
                    break;
                case "source_shortsong": {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "热门搜索");
                    DataStats.onEvent(KTVApplication.getApplicationContext(), "N短视频_音乐搜索", map);
                }
                break;
            }
        }
    }

    /**
     * Both online sources send the singer home page source event tagged as hot search. Any other
     * source, short-song included, sends nothing.
     */
    public static void reportSingerHomeClick(@Nullable Bundle arguments) {
        if (arguments != null) {
            String argument = arguments.getString("argument_search_bar_source", "");
            switch (argument) {
                case "source_online_ktv":
                case "source_online_sing":
                    DataStats.onEvent(
                            R.string.event_singer_home_page_source,
                            MapUtil.singletonMap(
                                    ResourcesUtil.getString(R.string.param_singer_home_page_source),
                                    ResourcesUtil.getString(R.string.value_singer_home_page_source_hot_search)
                            )
                    );
                    break;
            }
        }
    }

    /**
     * Both online sources share one song-click event tagged as history, with no per-source event
     * as in reportHotSearchClick. Short-song sends its music-search event with type 历史搜索.
     */
    public static void reportHistoryClick(@Nullable Bundle arguments) {
        if (arguments != null) {
            String argument = arguments.getString("argument_search_bar_source", "");
            switch (argument) {
                case "source_online_ktv":
                case "source_online_sing":
                    DataStats.onEvent(
                            R.string.event_search_song_click,
                            MapUtil.singletonMap(
                                    ResourcesUtil.getString(R.string.param_search_song_click),
                                    ResourcesUtil.getString(R.string.value_search_song_click_history)
                            )
                    );
                    break;
                case "source_shortsong": {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "历史搜索");
                    DataStats.onEvent(KTVApplication.getApplicationContext(), "N短视频_音乐搜索", map);
                }
                break;
            }
        }
    }
}
