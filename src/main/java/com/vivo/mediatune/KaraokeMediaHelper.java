package com.vivo.mediatune;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * Data Helper of karaoke mode
 */
public class KaraokeMediaHelper {

    /**
     * Serializes the parameter writes made by the setters of this helper.
     */
    private final Object lock = new Object();

    private Context context;
    private AudioManager audioManager;

    /**
     * Structure method of KaraokeMediaHelper
     * Must set up before using setter and getter.
     *
     * @param c 上下文.
     */
    public KaraokeMediaHelper(Context c) {
        context = c;
        // context must be non-null; the AudioManager is fetched once here.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Is KTV mode available
     *
     * @return true if KTV mode is available.
     */
    public boolean isKtvModeAvailable() {
        // True when the reply is well formed with mode 0 or 1, so it reports support whether the
        // mode is on or off.
        boolean result = false;
        String modelString = Build.MODEL.trim();
        // Devices whose model name lacks this marker report false without querying AudioManager.
        if (!modelString.contains("vivo")) {
            return result;
        }

        String ktvSwitch = audioManager.getParameters("vivo_ktv_mode");
        // Expects a reply of the form "vivo_ktv_mode=<int>"; any other token count yields false.
        StringTokenizer mToken = new StringTokenizer(ktvSwitch, "=");
        if (mToken.countTokens() == 2) {
            String s = mToken.nextToken();
            if (!s.equals("vivo_ktv_mode")) {
                return result;
            }
            int mode = Integer.parseInt(mToken.nextToken());
            if (mode == 1 || mode == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Logs and returns false when the mode is off; the setters do nothing in that case.
     */
    private boolean checkKtvModeOpen() {
        boolean isOp = isKtvMode();
        if (!isOp) {
            Log.d("KaraokeMediaHelper", "KTV Mode switch is not open!");
        }
        return isOp;
    }

    /**
     * Open KTV Mode
     */
    public void enableKtvMode() {
        audioManager.setParameters("vivo_ktv_mode=1");
    }

    /**
     * Close KTV Mode
     */
    public void disableKtvMode() {
        audioManager.setParameters("vivo_ktv_mode=0");
    }

    /**
     * Get KTV Mode State
     *
     * @return true if KTV Mode State is open.
     */
    public boolean isKtvMode() {
        // Unlike isKtvModeAvailable, only mode 1 counts as open.
        String modelString = Build.MODEL.trim();
        if (!modelString.contains("vivo")) {
            return false;
        }

        String ktvSwitch = audioManager.getParameters("vivo_ktv_mode");
        Log.v("KaraokeMediaHelper", "isKTVMode: result = " + ktvSwitch);
        StringTokenizer mToken = new StringTokenizer(ktvSwitch, "=");
        if (mToken.countTokens() != 2) {
            Log.e("KaraokeMediaHelper", "isKTVMode: malformated string " + ktvSwitch);
            return false;
        }

        String s = mToken.nextToken();
        if (!s.equals("vivo_ktv_mode")) {
            return false;
        }

        int mode = Integer.parseInt(mToken.nextToken());
        if (mode == 1) {
            return true;
        }

        return false;
    }

    /**
     * Set Mic volume value
     *
     * @param volume 麦克风音量
     */
    public void setMicVolume(int volume) {
        // Each setter sends its value only while KTV mode is open.
        if (!checkKtvModeOpen()) {
            return;
        }
        synchronized (lock) {
            if (null != audioManager) {
                audioManager.setParameters("vivo_ktv_volume_mic=" + volume);
            }
        }
    }

    /**
     * Set Record Source
     *
     * @param source Record Source
     */
    public void setRecSource(int source) {
        if (!checkKtvModeOpen()) {
            return;
        }
        synchronized (lock) {
            if (null != audioManager) {
                audioManager.setParameters("vivo_ktv_rec_source=" + source);
            }
        }
    }

    /**
     * Set Effect preset value
     *
     * @param value effect value
     */
    public void setPresetEffect(int value) {
        if (!checkKtvModeOpen()) {
            return;
        }
        synchronized (lock) {
            if (null != audioManager) {
                audioManager.setParameters("vivo_ktv_preset_effect=" + value);
            }
        }
    }

    /**
     * Set Play File Source
     *
     * @param source    play source
     */
    public void setPlaySource(int source) {
        if (!checkKtvModeOpen()) {
            return;
        }
        synchronized (lock) {
            if (null != audioManager) {
                audioManager.setParameters("vivo_ktv_play_source=" + source);
            }
        }
    }
}
