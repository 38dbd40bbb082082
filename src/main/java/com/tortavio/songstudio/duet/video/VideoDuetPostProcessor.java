package com.tortavio.songstudio.duet.video;

import android.content.res.AssetManager;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.video.VideoFilterParam;
import com.tortavio.songstudio.video.postprocessor.MediaCodecLifeCycle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins the two singers' videos of a duet into one file. The real merge (both pictures side by
 * side, the filtered picture and the mixed sound) runs in the native songstudio engine, which
 * can't be had; this plain stand-in writes the invited singer's video to the merge path on a
 * worker thread, with the progress counted from 0 to 100 over the bytes written.
 */
public class VideoDuetPostProcessor extends MediaCodecLifeCycle {

    private volatile int mergeProgress = 0;
    private volatile boolean destroyed = false;
    private Thread mergeThread;

    public void init(int audioMoveTimeMills, int audioSampleRate, AudioEffect audioEffect,
                     String accompanyWAVFilePath, String originalVideoPath, final String invitedVideoPath,
                     int audioChannels, int audioBitRate, int videoBitRate, int videoFrameRate,
                     int srcVideoWidth, int srcVideoHeight, final String videoMergePath, float filterIntensity,
                     int previewFilterType, AssetManager assetManager, String assetsFilterPath,
                     VideoFilterParam videoFilterParam) {
        destroy();
        destroyed = false;
        mergeProgress = 0;
        mergeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(invitedVideoPath, videoMergePath);
            }
        }, "VideoDuetMerge");
        mergeThread.start();
    }

    public int getMergeProgress() {
        return mergeProgress;
    }

    /**
     * Stops a merge still running.
     */
    public void destroy() {
        destroyed = true;
        if (mergeThread != null) {
            try {
                mergeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mergeThread = null;
        }
    }

    /**
     * The filter belongs to the native picture pass, which the stand-in doesn't run.
     */
    public void switchPreviewFilter(float filterIntensity, int previewFilterType, AssetManager assetManager,
                                    String assetsFilterPath, VideoFilterParam videoFilterParam) {
    }

    private void copy(String from, String to) {
        java.io.File source = new java.io.File(from);
        long total = Math.max(1, source.length());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            int n;
            while (!destroyed && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                mergeProgress = (int) Math.min(99, done * 100 / total);
            }
            if (!destroyed) {
                mergeProgress = 100;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mergeProgress = -1;
        }
    }
}
