/*
 * Records the microphone while AlignmentPlayer plays a short cue, then hands the last 1.5 s of
 * recording and the cue's reference samples to Songstudio.calAlignOffset, keeping its result in
 * moveTimeMills. One shared instance holds the recorder and ring buffer, while the reference clip,
 * the stereo cue, the silence and the derived sizes live in static fields that the player also
 * reads. initMetaData must run before the player starts and before startRecord. stopRecord waits
 * for the record thread, so getMoveTimeMills holds the new result once it returns.
 */
package com.tortavio.songstudio.alignment;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.tortavio.context.KTVApplication;
import com.tortavio.songstudio.Songstudio;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlignmentRecordController {
    public static final int WRITE_FILE_FAIL = 9208911;
    private static final AlignmentRecordController instance = new AlignmentRecordController();
    private int bufferSizeInShorts = 0;
    private int bufferSizeInBytes = 0;


    /**
     * Volatile so the record thread sees stopRecord clear it and leaves its loop.
     */
    private volatile boolean isRecord = false;

    /**
     * Set by initAlignmentParameter to 1500: the ring buffer's length in ms, 1 s plus
     * ALIGN_LEN_IN_SEC.
     */
    public static int audioSampleTimeMills;
    public static float ALIGN_LEN_IN_SEC = 0.5f;
    public static int SAMPLE_RATE_IN_HZ = 44100;
    public static int alignSampleCount;
    public static int audioForAlignmentSampleCountLength;

    public static int recordlevel;
    public static int curlevel;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Ring buffer of the most recent microphone samples, doubled and clipped, put into time order
     * when recording stops.
     */
    private short[] audioForAlignmentData;
    /**
     * Mono reference clip; the record thread scales it in place, so initMetaData must reload it
     * before the next alignment.
     */
    public static short[] accompanyForAlignmentData;
    public static short[] accompanyForPlayData;
    public static short[] emptyOffsetData;
    public static boolean isSingle = true;
    public static int emptyOffsetForPlaySampleCount;

    public static String TAG = "RecordController";

    private int audioSource = MediaRecorder.AudioSource.MIC;
    private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public float recordMillis = 0;

    public static long startRecordingTimeMillis;
    private int moveTimeMills = 0;
    AlignmentPlayer player;
    public static int accompanyDataForPlayLength;
    public static int ALIGN_SAMPLE_LEN_IN_BYTE;


    public int getMoveTimeMills() {
        return moveTimeMills;
    }

    private AlignmentRecordController() {
    }

    public static AlignmentRecordController getInstance() {
        return instance;
    }

    public void initMetaData(AlignmentPlayer player) {
        this.player = player;
        // Releasing the earlier recorder first means calling this again sets up a fresh recording;
        // reads then take half the byte size in samples, e.g. 4096 bytes gives 2048.
        if (audioRecord != null) {
            audioRecord.release();
        }
        try {
            bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, SAMPLE_RATE_IN_HZ,
                    channelConfig, audioFormat, bufferSizeInBytes);
            bufferSizeInShorts = bufferSizeInBytes / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initAlignmentParameter();

    }

    private void initAlignmentParameter() {
        // With ALIGN_LEN_IN_SEC 0.5 at 44100 Hz this gives 1500 ms, 22050 clip samples and a ring
        // buffer of 44100 + 22050 = 66150 samples.
        audioSampleTimeMills = (int) ((1.0f + ALIGN_LEN_IN_SEC) * 1000);
        int alignSampleLength = (int) (ALIGN_LEN_IN_SEC * SAMPLE_RATE_IN_HZ);
        audioForAlignmentSampleCountLength = SAMPLE_RATE_IN_HZ + alignSampleLength;
        audioForAlignmentData = new short[audioForAlignmentSampleCountLength];
        try {
            accompanyForAlignmentData = getWavData("align_44100.wav",alignSampleLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Interleaves the mono clip as stereo for the player: sample i goes to slots 2i and 2i+1,
        // giving 44100 shorts or 22050 frames.
        accompanyForPlayData = new short[alignSampleLength * 2];
        for (int i = 0; i < alignSampleLength; i++) {
            accompanyForPlayData[2 * i] = accompanyForAlignmentData[i];
            accompanyForPlayData[2 * i + 1] = accompanyForAlignmentData[i];
        }
        // 44100 zero shorts, which the stereo player treats as 22050 frames, i.e. 0.5 s of
        // silence.
        emptyOffsetData = new short[SAMPLE_RATE_IN_HZ];
    }

    public short[] getWavData(String fileName,int alignSampleLength) throws IOException {
        // The result always has exactly alignSampleLength samples; if the asset holds fewer, the
        // rest stays zero.
        short accompanyData[] = new short[alignSampleLength];
        for (int i = 0; i < accompanyData.length; i++) {
            accompanyData[i] = 0;
        }
        AssetManager am = KTVApplication.getInstance().getResources().getAssets();
        InputStream in = am.open(fileName);

        short[] stereoData = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BufferedInputStream instream = new BufferedInputStream(in);
        // skip the WAV header
        instream.skip(44);
        byte[] tmpBuffer = new byte[1024];
        int n_read = 0;
        while ((n_read = instream.read(tmpBuffer)) != -1) {
            stream.write(tmpBuffer, 0, n_read);
        }
        instream.close();
        // Everything after the header is gathered first, then decoded in one call.
        byte[] data = stream.toByteArray();
        stereoData = convertToShortArrayFromByteArray(data, data.length);
        System.arraycopy(stereoData, 0, accompanyData, 0, stereoData.length);
        return accompanyData;

    }


    protected short[] convertToShortArrayFromByteArray(byte[] stereo_bytes,
                                                       int bytesRead) {
        short sData[] = null;
        try {
            // Each pair of bytes has its second byte as the high byte, i.e. little-endian, so
            // 0x34, 0x12 gives 0x1234 = 4660; an odd trailing byte is dropped by bytesRead / 2.
            sData = new short[bytesRead / 2];
            for (int i = 0; i < bytesRead / 2; i++) {
                byte temp_bytes[] = new byte[2];
                temp_bytes[1] = stereo_bytes[i * 2];
                temp_bytes[0] = stereo_bytes[i * 2 + 1];
                sData[i] = byteArrayToShort(temp_bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sData;
    }


    public void startRecord(Handler handler) throws Exception {
        isRecord = true;
        // State 1 is AudioRecord.STATE_INITIALIZED; the recorder is started before the thread so
        // the thread's read() calls have a running source.
        if (audioRecord == null || audioRecord.getState() != 1) {
            throw new Exception("启动录音失败");
        }
        audioRecord.startRecording();
        recordThread = new Thread(new RecordThread(handler), "RecordThread");
        recordThread.start();
    }

    public void stopRecord() {
        try {
            if (audioRecord != null) {
                // Clearing the flag ends the thread's loop; join then waits for the alignment
                // step, so moveTimeMills is set by the time the recorder is released.
                isRecord = false;
                try {
                    if (recordThread != null)
                        recordThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class RecordThread implements Runnable {
        private Handler handler;

        public RecordThread(Handler handler) {
            this.handler = handler;
        }

        public void run() {
            Log.i("problem", "RecordThread start :");

            short[] audioData = new short[bufferSizeInShorts * 2];

            short[] singleChannalAudioDataForProcessing = new short[bufferSizeInShorts];
            short tmp = 0;
            long samplecount = 0;
            int index = 0; // 对齐样本数据的指针位置
            int i = 0;
            int len = 0;

            try {

                while (true) {
                    // 读取 AudioRecord 缓冲区中的数据
                    if (isRecord) {

                        // The recorder is mono, so every short read is a sample. A negative error
                        // code skips both loops.
                        len = audioRecord.read(audioData, 0,
                                bufferSizeInShorts);

                        for (i = 0; i < len; i++) {
                            singleChannalAudioDataForProcessing[i] = audioData[i];
                        }
                        Log.i("problem", "while loop " + bufferSizeInShorts);

                        if (len > 0) {
                            // Counts every sample read, not only those still in the ring, so
                            // recordMillis is the full recording length.
                            samplecount += len;
                            int len1 = len;

                            for (i = 0; i < len1; i++) {

                                // Doubling is clipped to the short range, e.g. 20000 * 2 = 40000
                                // becomes 32767.
                                tmp = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE,
                                        singleChannalAudioDataForProcessing[i] * 2));
                                audioForAlignmentData[index] = tmp; // 为了对齐，录音数据*2

                                index++;
                                // Wraps at 66150, so once the buffer has filled, each new sample
                                // overwrites the oldest and index marks the oldest remaining one.
                                index %= audioForAlignmentSampleCountLength;

                            }

                        }


                    } else {
                        Log.i("problem", "while loop end");
                        break;
                    }
                }
                // E.g. 132300 samples at 44100 Hz give 3000 ms.
                recordMillis = (float) samplecount / SAMPLE_RATE_IN_HZ * 1000;

                // Moves the sample at index to the front so the buffer runs from oldest to newest.
                rotateData(audioForAlignmentData, index);
                for (i = 0; i < accompanyForAlignmentData.length; i++) {
                    // The short is sign-extended before >>> 8 and cast back, so this keeps its
                    // signed high byte: 4660 becomes 18 and -256 becomes -1, leaving values in
                    // -128..127.
                    accompanyForAlignmentData[i] = (short) (accompanyForAlignmentData[i] >>> 8);
                }
                for (i = 0; i < audioForAlignmentData.length; i++) {
                    audioForAlignmentData[i] = (short) (audioForAlignmentData[i] >>> 8);
                }
                // recordMillis minus 1500 is where the kept 1.5 s window starts within the
                // recording, e.g. 3000 - 1500 = 1500 for a 3 s take.
                moveTimeMills = Songstudio.getInstance().calAlignOffset(accompanyForAlignmentData,audioForAlignmentData,SAMPLE_RATE_IN_HZ,(int)recordMillis-audioSampleTimeMills,500);

                Log.i("problem", "++moveTimeMills:" + moveTimeMills);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void reverse(short[] data, int start, int end) {
        // Reverses data[start..end] in place, both ends included, swapping from the outside in
        // until i passes the midpoint.
        if (start >= end)
            return;
        for (int i = start, j = end; i <= (start + end) / 2; i++, j--) {
            short temp = data[i];
            data[i] = data[j];
            data[j] = temp;
        }
    }

    /**
     * 数组循环右移 rotateIndex 位：
     * （1）先将[0,len-1]全部翻转 （2）再翻转[0,len-rotateIndex-1]
     * （3）再翻转[len-rotateIndex,len-1]
     *
     * @param data
     * @param rotateIndex
     */
    public void rotateData(short[] data, int rotateIndex) {
        // Three reversals move data[rotateIndex] to position 0: [a,b,c,d,e] with rotateIndex 2
        // becomes [e,d,c,b,a], then [c,d,e,b,a], then [c,d,e,a,b]; index 0 needs no move.
        if (rotateIndex == 0) {
            return;
        }
        // Rotating by length - 1 amounts to shifting each element up one place and putting the
        // last one first, done here in a single pass.
        if (rotateIndex == data.length - 1) {
            short tmp = data[data.length - 1];
            for (int i = data.length - 1; i >= 1; i--) {
                data[i] = data[i - 1];
            }
            data[0] = tmp;
            return;
        }
        reverse(data, 0, data.length - 1);
        reverse(data, 0, data.length - rotateIndex - 1);
        reverse(data, data.length - rotateIndex, data.length - 1);
    }

    private short byteArrayToShort(byte[] b) {
        // b[1] is masked to 0..255 so its sign cannot reach the high byte, e.g. {0x12, 0xFF} gives
        // 0x12FF rather than 0x11FF.
        return (short) (((b[0] << 8) + (b[1] & 0xff)));
    }

}
