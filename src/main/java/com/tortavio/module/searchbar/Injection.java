/*
 * Builds the repositories that the search bar's pages read from: two keyword histories kept in the
 * app's preferences, and server calls for matches, song search and KTV room hot words. The two
 * histories share one preferences file under different keys, so each keeps, clears and reorders
 * its own list. Each provide call returns a new object, and the server-backed ones reach
 * API.getInstance() only when their methods are called.
 */
package com.tortavio.module.searchbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.models.Artist;
import com.tortavio.models.SearchHotWord;
import com.tortavio.models.Song;
import com.tortavio.module.searchbar.repository.SearchMatchRepository;
import com.tortavio.module.searchbar.repository.SearchRecordRepository;
import com.tortavio.module.searchbar.repository.SearchSongRepository;
import com.tortavio.module.songlib.model.ArtistRelatedCompetition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/**
 * Hands the search bar's pages their repositories.
 */
public class Injection {

    public static SearchRecordRepository provideRecordRepository() {
        return new RecordRepository(KTVApplication.getApplicationContext());
    }

    /**
     * The KTV room search's records, kept apart from the song search's; its hot words come from
     * the server.
     */
    public static SearchRecordRepository provideKTVRecordRepository() {
        // Same preferences file but another key, so adding or clearing here never touches the song
        // search's list; only the hot words come from elsewhere.
        return new RecordRepository(KTVApplication.getApplicationContext(), "search_ktv_records") {
            @Override
            public Observable<ArrayList<SearchHotWord>> fetchHotWords() {
                return API.getInstance().getLhKtvApi().getSearchHotWords();
            }
        };
    }

    public static SearchMatchRepository provideMatchRepository() {
        return new SearchMatchRepository() {
            @Override
            public Observable<List<Artist>> searchMatches(String keyword) {
                return API.getInstance().getSongApi().searchSongSuggestions(keyword);
            }
        };
    }

    public static SearchSongRepository provideSongRepository() {
        return new SearchSongRepository() {
            @Override
            public Observable<ArtistRelatedCompetition> searchArtistCompetition(String words, int showVideo, String from) {
                return API.getInstance().getSongApi().getCompetitionByArtist(words);
            }

            /**
             * Pages are counted from 0, so page n starts at n * pageSize; isEnd goes out as the type.
             */
            @Override
            public Observable<List<Song>> searchSongs(String words, boolean needSort, int isEnd, int curPageIndex, int pageSize, String from) {
                // With curPageIndex 2 and pageSize 20 the request asks for 20 songs from offset
                // 40; page 0 starts at offset 0.
                return API.getInstance().getSongApi().searchSongsByKeywordUni(words, needSort, curPageIndex * pageSize, pageSize,
                        isEnd, FromSugHelper.getInstance().getMode(), from, false);
            }
        };
    }

    /**
     * Keeps the last ten keywords, newest first, in the app's preferences.
     */
    static class RecordRepository implements SearchRecordRepository {
        private static final int MAX = 10;
        /**
         * Both histories share this file; key picks which list an instance reads and writes.
         */
        private final SharedPreferences preferences;
        private final String key;

        RecordRepository(Context context) {
            this(context, "search_song_records");
        }

        RecordRepository(Context context, String key) {
            this.key = key;
            preferences = context.getSharedPreferences("search_bar_records", Context.MODE_PRIVATE);
        }

        /**
         * Returns a new, modifiable list on each call, so callers may edit it before handing it to
         * write.
         */
        private List<String> read() {
            String stored = preferences.getString(key, "");
            List<String> records = new ArrayList<>();
            // Without this check an unset key would split into one empty keyword.
            if (!TextUtils.isEmpty(stored)) {
                records.addAll(Arrays.asList(stored.split("\n")));
            }
            return records;
        }

        /**
         * Records are stored as one string joined by newlines, which is why addRecord turns
         * newlines inside a keyword into spaces. apply writes to disk later, but the preferences
         * hold the new value at once, so a following read sees it.
         */
        private void write(List<String> records) {
            preferences.edit().putString(key, TextUtils.join("\n", records)).apply();
        }

        @Override
        public Observable<List<String>> loadRecords() {
            // The list is read when loadRecords is called, not on subscription, so a later
            // subscriber gets the records as they were at that call.
            return Observable.just(read());
        }

        @Override
        public void addRecord(String words) {
            if (TextUtils.isEmpty(words)) {
                return;
            }
            words = words.replace('\n', ' ').trim();
            List<String> records = read();
            // Dropping an equal keyword first moves it to the front instead of storing it twice:
            // [a, b, c] plus b gives [b, a, c].
            records.remove(words);
            records.add(0, words);
            // With ten stored keywords a new one makes eleven, and the oldest, at the end, is
            // dropped.
            while (records.size() > MAX) {
                records.remove(records.size() - 1);
            }
            write(records);
        }

        @Override
        public void clearRecords() {
            preferences.edit().remove(key).apply();
        }

        @Override
        public void removeRecord(String words) {
            List<String> records = read();
            // Only an exact match is removed; a keyword that is not stored leaves the list as it
            // was, though it is still written back.
            records.remove(words);
            write(records);
        }

        /**
         * The server's hot-word reply declares no words yet, so there are none to hand out.
         */
        @Override
        public Observable<ArrayList<SearchHotWord>> fetchHotWords() {
            return Observable.just(new ArrayList<SearchHotWord>());
        }
    }
}
