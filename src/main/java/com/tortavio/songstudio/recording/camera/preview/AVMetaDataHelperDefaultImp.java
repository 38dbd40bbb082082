/*
 * Holds the audio and video encoding parameters for a recording, either as preset defaults or as
 * values the caller gives. The no-argument constructor fills fixed frame rate and audio values and
 * takes the video bitrate from a global helper, but sets no width or height. The other constructor
 * copies all eight values it is given.
 */
package com.tortavio.songstudio.recording.camera.preview;

import android.util.Log;

import com.tortavio.songstudio.video.encoder.HWEncoderServerBlackListHelper;

public class AVMetaDataHelperDefaultImp extends AVMetaDataHelper {

    public AVMetaDataHelperDefaultImp() {
        initMetaData();
    }

    public AVMetaDataHelperDefaultImp(int videoFrameRate, int videoWidth, int videoHeight, int videoBitRate, int audioSampleRate, int audioChannels, int audioBitsDepth, int audioBitRate) {
        Log.d("AVMetaDataHelper", "AVMetaDataHelperDefaultImp videoWidth=" + videoWidth + " videoHeight=" + videoHeight);

        this.videoFrameRate = videoFrameRate;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoBitRate = videoBitRate;
        this.audioSampleRate = audioSampleRate;
        this.audioChannels = audioChannels;
        this.audioBitsDepth = audioBitsDepth;
        this.audioBitRate = audioBitRate;
    }

    private void initMetaData(){
        //初始化参数
        videoFrameRate = 20;

        // The helper's bitrate is read only once, here, when the object is built.
        videoBitRate = HWEncoderServerBlackListHelper.videoBitrate;

        // The default audio is 44100 Hz, mono and 16-bit, encoded at 64000 bit/s.
        audioSampleRate = 44100;
        audioChannels = 1;
        audioBitsDepth = 16;
        audioBitRate = 64000;
        Log.d("jz", String.valueOf(getClass()) +"  initMetaData() bitrate:" + videoBitRate);
    }

}
