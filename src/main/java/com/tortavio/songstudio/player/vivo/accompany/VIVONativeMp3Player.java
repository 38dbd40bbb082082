package com.tortavio.songstudio.player.vivo.accompany;

import android.media.AudioTrack;

import com.tortavio.songstudio.player.accompany.NativeMp3Player;

/**
 * The accompaniment player on VIVO phones. With VIVO's karaoke hardware the accompaniment goes
 * to the earphones through the hardware mix, so the track is started at full volume and the
 * advance warm-up is skipped.
 */
public class VIVONativeMp3Player extends NativeMp3Player {

    private volatile boolean isVivoHardware = false;

    public void setVivoHardware(boolean isVivoHardware) {
        this.isVivoHardware = isVivoHardware;
    }

    @Override
    protected boolean isSupportAudioTrackAdvance() {
        return !isVivoHardware && super.isSupportAudioTrackAdvance();
    }

    @Override
    protected void onAudioTrackStart() {
        if (isVivoHardware && audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.setStereoVolume(1f, 1f);
        }
    }
}
