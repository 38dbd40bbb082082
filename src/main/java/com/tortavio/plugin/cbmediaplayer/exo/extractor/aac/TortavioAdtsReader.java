/*
 * Parses an AAC stream in ADTS framing, held in transport stream packets, into audio samples, and
 * passes any ID3 tags to a separate track. createTracks must run first, because it creates the
 * outputs that the parse writes to. consume runs a four-state machine: it searches for a sync
 * pattern, fills either an ADTS or an ID3 header buffer, then copies the body bytes to the
 * matching output. The machine keeps its partial progress between calls, so headers and bodies may
 * be split across buffers. The first ADTS header sets the audio format and frame duration. Each
 * finished frame is stamped with the packet time, which then advances one frame duration.
 */
package com.tortavio.plugin.cbmediaplayer.exo.extractor.aac;

import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.CodecSpecificDataUtil;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Arrays;
import java.util.Collections;

/**
 * ADTS (AAC) 流读取器，可选地输出ID3数据
 */
public final class TortavioAdtsReader implements ElementaryStreamReader {

    /**
     * ADTS 头缓冲
     */
    private final ParsableBitArray adtsHeaderBits;
    /**
     * Bytes that mark an ID3 tag; id3Header is seeded with them, so a tag found in the stream only
     * needs its remaining seven header bytes read.
     */
    private static final byte[] ID3_HEADER = { 73, 68, 51 };
    private final ParsableByteArray id3Header;
    private final boolean outputId3;
    private final String language;

    private String trackId;
    private TrackOutput audioOutput;
    private TrackOutput id3Output;
    private TrackOutput sampleOutput;
    /**
     * 0 searches, 1 fills the ID3 header, 2 fills the ADTS header, 3 copies a body; only
     * resetState and the three start methods change it.
     */
    private int state;
    /**
     * Progress in the current header buffer or body; it carries over when a buffer ends mid-read.
     */
    private int bytesRead;
    /**
     * Partial-match progress of the sync search; resetState sets 256 as the starting value, and it
     * survives across consume calls.
     */
    private int syncWord;
    private boolean hasCrc;
    private boolean formatParsed;
    private long frameDurationUs;
    private int frameSize;
    /**
     * Set by packetStarted and moved on by sampleDurationUs after each completed frame.
     */
    private long timeUs;
    private long sampleDurationUs;
    /**
     * Counts bytes discarded while searching; matched sync or tag bytes are not counted.
     */
    private long skippedBytes;

    public TortavioAdtsReader(boolean exposeId3) {
        this(exposeId3, null);
    }

    public TortavioAdtsReader(boolean exposeId3, String language) {
        // Seven bytes fit the longest header read, which is 7 when a CRC is present.
        this.adtsHeaderBits = new ParsableBitArray(new byte[7]);
        // copyOf pads the three marker bytes to a ten-byte header buffer.
        this.id3Header = new ParsableByteArray(Arrays.copyOf(TortavioAdtsReader.ID3_HEADER, 10));
        this.resetState();
        this.outputId3 = exposeId3;
        this.language = language;
    }

    /**
     * 重置状态机，不包括各种Output的初始化
     */
    @Override
    public void seek() {
        // Clears only the search state; formatParsed and the outputs stay, and timeUs keeps its
        // value until the next packetStarted.
        this.resetState();
    }

    /**
     * 创建音频输出轨道，以及可选的ID3输出轨道
     */
    @Override
    public void createTracks(final ExtractorOutput extractorOutput, final TsPayloadReader.TrackIdGenerator idGenerator) {
        // The audio track takes the first generated id; the ID3 track, when enabled, takes a
        // second one.
        idGenerator.generateNewId();
        this.trackId = idGenerator.getFormatId();
        this.audioOutput = extractorOutput.track(idGenerator.getTrackId(), 1);
        if (this.outputId3) {
            idGenerator.generateNewId();
            this.id3Output = extractorOutput.track(idGenerator.getTrackId(), 4);
            this.id3Output.format(Format.createSampleFormat(idGenerator.getFormatId(), "application/id3", null, -1, null));
        }
        else {
            // A discarding output, so outputId3Header can write without checking whether ID3 is
            // enabled.
            this.id3Output = new DummyTrackOutput();
        }
    }

    /**
     * 记录当前数据包的时间戳
     */
    @Override
    public void packetStarted(final long pesTimeUs, final boolean dataAlignmentIndicator) {
        this.timeUs = pesTimeUs;
    }

    /**
     * 状态机：循环处理数据直到读完
     */
    @Override
    public void consume(final ParsableByteArray parsableByteArray) {
        // Each state either reads bytes or moves to another state; a partial read leaves bytesRead
        // set, so the next call resumes where this one stopped.
        while (parsableByteArray.bytesLeft() > 0) {
            switch (this.state) {
                case 0: {
                    final int searchStart = parsableByteArray.getPosition();
                    this.seekSyncWord(parsableByteArray);
                    // Bytes read by the search, less the sync or ID3 bytes that were matched.
                    this.skippedBytes += parsableByteArray.getPosition() - searchStart;
                    // The search ends just after the marker, so the bytes it matched are taken
                    // back out: two for ADTS, three for ID3.
                    if (this.state == 2) {
                        this.skippedBytes -= 2;
                    }
                    else if (this.state == 1) {
                        this.skippedBytes -= TortavioAdtsReader.ID3_HEADER.length;
                    }
                    continue;
                }
                case 1: {
                    if (this.readToBuffer(parsableByteArray, this.id3Header.data, 10)) {
                        this.outputId3Header();
                        continue;
                    }
                    continue;
                }
                case 2: {
                    // The two sync bytes were already consumed in the search, so 5 header bytes
                    // remain, or 7 with a CRC.
                    if (this.readToBuffer(parsableByteArray, this.adtsHeaderBits.data, this.hasCrc ? 7 : 5)) {
                        this.parseAdtsHeader();
                        continue;
                    }
                    continue;
                }
                case 3: {
                    this.readSample(parsableByteArray);
                    continue;
                }
            }
        }
    }

    /**
     * 把数据读到目标缓冲区，读满目标长度时返回true
     */
    private boolean readToBuffer(final ParsableByteArray parsableByteArray, final byte[] target, final int targetLength) {
        // Reads at most what is still missing; for example, with 3 of 5 bytes already read and 10
        // available, it reads 2 and returns true.
        final int min = Math.min(parsableByteArray.bytesLeft(), targetLength - this.bytesRead);
        parsableByteArray.readBytes(target, this.bytesRead, min);
        this.bytesRead += min;
        return this.bytesRead == targetLength;
    }

    /**
     * 重置状态机
     */
    private void resetState() {
        this.state = 0;
        this.bytesRead = 0;
        // Restarts the sync search from its starting value.
        this.syncWord = 256;
    }

    /**
     * 开启ID3头解析，告知状态机，置头长度
     */
    private void startId3Header() {
        this.state = 1;
        // The three marker bytes are already in id3Header, so filling resumes at offset 3.
        this.bytesRead = TortavioAdtsReader.ID3_HEADER.length;
        this.frameSize = 0;
        this.id3Header.setPosition(0);
    }

    /**
     * 状态机，进入采样状态
     */
    private void startSample(final TrackOutput sampleOutput, final long sampleDurationUs, final int bytesRead, final int frameSize) {
        this.state = 3;
        this.bytesRead = bytesRead;
        this.sampleOutput = sampleOutput;
        this.sampleDurationUs = sampleDurationUs;
        this.frameSize = frameSize;
    }

    /**
     * 状态机，进入解析Head状态
     */
    private void startAdtsHeader() {
        this.state = 2;
        this.bytesRead = 0;
    }

    /**
     * 查找ADTS同步字或ID3头
     */
    private void seekSyncWord(final ParsableByteArray parsableByteArray) {
        final byte[] data = parsableByteArray.data;
        int position = parsableByteArray.getPosition();
        final int limit = parsableByteArray.limit();
        while (position < limit) {
            int next = position + 1;
            final int value = data[position] & 0xFF;
            // After the preceding match step, a byte of 240 or more, other than 255, completes an
            // ADTS sync.
            if (this.syncWord == 512 && value >= 240 && value != 255) {
                // hasCrc is true when the low bit of this byte is 0, which makes the header two
                // bytes longer.
                this.hasCrc = ((value & 0x1) == 0x0);
                this.startAdtsHeader();
                parsableByteArray.setPosition(next);
                return;
            }
            // Combines the current progress with this byte; each match advances syncWord, and the
            // third ID3 step starts the tag header.
            final int candidate = this.syncWord | value;
            if (candidate != 329) {
                if (candidate != 511) {
                    if (candidate != 836) {
                        if (candidate == 1075) {
                            this.startId3Header();
                            parsableByteArray.setPosition(next);
                            return;
                        }
                        // A partial match broken by this byte restarts the search, and the byte is
                        // checked again as a possible new start.
                        if (this.syncWord != 256) {
                            this.syncWord = 256;
                            // 重新检查当前字节
                            next--;
                        }
                    }
                    else {
                        this.syncWord = 1024;
                    }
                }
                else {
                    this.syncWord = 512;
                }
            }
            else {
                this.syncWord = 768;
            }
            position = next;
        }
        // No marker was found in this buffer, so it is consumed to its limit while syncWord keeps
        // any partial match for the next call.
        parsableByteArray.setPosition(position);
    }

    /**
     * 输出ID3头，然后按sample方式读取ID3内容
     */
    private void outputId3Header() {
        // The full ten-byte header goes to the ID3 output first, then the size field is read at
        // offset 6.
        this.id3Output.sampleData(this.id3Header, 10);
        this.id3Header.setPosition(6);
        // The body is sent as one sample with zero duration; for a size of 100, frameSize is 110
        // and readSample copies 100 more bytes.
        this.startSample(this.id3Output, 0L, 10, 10 + this.id3Header.readSynchSafeInt());
    }

    /**
     * 解析ADTS头，首次解析时输出音频格式，然后进入采样状态
     */
    private void parseAdtsHeader() {
        this.adtsHeaderBits.setPosition(0);
        if (!this.formatParsed) {
            int audioObjectType;
            // The 2-bit field plus one gives the object type; anything but 2 is logged and
            // replaced with 2.
            if ((audioObjectType = this.adtsHeaderBits.readBits(2) + 1) != 2) {
                Log.w("TortavioAdtsReader", "Detected audio object type: " + audioObjectType + ", but assuming AAC LC.");
                audioObjectType = 2;
            }
            final int sampleRateIndex = this.adtsHeaderBits.readBits(4);
            this.adtsHeaderBits.skipBits(1);
            // The config is built from object type, sample rate index and the 3-bit channel field,
            // and parsing it back gives the rate and channel count for the format.
            final byte[] audioSpecificConfig = CodecSpecificDataUtil.buildAacAudioSpecificConfig(audioObjectType, sampleRateIndex, this.adtsHeaderBits.readBits(3));
            final Pair<Integer, Integer> audioParams = CodecSpecificDataUtil.parseAacAudioSpecificConfig(audioSpecificConfig);
            final Format format = Format.createAudioSampleFormat(this.trackId, "audio/mp4a-latm", null, -1, -1, (int)audioParams.second, (int)audioParams.first, Collections.singletonList(audioSpecificConfig), null, 0, this.language);
            // An AAC frame holds 1024 samples. With 44100 in format.sampleRate, one frame lasts
            // 1024000000 / 44100 = 23219 us.
            this.frameDurationUs = 1024000000L / format.sampleRate;
            // The format is sent once per reader; seek() does not clear formatParsed.
            this.audioOutput.format(format);
            this.formatParsed = true;
        }
        else {
            /**
             * 如果已经读格式完毕，移动指针
             */
            this.adtsHeaderBits.skipBits(10);
        }
        // Skips to the 13-bit frame length, which counts the whole frame including the header.
        this.adtsHeaderBits.skipBits(4);
        // For a length of 200, the body is 193 bytes, or 191 when a CRC is present.
        int sampleSize = this.adtsHeaderBits.readBits(13) - 2 - 5;
        if (this.hasCrc) {
            sampleSize -= 2;
        }
        this.startSample(this.audioOutput, this.frameDurationUs, 0, sampleSize);
    }

    /**
     * 状态机采样
     */
    private void readSample(final ParsableByteArray parsableByteArray) {
        // Copies what is available up to the frame end; a frame split across packets finishes on a
        // later call.
        final int min = Math.min(parsableByteArray.bytesLeft(), this.frameSize - this.bytesRead);
        this.sampleOutput.sampleData(parsableByteArray, min);
        this.bytesRead += min;
        if (this.bytesRead == this.frameSize) {
            // Metadata is written only when the whole body has arrived, carrying the time taken at
            // the frame start.
            this.sampleOutput.sampleMetadata(this.timeUs, 1, this.frameSize, 0, null);
            this.timeUs += this.sampleDurationUs;
            // Returns to the sync search for the next frame or tag.
            this.resetState();
        }
    }

    public long getSkippedBytes() {
        return this.skippedBytes;
    }

    /**
     * Nothing to flush, because an unfinished header or body simply continues in the next packet.
     */
    @Override
    public void packetFinished() {
    }
}
