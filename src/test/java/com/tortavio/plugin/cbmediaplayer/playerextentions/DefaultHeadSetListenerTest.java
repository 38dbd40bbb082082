/*
 * Checks that headset keys reach a player only through the top listener on HeadSetUtil's stack.
 * ThreeItems is a fixed three-item play list whose fetch callbacks move an index forward or back
 * with wraparound. The test pushes a second listener and removes it again, so the remaining top
 * listener must control the player that has the list. It then checks play, pause, next, two
 * previous presses and a disconnect against the player's state and data source.
 */
package com.tortavio.plugin.cbmediaplayer.playerextentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.tortavio.player.base.PlayerManager;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayListItemUtil;
import com.tortavio.plugin.cbmediaplayer.TortavioPlayerImpl;
import com.tortavio.utils.HeadSetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Headset keys reach the player through the top listener of HeadSetUtil's stack.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultHeadSetListenerTest {

    /** Three items; next and previous step through them. */
    private static class ThreeItems implements Contract.PlayListProvider {
        /**
         * These are the same three paths registered with ShadowMediaPlayer in the test, so each
         * item can prepare.
         */
        final List<String> urls = Arrays.asList("/a.m4a", "/b.m4a", "/c.m4a");
        /**
         * Starts at 0, so the first current item is /a.m4a.
         */
        int index;

        @Override
        public void attach(Contract.TortavioPlayer player) {
        }

        @Override
        public PlayListItem getCurrentItem() {
            return PlayListItemUtil.createPlayListItem(urls.get(index), null);
        }

        @Override
        public int getSize() {
            return urls.size();
        }

        @Override
        public void addFetchListener(Contract.PlayListItemFetchListener listener) {
            // Steps forward modulo 3: from 0 it moves to 1, which is /b.m4a, then reports that
            // item at once.
            index = (index + 1) % urls.size();
            listener.onFetchSuccess(getCurrentItem());
        }

        @Override
        public void removeFetchListener(Contract.PlayListItemFetchListener listener) {
            // Adds the size before subtracting so the index stays non-negative: from 0 it gives (0
            // + 3 - 1) % 3 = 2, which is /c.m4a.
            index = (index + urls.size() - 1) % urls.size();
            listener.onFetchSuccess(getCurrentItem());
        }

        @Override
        public void reload() {
        }
    }

    @Test
    public void keysPlayPauseAndSkipThroughTheTopListener() {
        for (String path : new String[] {"/a.m4a", "/b.m4a", "/c.m4a"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Contract.TortavioPlayer player = PlayerManager.getInstance().newPlayer();
        player.setPlayList(new ThreeItems(), false);
        HeadSetUtil headSet = HeadSetUtil.getInstance();
        // A listener for another player is pushed and then removed, so the top listener is again
        // the one for the player with the list.
        HeadSetUtil.OnHeadSetListener other = new DefaultHeadSetListener(PlayerManager.getInstance().newPlayer());
        headSet.addListener(new DefaultHeadSetListener(player));
        headSet.addListener(other);
        headSet.removeListener(other);

        // The first press needs 200 ms of looper time to prepare and start; the second press
        // pauses with no idling at all.
        headSet.getTopListener().onPlayPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player.isPlayingNow());
        headSet.getTopListener().onPlayPressed();
        assertFalse(player.isPlayingNow());

        // Next moves the index from 0 to 1 and playback goes on with /b.m4a.
        headSet.getTopListener().onNextPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("/b.m4a", ((TortavioPlayerImpl) player).getPlayer().getDataSource().toString());
        assertTrue(player.isPlayingNow());
        // Two previous presses move the index 1, then 0, then 2, ending on /c.m4a.
        headSet.getTopListener().onPrevPressed();
        headSet.getTopListener().onPrevPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("/c.m4a", ((TortavioPlayerImpl) player).getPlayer().getDataSource().toString());

        // A disconnect pauses playback without any looper time.
        headSet.getTopListener().onHeadSetDisconnected();
        assertFalse(player.isPlayingNow());
        player.release();
    }
}
