/*
 * Callbacks for a reverb and pitch panel: plain item clicks, long clicks that also receive the
 * item and return a boolean, and seek bar progress and tracking events.
 */
package com.tortavio.record.complete.widget;

import android.view.View;
import android.widget.SeekBar;

import com.tortavio.record.complete.widget.ReverbPitch.ReverbPitchItem;

public interface OnReverbPitchClickListener {
    void onItemClick(View v);

    boolean onItemLongClick(View v, ReverbPitchItem item);

    void onProgressChanged(SeekBar seekBar);

    void onStartTracking(SeekBar seekBar);

    void onStopTracking(SeekBar  seekBar);
}
