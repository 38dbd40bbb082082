package com.samsung.android.sdk.professionalaudio;

/**
 * Stand-in for the core of Samsung's Professional Audio SDK, which no registry serves: only the
 * value holders the command results fill, the audio server's parameters and settings.
 */
public class SapaService {

    public static class Parameters {
        private String latency;
        private int sampleRate;
        private int bufferSize;
        private int availableSapaProcessorCount;

        public String getLatency() {
            return latency;
        }

        void setLatency(String latency) {
            this.latency = latency;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        void setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
        }

        public int getAvailableSapaProcessorCount() {
            return availableSapaProcessorCount;
        }

        void setAvailableSapaProcessorCount(int availableSapaProcessorCount) {
            this.availableSapaProcessorCount = availableSapaProcessorCount;
        }
    }

    public static class Settings {
        private int defaultLatency;
        private int usbControl;

        public int getDefaultLatency() {
            return defaultLatency;
        }

        void setDefaultLatency(int defaultLatency) {
            this.defaultLatency = defaultLatency;
        }

        public int getUSBControl() {
            return usbControl;
        }

        void setUSBControl(int usbControl) {
            this.usbControl = usbControl;
        }
    }
}
