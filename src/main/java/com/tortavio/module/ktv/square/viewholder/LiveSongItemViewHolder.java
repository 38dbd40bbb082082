/*
 * Builds a song row in code and binds a Song to it. create lays out a horizontal row in which the
 * name takes the spare width and the action text follows it. bind stores the song, so code holding
 * the row can read it back through getSong, and chooses the action label from the song's download
 * state.
 */
package com.tortavio.module.ktv.square.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.models.Song;

/**
 * One song row of a live room's song list: the song's name and its action button, which reads
 * "上麦" once the song is downloaded and "点唱" before.
 */
public class LiveSongItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row's views.
     */
    public static class Views {
        public final TextView nameText;
        public final TextView actionButton;

        Views(TextView nameText, TextView actionButton) {
            this.nameText = nameText;
            this.actionButton = actionButton;
        }
    }

    public final Views views;
    private Song song;

    public static LiveSongItemViewHolder create(Context context) {
        LinearLayout row = new LinearLayout(context);
        // RecyclerView.LayoutParams are set because the row itself is the item view that the
        // RecyclerView lays out.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        // A width of 0 with weight 1 lets the name fill whatever width the action text leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(context);
        row.addView(action);
        return new LiveSongItemViewHolder(row, new Views(name, action));
    }

    /**
     * Private, so rows are made only through create.
     */
    private LiveSongItemViewHolder(LinearLayout row, Views views) {
        super(row);
        this.views = views;
    }

    public void bind(Song song) {
        this.song = song;
        views.nameText.setText(song.getName());
        // Only the FINISHED state counts as downloaded; any other state shows the order label.
        boolean downloaded = song.getDownloadState() == Song.DOWNLOADSTATE.FINISHED.getState();
        views.actionButton.setText(downloaded ? R.string.live_tab_mic : R.string.sing_order);
        // Reset on every bind, so a recycled row starts enabled whatever state it was left in.
        views.actionButton.setEnabled(true);
    }

    public Song getSong() {
        return song;
    }
}
