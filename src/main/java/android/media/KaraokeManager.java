/*
 * Client wrapper that forwards karaoke device, mode, effect, ear-feedback, reverberation, echo,
 * equalizer and pitch settings to a system service registered as "karaoke". Each call that needs
 * the service gets it through getKaraokeService, which caches the proxy in a static field shared
 * by all instances. When no service is found or a call throws RemoteException, the failure is
 * logged and a fixed value comes back: every set method returns 0, and each getter has its own
 * fallback. Three query methods return constants without contacting the service at all.
 */
package android.media;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class KaraokeManager {
    /**
     * Ear-feedback selectors, each a distinct single bit (1, 2 and 4).
     */
    public static final int EAR_FB_DRY_SOUND = 1;
    public static final int EAR_FB_MUSIC = 4;
    public static final int EAR_FB_WET_SOUND = 2;
    /**
     * Effect values, each a distinct power of two from 1 up to 524288, so no two share a bit. 1024
     * is also the fallback of getKaraokeEffect.
     */
    public static final int EFFECT_BABY = 16;
    public static final int EFFECT_CAT = 4;
    public static final int EFFECT_DANCE = 256;
    public static final int EFFECT_DOG = 8;
    public static final int EFFECT_GRAMOPHONE = 2;
    public static final int EFFECT_LIVE_CONCERT = 65536;
    public static final int EFFECT_LIVE_GOD = 16384;
    public static final int EFFECT_LIVE_KTV = 131072;
    public static final int EFFECT_LIVE_MAGIC = 2048;
    public static final int EFFECT_LIVE_ORIGINAL = 1024;
    public static final int EFFECT_LIVE_PROFFESSION = 8192;
    public static final int EFFECT_LIVE_SIGNER = 4096;
    public static final int EFFECT_LIVE_STUDIO = 524288;
    public static final int EFFECT_LIVE_THEATER = 32768;
    public static final int EFFECT_LIVE_VALLEY = 262144;
    public static final int EFFECT_NEW_CENT = 512;
    public static final int EFFECT_ORIGINAL = 1;
    public static final int EFFECT_POPULAR = 128;
    public static final int EFFECT_RNB = 32;
    public static final int EFFECT_ROCK = 64;
    public static final int KARAOKE_DRY_SOUND_RECORD = 1;
    /**
     * Only openKaraokeDevice returns KARAOKE_RESULT_ERROR. The setters return a literal 0, the
     * same value as KARAOKE_RESULT_OK.
     */
    public static final int KARAOKE_RESULT_ERROR = -1;
    public static final int KARAOKE_RESULT_OK = 0;
    /**
     * getKaraokeState falls back to 0, which equals KARAOKE_STATE_CLOSE.
     */
    public static final int KARAOKE_STATE_CLOSE = 0;
    public static final int KARAOKE_STATE_OPEN = 1;
    public static final int KARAOKE_WET_SOUND_RECORD = 20;
    /**
     * Assigned in the static initializer below, which runs during class initialization, before any
     * constructor or static method logs with it.
     */
    private static String TAG = null;
    /**
     * Cached service proxy. It is static, so every instance shares it, and it stays null until a
     * lookup returns a non-null proxy.
     */
    private static IKaraokeService mService = null;
    /**
     * Binder token created per instance and handed to the service only by openKaraokeDevice.
     */
    private final IBinder mICallBack = new Binder();
    private final Context mContext;

    static {
        TAG = "KaraokeManager";
    }

    /**
     * Only stores the context. The service is looked up lazily, on the first call that needs it.
     */
    public KaraokeManager(Context ctx) {
        Log.d(TAG, "in KaraokeManager");
        this.mContext = ctx;
    }

    /**
     * Returns the cached proxy if there is one. Otherwise it fetches the "karaoke" binder from
     * ServiceManager and wraps it with Stub.asInterface. If that yields null, mService stays null
     * and the next call repeats the lookup. Once a proxy is cached, it is reused for all later
     * calls from all instances.
     */
    private static IKaraokeService getKaraokeService() {
        Log.d(TAG, "in getKaraokeService");
        if (mService != null) {
            return mService;
        }
        mService = IKaraokeService.Stub.asInterface(ServiceManager.getService("karaoke"));
        return mService;
    }

    /**
     * Answers false without consulting the service.
     */
    public boolean isLenovoKSeries() {
        Log.d(TAG, "in isLenovoKSeries");
        return false;
    }

    /**
     * Returns a fixed string; the service is not consulted.
     */
    public String getShareTips() {
        Log.d(TAG, "in getShareTips");
        return "sample test tips";
    }

    /**
     * Returns false whether or not a service is registered, because nothing is asked of the
     * service here.
     */
    public boolean isDeviceSupportKaraoke() {
        Log.d(TAG, "in isDeviceSupportKaraoke");
        return false;
    }

    /**
     * Returns 0 (KARAOKE_RESULT_OK) on success, and KARAOKE_RESULT_ERROR when no service was found
     * or the call failed. A RemoteException is logged.
     */
    public int openKaraokeDevice() {
        Log.d(TAG, "in openKaraokeDevice");
        IKaraokeService rtnService = getKaraokeService();
        if (rtnService != null) {
            try {
                // Passes this instance's mICallBack token. None of the other methods sends a
                // token.
                rtnService.openKaraokeDevice(this.mICallBack);
                return 0;
            } catch (RemoteException e) {
                Log.e(TAG, "Dead object in openKaraokeDevice", e);
            }
        }
        return KARAOKE_RESULT_ERROR;
    }

    public int getKaraokeState() {
        Log.d(TAG, "in getKaraokeState");
        IKaraokeService rtnService = getKaraokeService();
        try {
            // A missing service is turned into a RemoteException so that it shares the catch path
            // with a failed call. Both cases are logged and yield 0. The same pattern is used by
            // every method below.
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getKaraokeState();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in openKaraokeDevice", e);
            return 0;
        }
    }

    /**
     * Returns 0 whether the call succeeded, failed or found no service, so the result cannot
     * signal failure. The mode is passed through unchecked.
     */
    public int setKaraokeMode(int mode) {
        Log.d(TAG, "in setKaraokeMode");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setKaraokeMode(mode);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in openKaraokeDevice", e);
        }
        return 0;
    }

    /**
     * Falls back to 2 when the service is missing or the call fails.
     */
    public int getKaraokeMode() {
        Log.d(TAG, "in getKaraokeMode");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getKaraokeMode();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getKaraokeMode", e);
            return 2;
        }
    }

    /**
     * The effect is passed through unchecked; for example, EFFECT_ROCK is 64. The method returns 0
     * in every case.
     */
    public int setKaraokeEffect(int effect) {
        Log.d(TAG, "in setKaraokeEffect");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setKaraokeEffect(effect);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setKaraokeEffect", e);
        }
        return 0;
    }

    /**
     * Falls back to 1024, the value of EFFECT_LIVE_ORIGINAL, when the service is missing or the
     * call fails.
     */
    public int getKaraokeEffect() {
        Log.d(TAG, "in getKaraokeEffect");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getKaraokeEffect();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getKaraokeEffect", e);
            return 1024;
        }
    }

    /**
     * Forwards the volume unchanged with no range check here, and returns 0 in every case.
     */
    public int setEarFeedbackVolume(int volume) {
        Log.d(TAG, "in setEarFeedbackVolume");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setEarFeedbackVolume(volume);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setEarFeedbackVolume", e);
        }
        return 0;
    }

    /**
     * Unlike its setter, this method has package access, so only code in android.media can call
     * it. It falls back to 0.
     */
    int getEarFeedbackVolume() {
        Log.d(TAG, "in getEarFeedbackVolume");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getEarFeedbackVolume();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setEarFeedbackVolume", e);
            return 0;
        }
    }

    /**
     * Same forward-and-return-0 pattern as the other setters; the value is not validated here.
     */
    public int setUserModeReverberation(int value) {
        Log.d(TAG, "in setUserModeReverberation");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setUserModeReverberation(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setEarFeedbackVolume", e);
        }
        return 0;
    }

    /**
     * A 0 result is ambiguous: it may be the service's value or the fallback after a failure. The
     * same holds for every getter that follows.
     */
    public int getUserModeReverberation() {
        Log.d(TAG, "in getUserModeReverberation");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getUserModeReverberation();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getUserModeReverberation", e);
            return 0;
        }
    }

    /**
     * Forwards the delay unchanged and returns 0 whether or not the call reached the service.
     */
    public int setUserModeEchoDelay(int value) {
        Log.d(TAG, "in setUserModeEchoDelay");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setUserModeEchoDelay(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setUserModeEchoDelay", e);
        }
        return 0;
    }

    /**
     * Falls back to 0 when the service is missing or the call throws.
     */
    public int getUserModeEchoDelay() {
        Log.d(TAG, "in getUserModeEchoDelay");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getUserModeEchoDelay();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getUserModeEchoDelay", e);
            return 0;
        }
    }

    /**
     * Forwards the feedback value unchanged and always returns 0.
     */
    public int setUserModeEchoFeedback(int value) {
        Log.d(TAG, "in setUserModeEchoFeedback");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setUserModeEchoFeedback(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setUserModeEchoFeedback", e);
        }
        return 0;
    }

    /**
     * Falls back to 0 on any failure, like the other user-mode getters.
     */
    public int getUserModeEchoFeedback() {
        Log.d(TAG, "in getUserModeEchoFeedback");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getUserModeEchoFeedback();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getUserModeEchoFeedback", e);
            return 0;
        }
    }

    /**
     * Forwards the level unchanged and always returns 0, even when the service is absent.
     */
    public int setUserModeEffectLevel(int effect) {
        Log.d(TAG, "in setUserModeEffectLevel");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setUserModeEffectLevel(effect);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setUserModeEffectLevel", e);
        }
        return 0;
    }

    /**
     * Falls back to 0 when the service is missing or the call throws.
     */
    public int getUserModeEffectLevel() {
        Log.d(TAG, "in getUserModeEffectLevel");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getUserModeEffectLevel();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getUserModeEffectLevel", e);
            return 0;
        }
    }

    /**
     * Forwards the level unchanged and always returns 0.
     */
    public int setUserModeEqualLevel(int value) {
        Log.d(TAG, "in setUserModeEqualLevel");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setUserModeEqualLevel(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setUserModeEqualLevel", e);
        }
        return 0;
    }

    /**
     * Falls back to 0 on any failure.
     */
    public int getUserModeEqualLevel() {
        Log.d(TAG, "in getUserModeEqualLevel");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getUserModeEqualLevel();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getUserModeEqualLevel", e);
            return 0;
        }
    }

    /**
     * Forwards the pitch value unchanged, with no range check, and always returns 0.
     */
    public int setMusicPitchLevel(int value) {
        Log.d(TAG, "in setMusicPitchLevel");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.setMusicPitchLevel(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in setMusicPitchLevel", e);
        }
        return 0;
    }

    /**
     * Falls back to 0 when the service is missing or the call throws.
     */
    public int getMusicPitchLevel() {
        Log.d(TAG, "in getMusicPitchLevel");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.getMusicPitchLevel();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in getMusicPitchLevel", e);
            return 0;
        }
    }

    /**
     * This method has package access. It returns the service's answer for one effect value, or 0
     * after any failure. The final return is reached only through the catch block, since the try
     * either returns or throws.
     */
    int isSupportedAudioEffect(int effect) {
        Log.d(TAG, "in isSupportedAudioEffect");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            return rtnService.isSupportedAudioEffect(effect);
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in isSupportedAudioEffect", e);
        }
        return 0;
    }

    /**
     * Returns nothing, so a missing service or a failed call shows up only in the log. Unlike
     * openKaraokeDevice, it passes no token.
     */
    public void closeKaraokeDevice() {
        Log.d(TAG, "in closeKaraokeDevice");
        IKaraokeService rtnService = getKaraokeService();
        try {
            if (rtnService == null) throw new RemoteException("No karaoke service");
            rtnService.closeKaraokeDevice();
        } catch (RemoteException e) {
            Log.e(TAG, "Dead object in openKaraokeDevice", e);
        }
    }
}
