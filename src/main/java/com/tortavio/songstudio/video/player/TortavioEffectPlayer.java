/*
 * Wraps a native video player that plays a clip with optional accompaniment, filters, transitions,
 * themes and face detection, and is also the Java side that native code calls back into. Every
 * init overload funnels into one method, which stores the callback and picks the plain or the
 * accompaniment prepare depending on whether an accompaniment path is given. Most playback and
 * editing calls go straight to native methods. The methods whose names end in FromNative forward
 * init status, compute the device level and GPU support, relay protocol read failures and fill
 * text texture pixels. Callback fields are set before the native work they relate to, and the
 * volatile isApplayingTheme flag is shared by the theme worker thread and stopPlay, which waits on
 * it before stopping.
 */
package com.tortavio.songstudio.video.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.video.PreviewFilterType;
import com.tortavio.songstudio.recording.video.VideoFilterParam;
import com.tortavio.songstudio.video.decoder.MediaCodecDecoderLifeCycle;

import java.io.File;

public class TortavioEffectPlayer extends MediaCodecDecoderLifeCycle {

	public static final int TIME_EFFECT_NONE=0;
	public static final int TIME_EFFECT_SHAKE=1;
	public static final int TIME_EFFECT_SLOW=2;
	
	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// native method on an instance is called.
		SongstudioInitor.loadSongstudioLibrary();
	}
	
	
	 public native boolean prepare(String inPath, int[] videoFilterIdList, int videoFilterNumber,
			int audioVolume, float fromPosition, float startPosition, int videoWidth, int videoHeight, Surface surface) ;
	 
	public native boolean prepareWithAccompany(String videoPath, int audioSampleRate, AudioEffect audioEffectType,
			String accompanyPath, int[] videoFilterIdList,
			int videoFilterNumber, int audioVolume, float fromPosition,
			float toPosition, int videoWidth, int videoHeight,
			Surface surface);
	 
	/**
	 * Defaults are a 44100 Hz sample rate, no audio effect and no accompaniment (so the plain
	 * prepare path is taken), three -1 filter ids, a filter number of -1, music volume 0.5 and
	 * voice volume 1.
	 */
	public void init(String videoPath, Surface surface, int videoWidth,
			int videoHeight, OnInitializedCallback onInitializedCallback) {
		//默认初始化
		init(videoPath, 44100, null, null, new int[] {-1, -1, -1}, 
				-1, 0.5f, 1, surface, videoWidth, videoHeight, onInitializedCallback);
	}
	
	/**
	 * 初始化播放器
	 * @param videoPath 视频路径 
	 * @param audioSampleRate 音频采样率
	 * @param audioEffectType 音频特效
	 * @param accompanyPath 背景音乐路径
	 * @param surface 渲染视频的Surface
	 * @param videoWidth 视频宽度
	 * @param videoHeight 视频高度
	 */
	public void init(String videoPath, int audioSampleRate, AudioEffect audioEffectType,
			 String accompanyPath, Surface surface, int videoWidth, int videoHeight, OnInitializedCallback onInitializedCallback) {
		
		// Uses the same filter and volume defaults as the short overload, but the accompaniment
		// path decides the prepare route: null or empty falls back to the plain prepare.
		init(videoPath, audioSampleRate, audioEffectType, accompanyPath, new int[] {-1, -1, -1},
				-1, 0.5f, 1, surface, videoWidth, videoHeight, onInitializedCallback);
	}
	
	/**
	 * The boolean returned by either native prepare is discarded here; onInitializedFromNative is
	 * the method that forwards a status to the stored callback.
	 */
	public void init(String videoPath, int audioSampleRate, AudioEffect audioEffectType,
			String accompanyPath, int[] videoFilterIdList,
			int videoFilterNumber, float musicVolume, float voiceVolume,
			Surface surface, int videoWidth, int videoHeight, OnInitializedCallback onInitializedCallback) {
		
		// Stored before the native prepare so that onInitializedFromNative, which reads this
		// field, finds the new callback even if it is invoked during prepare; passing null means
		// status reports are dropped.
		this.initializedCallback = onInitializedCallback;
		// An empty string is treated like null: for example, accompanyPath "" takes the plain
		// prepare branch, and audioSampleRate and audioEffectType are then not passed on at all.
		if (accompanyPath == null || accompanyPath.length() == 0)
		{
			// The list's length is sent as the count, so videoFilterIdList must not be null; the
			// default overloads send a three-element array, which gives a count of 3.
			prepare(videoPath, videoFilterIdList, videoFilterIdList.length, videoFilterNumber,
					musicVolume, voiceVolume, videoWidth, videoHeight, surface);
			
		} else {
			prepareWithAccompany(videoPath, audioSampleRate, audioEffectType, 
					accompanyPath, videoFilterIdList, videoFilterIdList.length, 
					videoFilterNumber, musicVolume, voiceVolume, videoWidth, videoHeight, surface);
		}
	}
	
	public native void stop();
	
	public native void pause();

	public native void play();
	
	public native void resetRenderSize(int videoWidth, int videoHeight, int viewWidth, int viewHeight);
	
	public native void onSurfaceCreated(Surface surface);
	
	public native void onSurfaceDestroyed(Surface surface);
    
	
	public native void seekToPosition(float seekProgress);	
    
    public native float getPlayProgress();
    
    public native float getBufferedProgress();
    
    public native int getVideoWidth();
    
    public native int getVideoHeight();
    
    public native int getAudioChannelCount();
    
    public native void setVolume(float volume);
    
    public native void setTimeEffect(int effectType, int value);
    
    public native void setAudioEffect(AudioEffect audioEffectType);
    
    
    public native void resetAccompanyDecoder(String accompanyPath);
	
    public native int addFilter(int location, int filterIdx, String filterName);

    public native void deleteFilter(int startTimeUs);
    public native void deleteAllFilet();
    
    public native int addTransition(int startTimeUs, int transtionIdx, String transName);
    public native boolean addVideoTransition(int startTimeUs, int endTimeUs, int transIdx, String transName);

    
    public native void deleteTransition(int startTimeUs);
    
    public native void applyFaceDetection(String fdProtocolpathTmp);
    public native void clearFaceDetection();
    
    public native boolean applyTheme(String themeProtocolpathTmp);
    public native void clearTheme();
    
    public native void invokeFilterOnReady(int startTimeUs);
	
    public native void seekCurrent(float seekProgress);
    
    public native void beforeSeekCurrent();
    public native void afterSeekCurrent();
    
    /**
     * Each setter names a filter by its start time and a parameter by its name; which setter is
     * called fixes the value type sent to native code.
     */
    public native void setFilterDoubleParamValue(int startTime, String paramName, double paramVal);
    public native void setFilterIntParamValue(int startTime, String paramName, int paramVal);
    public native void setFilterStringParamValue(int startTime, String paramName, String paramVal);
    public native void setFilterBoolParamValue(int startTime, String paramName, boolean paramVal);
    public native void setFilterColorParamValue(int startTime, String paramName, float r, float g, float b, float a);
    public native void setFilterPosition2dParamValue(int startTime, String paramName, float x, float y);
    public native void setFilterposition3dParamValue(int startTime, String paramName, float x, float y, float z);
    
	
	/**
	 * Native half of the public switchPreviewFilter, which resolves the asset path and the
	 * AssetManager from a Context.
	 */
	private native void switchPreviewFilter(int filterType, AssetManager assetManager, String filterPath, VideoFilterParam filterParam, boolean singImage);

    /**
     * Set by init and read by onInitializedFromNative; every init call replaces it.
     */
    private OnInitializedCallback initializedCallback;
	
    /**
     * Only the lowest tier is excluded, so Medium (1) and High (2) both return true; a device
     * capped at Medium by the GPU check still supports themes.
     */
    public static boolean isSupportTheme(){
    	int devicePerformanceLevel = checkDevicePerformanceFromNativeExt(); //Max is 2, Min is 0
    	if (devicePerformanceLevel == TortavioEffectPlayer.DevicePerformanceEnum.PerformanceLow.ordinal())
    	{
    		return false;
    	}
    	return true;
    }
    
    /**
     * Static tiering from CPU core count, max CPU frequency, total memory, SDK level and GPU
     * support, returning a DevicePerformanceEnum ordinal from 0 to 2. It starts at High, and the
     * memory and CPU rules only keep or lower it; the zero-frequency rule can raise it back to
     * Medium.
     */
    public static int checkDevicePerformanceFromNativeExt(){
    	
    	int coreNums = HardwareInfo.getCPUCoreNum();
    	
    	int maxCPUFreqKHz = HardwareInfo.getMaxCpuFreqInKHz();
    	
    	long totalMemorySize = HardwareInfo.getTotalMemorySizeInBytes();
    	
    	DevicePerformanceEnum currentDevicePerformance = DevicePerformanceEnum.PerformanceHigh;
    	
    	Log.d("problem", "device cpu core num is " + coreNums + " maxCpuFreqInKHz is " + maxCPUFreqKHz + " totalMemorySizeInBytes is " + totalMemorySize);
    	
    	// Devices below Ice Cream Sandwich return Low at once, skipping the memory, CPU and GPU
    	// checks.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
    		return DevicePerformanceEnum.PerformanceLow.ordinal();
    	}
    	
    	//1GB
    	if (totalMemorySize < 1024*1024*1024)
    	{
    		// Below 1073741824 bytes the device is capped at Medium before the CPU checks run; a
    		// later CPU rule may still drop it to Low.
    		currentDevicePerformance = DevicePerformanceEnum.PerformanceMedium;
    	}
    	
    	// Devices with more than 4 cores skip this block and keep High or the memory-based Medium.
    	// For example, 4 cores at 1100000 kHz with 2 GB of memory fall in the 1000000 to 1190000
    	// band and become Medium.
    	if (coreNums <= 4)
    	{
    		// Covers 3 or 4 cores; above 1190000 kHz the earlier level is left unchanged.
    		if (coreNums > 2)
        	{
    			//<=1000MHz
    			if (maxCPUFreqKHz <= 1000000)
    			{
    				currentDevicePerformance = DevicePerformanceEnum.PerformanceLow;
    				
        		//<=1190Mhz
    			}else if (maxCPUFreqKHz <= 1190000)
        		{
        			currentDevicePerformance = DevicePerformanceEnum.PerformanceMedium;
        		}
        	}else if (coreNums == 2)
        	{
        		//<1300Mhz
        		if (maxCPUFreqKHz < 1300000)
        		{
        			// With two cores, anything below 1300000 kHz is Low, 1300000 up to 1699999 kHz
        			// is Medium, and 1700000 kHz or more keeps the earlier level.
        			currentDevicePerformance = DevicePerformanceEnum.PerformanceLow;
        			
        		}
        		else if (maxCPUFreqKHz < 1700000)
        		{
        			currentDevicePerformance = DevicePerformanceEnum.PerformanceMedium;
        		}
        		
        	}else
        	{
        		// Reached for a core count of 1 or less, including 0: the device is Medium at
        		// best, and Low under 2000000 kHz.
        		currentDevicePerformance = DevicePerformanceEnum.PerformanceMedium;
        		if (maxCPUFreqKHz < 2000000)
        		{
        			currentDevicePerformance = DevicePerformanceEnum.PerformanceLow;
        			
        		}
        
        	}
    	}
    	
    	
    	// A max frequency of 0 overrides every CPU result with Medium. For example, a 4-core
    	// device reading 0 kHz is first set to Low by the 1000000 kHz rule and is lifted back to
    	// Medium here.
    	if (maxCPUFreqKHz == 0)
		{
			currentDevicePerformance = DevicePerformanceEnum.PerformanceMedium;
		}
    	
    	
    	// Without advanced-effect GPU support, High is reported as Medium, so a High result needs
    	// both the hardware rules and this GPU check to pass.
    	boolean isSupportAdvancedEffect = GPUModelDetector.getInstance().isSurpportAdvancedEffect();
    	
    	if (isSupportAdvancedEffect)
    	{
    		return currentDevicePerformance.ordinal();	
    	}else{
    		//for not support the advanced eifect, just return the low and medium level
    		if (currentDevicePerformance == DevicePerformanceEnum.PerformanceLow)
    		{
    			return currentDevicePerformance.ordinal();	
    		}else{
    			//for the high level, we just return medium level
    			return DevicePerformanceEnum.PerformanceMedium.ordinal();
    		}
    		
    	}
    }

    
    /**
     * Instance hook used instead of the static check: after setShortVideo(true) it returns 3
     * without reading any hardware information.
     */
    public int checkDevicePerformanceFromNative(){
    	//short video gets a dedicated level beyond the enum range
    	if (isShortVideo)
    	{
    		return 3;
    	}
    	
    	return checkDevicePerformanceFromNativeExt();
    }
    
    
    
    /**
     * Maps the native boolean to CONNECT_SUCESS or CONNECT_FAILED; with no callback stored, the
     * status is dropped.
     */
    public void onInitializedFromNative(boolean status) {
        if (initializedCallback != null) {
			initializedCallback.onInitialized(status ? OnInitializedCallback.OnInitialStatus.CONNECT_SUCESS : OnInitializedCallback.OnInitialStatus.CONNECT_FAILED);
		}
    }

    /**
     * Package-private, set by applyFaceDetection(String, ApplyFaceDetectionCallback), and read by
     * both face detection reporting methods.
     */
    ApplyFaceDetectionCallback applyFaceDetectionCallback;
    
    /**
     * Passes null as the path for both outcomes, whereas
     * NotifyReadFaceDetectionProtocolFailFromNative passes the protocol path.
     */
    public void applyFDCallbackFromNative(boolean status){
    	if (this.applyFaceDetectionCallback != null)
    	{
    		if (status)
    		{
    			this.applyFaceDetectionCallback.applyFaceDetectionSuccess(null);
    		}else
    		{
    			this.applyFaceDetectionCallback.applyFaceDetectionFailed(null);
    		}
    	}
    	
    }
    
    
    public enum DevicePerformanceEnum {
    	PerformanceLow,
    	PerformanceMedium,
    	PerformanceHigh
	   }
    
    
    /**
     * Read only by checkDevicePerformanceFromNative.
     */
    protected boolean isShortVideo = false;//default, we won't process the shorter video

    public void setShortVideo(boolean isShortVideo){
    	this.isShortVideo = isShortVideo;
    }
    
    /**
     * Kept so NotifyReadThemeProtocolFailFromNative can report to the latest accepted applyTheme
     * caller; the worker thread reports through its own captured callback instead.
     */
    private ApplyThemeCallback applyThemeCallback;
    /**
     * Volatile so that when the worker thread clears it, the polling loop in stopPlay and later
     * applyTheme calls on other threads see the change.
     */
    private volatile boolean isApplayingTheme;
    /**
     * Runs the blocking native applyTheme on a new thread and reports through
     * applyThemeCallbackTmp on that thread, not on the caller's thread.
     */
    public void applyTheme(final String themeProtocolpathTmp, final ApplyThemeCallback applyThemeCallbackTmp) {

    	// A second request made while one is running is dropped without its callback ever being
    	// called.
    	if (isApplayingTheme)
    	{
    		//only one theme may be applied at a time
    		return;
    	}
    	
    	this.applyThemeCallback = applyThemeCallbackTmp;
    	isApplayingTheme = true;
    	new Thread(){
            public void run() {
            	// A null path, a missing file and a false native result all end in
            	// applyThemeFailed with the same path.
            	if (themeProtocolpathTmp != null)
    	    	{
    	    		File test = new File(themeProtocolpathTmp);
    				if(!test.exists()){
    					applyThemeCallbackTmp.applyThemeFailed(themeProtocolpathTmp);
    				}else{
    					boolean status = TortavioEffectPlayer.this.applyTheme(themeProtocolpathTmp);
    					if (status)
    					{
    						applyThemeCallbackTmp.applyThemeSuccess(themeProtocolpathTmp);
    					}else{
    						applyThemeCallbackTmp.applyThemeFailed(themeProtocolpathTmp);
    					}
    				}
    	    	}else
    	    	{
    	    		applyThemeCallbackTmp.applyThemeFailed(themeProtocolpathTmp);
    	    	}
            	
            	// Cleared only after the callback has returned, so stopPlay also waits for the
            	// callback to finish.
            	isApplayingTheme = false;
            }
    	}.start();
    	
    }
    
	/**
	 * Stops on a new thread so the caller does not block; onStopped is invoked on that same
	 * thread.
	 */
	public void stopPlay(final OnStoppedCallback onStoppedCallback) {
        new Thread() {
            public void run() {
            	// Polls every 100 ms so that native stop never starts while a theme is still being
            	// applied; an interrupt only prints a stack trace and the loop goes on waiting.
            	while (isApplayingTheme)
            	{
            		try {
    					sleep(100);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
            	}
            	
                TortavioEffectPlayer.this.stop();
                onStoppedCallback.onStopped();
            }
        }.start();
    }
	
	/**
	 * Pausing first and seeking to 0 before swapping the accompaniment decoder means playback
	 * resumes from the start with the new track instead of mid-stream.
	 */
	public void switchAccompany(String pAccompPath) {
        pause();
        seekToPosition(0);
        resetAccompanyDecoder(pAccompPath);
        play();
    }
	
	/**
	 * These playback event hooks only write to the log under the tag "problem"; they are public
	 * and non-final, so a subclass can override them.
	 */
	public void showLoadingDialog() {
        Log.i("problem", "showLoadingDialog...");
    }
	
	public void hideLoadingDialog() {
        Log.i("problem", "hideLoadingDialog...");
    }
	
	public void onCompletion() {
        Log.i("problem", "onCompletion...");
    }
	
	public void videoDecodeException() {
        Log.i("problem", "videoDecodeException...");
    }
	
	/**
	 * Only width, height and duration are logged; streamRotation is received but not used.
	 */
	public void viewStreamMetaCallback(int videoRealWidth, int videoRealHeight, float streamDuration, int streamRotation) {
		Log.i("problem", "width is : " + videoRealWidth + ";" + "height is : " + videoRealHeight + ";duration is : " + streamDuration);
	}
	
	
	
	/**
	 * This is the same GPU check that caps the device level in
	 * checkDevicePerformanceFromNativeExt.
	 */
	public boolean detectGPUSurpportEffectFromNative()
	{
		return GPUModelDetector.getInstance().isSurpportAdvancedEffect();
	}
	
	//about theme module
	public boolean NotifyReadThemeProtocolFailFromNative(String protocolpath)
	{
		// Returns true every time, whether or not a callback was there to notify.
		if (this.applyThemeCallback != null)
		{
			this.applyThemeCallback.applyThemeFailed(protocolpath);
		}
		
		return true;
	}
	
	
	//about face detection module
	public boolean NotifyReadFaceDetectionProtocolFailFromNative(String protocolpath)
	{
		// Reports through whichever callback the last applyFaceDetection(String,
		// ApplyFaceDetectionCallback) call stored; returns true every time.
		if (this.applyFaceDetectionCallback != null)
		{
			this.applyFaceDetectionCallback.applyFaceDetectionFailed(protocolpath);
		}
		
		return true;
	}
	
	
	public boolean getOverlayPixelsFromNative(String text, int srcWidth,
			int srcHeight, int maxWidth, int maxHeight, 
			int horizontalSpace, int topSpace, int bottomSpace,
			float textSize, float lineSpace, float strokeWidth, int textColor, int strokeColor,
			int bgColor, int vAlign, 
			byte[] colorComponent){
		
		// Delegates to a fresh TextTextureGenerator, hands colorComponent over as the same array
		// reference, and returns the generator's boolean.
		return getTextTextureGenerator().getOverlayPixels(text, srcWidth, srcHeight, maxWidth,
				maxHeight, horizontalSpace, topSpace, bottomSpace, textSize, lineSpace, strokeWidth,
				textColor, strokeColor, bgColor, vAlign, colorComponent);
		
		
	}
    
    /**
     * Creates a new generator on every call; because it is protected, a subclass can return a
     * different one.
     */
    protected TextTextureGenerator getTextTextureGenerator(){
    	return new TextTextureGenerator();
    }
	
	public boolean getTextPixelsFromNative(int srcWidth,
			int srcHeight, int maxWidth, int maxHeight, 
			int horizontalSpace, int topSpace, int bottomSpace,
			float textSize, float lineSpace, float strokeWidth, int textColor, int strokeColor,
			int bgColor, int vAlign, 
			byte[] colorComponent){
		
		// Same delegation as the overlay variant, but without the text argument.
		return getTextTextureGenerator().getTextPixels(srcWidth, srcHeight, maxWidth,
				maxHeight, horizontalSpace,
				topSpace, bottomSpace, textSize, lineSpace, strokeWidth, textColor,
				strokeColor, bgColor, vAlign, colorComponent);
	}
	
	
	
	public void applyFaceDetection(String fdProtocolpath,
			ApplyFaceDetectionCallback applyFaceDetectionCallbackTmp) {
		
		// Stored before the native call, so results reported through applyFDCallbackFromNative or
		// NotifyReadFaceDetectionProtocolFailFromNative during that call reach this callback.
		this.applyFaceDetectionCallback = applyFaceDetectionCallbackTmp;
		this.applyFaceDetection(fdProtocolpath);
	}
	
	
	public void switchPreviewFilter(Context context, VideoFilterParam filterParam, boolean singImage) {
		// Maps each listed PreviewFilterType to a fixed .acv or .bit asset under filter/ and
		// passes it, with the type's value, to the native switch; filterParam must not be null
		// because its type is read first.
		AssetManager assets = context.getAssets();
        PreviewFilterType currentFilterType = filterParam.getFilterType();
        switch (currentFilterType) {
            case PREVIEW_JAPANESE:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/japanese_filter.acv", filterParam, singImage);
                break;
            case PREVIEW_BLUECRYSTAL:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/blue_crystal_filter.acv", filterParam, singImage);
                break;
            case PREVIEW_COOL:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/cool.acv", filterParam, singImage);
                break;
            case PREVIEW_ELEGANT:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/elegant.acv", filterParam, singImage);
                break;
            case PREVIEW_SEPIA:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/lake_water_filter.acv", filterParam, singImage);
                break;
            case PREVIEW_TIANJING:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/tianjing.bit", filterParam, singImage);
                break;
            case PREVIEW_XIANGYABAI:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/xiangyabai.bit", filterParam, singImage);
                break;
            case PREVIEW_ZHUOBIELIN:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/zhuobielin.bit", filterParam, singImage);
                break;
            case PREVIEW_DANYA:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/danya.bit", filterParam, singImage);
                break;
            case PREVIEW_YINGCAOSE:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/yingcaose.bit", filterParam, singImage);
                break;
            case PREVIEW_YANZHI:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/yanzhi.bit", filterParam, singImage);
                break;
            case PREVIEW_BUDING:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/buding.bit", filterParam, singImage);
                break;
            case PREVIEW_BAOHE:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/baohe.bit", filterParam, singImage);
                break;
            case PREVIEW_SENXI:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/senxi.bit", filterParam, singImage);
                break;
            case PREVIEW_MENGJING:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/mengjing.bit", filterParam, singImage);
                break;
            case PREVIEW_MEIWEI:
                switchPreviewFilter(currentFilterType.getValue(), assets, "filter/meiwei.bit", filterParam, singImage);
                break;
            default:
                // Any type not listed above is sent with an empty path.
                switchPreviewFilter(currentFilterType.getValue(), assets, "", filterParam, singImage);
                break;
        }
	}

}
