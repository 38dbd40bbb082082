/*
 * Callbacks that report a volume level for a uid and changes to a mute flag.
 */
package com.tortavio.module.ktv.liveroom.component.snatchmic.agora;

public interface IAgoraListener {
    void onVolumeChanged(int uid, int volume);
    void onMuteChanged(boolean mute);
}
