/*
 * Wraps a native video player whose state lives in the loaded library. The static initializer
 * loads that library, and the constructor creates the native instance. Playback, seeking, filters,
 * effects, volume and media queries all go straight to native methods. The Java side only picks a
 * filter asset path by filter type and forwards four playback events to a registered PlayCallback.
 * Events are dropped when no callback is registered.
 */
package com.tortavio.songstudio.newplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Surface;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.video.PreviewFilterType;
import com.tortavio.songstudio.recording.video.VideoFilterParam;

public class CbPlayer extends MCLifeCycle{

    static {
        // Runs once when the class is first used, so the library is loaded before the constructor
        // calls createInstance or any other native method runs.
        SongstudioInitor.loadSongstudioLibrary();
    }


    protected Context context;
    /**
     * The context must be non-null, because switchPreviewFilter reads its assets. The native
     * instance is created here, so the other native methods can be called right after
     * construction.
     */
    public CbPlayer(Context context) {
        this.context = context;
        createInstance();
    }

    /**
     * Receives the events relayed by the onFirstFrame, onProgress, onMetadata and onPlayEnd
     * methods of this class.
     */
    public interface PlayCallback{
        void onFirstFrame();
        void onMetadata();
        void onPlayProgress(float progress);
        void onPlayEnd();

    }

    /**
     * Null until setCb is called; while null, every event method returns without doing anything.
     */
    protected PlayCallback cb;

    /**
     * Replacing or clearing the callback affects the next event, since each event method reads cb
     * at the time it is called.
     */
    public void setCb(PlayCallback cb) {
        this.cb = cb;
    }

    public native void createInstance();


    public native void setLoop(boolean loop);
    public native void setSurface(Surface surface);
    public native void setPlayWhenReady(boolean pwr);
    public native void prepare(String videoPath);
    public native boolean hasAccompany();
    public native boolean isPlaying();
    public native void seek(float pos, boolean flush);
    public native int addFilter(long start, long duration, String descr);
    public native void deleteAllFilet();
    public native void destroy();
    public native void stop();

    public native void pause();
    public native void resume();
    public native void setAudioEffect(AudioEffect audioEffect);
    public native void setTimeEffect(int offset, int duration);

    public native void setVolume(float value);
    public native void switchAccompany(String localAudioPath, AudioEffect audioEffect);

    public native int getSampleRate();
    public native int getChannelCount();
    public native float getDuration();
    public native float getPlayProgress();
    public native int getVideoWidth();
    public native int getVideoHeight();

    /**
     * Resolves the asset path from the param's filter type, then passes the type's integer value,
     * the AssetManager, the path, the param and useBlend unchanged to the private native overload.
     * Listed types map to a .acv or .bit file under filter/.
     */
    public void switchPreviewFilter(VideoFilterParam videoFilterParam, boolean useBlend) {
        AssetManager assetManager = context.getAssets();
        PreviewFilterType filterType = videoFilterParam.getFilterType();
        switch (filterType) {
            case PREVIEW_JAPANESE:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/japanese_filter.acv", videoFilterParam, useBlend);

                break;
            case PREVIEW_BLUECRYSTAL:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/blue_crystal_filter.acv", videoFilterParam, useBlend);
                break;
            case PREVIEW_COOL:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/cool.acv", videoFilterParam, useBlend);
                break;
            case PREVIEW_ELEGANT:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/elegant.acv", videoFilterParam, useBlend);
                break;
            case PREVIEW_SEPIA:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/lake_water_filter.acv", videoFilterParam, useBlend);
                break;

            case PREVIEW_TIANJING:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/tianjing.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_XIANGYABAI:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/xiangyabai.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_ZHUOBIELIN:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/zhuobielin.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_DANYA:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/danya.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_YINGCAOSE:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/yingcaose.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_YANZHI:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/yanzhi.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_BUDING:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/buding.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_BAOHE:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/baohe.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_SENXI:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/senxi.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_MENGJING:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/mengjing.bit", videoFilterParam, useBlend);
                break;
            case PREVIEW_MEIWEI:
                switchPreviewFilter(filterType.getValue(), assetManager, "filter/meiwei.bit", videoFilterParam, useBlend);
                break;
            // Any filter type without its own case still reaches native code, but with an empty
            // path.
            default:
                switchPreviewFilter(filterType.getValue(), assetManager, "", videoFilterParam, useBlend);

                break;
        }

    }

    /**
     * Receives the path chosen above together with the AssetManager taken from the context.
     */
    private native void switchPreviewFilter(int filterType, AssetManager assetManager, String acv_path,
                                            VideoFilterParam videoFilterParam, boolean useBlend);

    public void onFirstFrame(){
        if(null!=cb){
            cb.onFirstFrame();
        }
    }
    /**
     * Forwards the value to onPlayProgress as given, with no conversion, so its unit is whatever
     * the caller supplies.
     */
    public void onProgress(float pts){
        if(null!=cb){
            cb.onPlayProgress(pts);
        }
    }

    public void onMetadata(){
        if(null!=cb){
            cb.onMetadata();
        }
    }

    public void onPlayEnd(){
        if(null!=cb){
            cb.onPlayEnd();
        }
    }

}
