// Stand-in for the KSY live streamer: the streaming settings.
package com.ksy.recordlib.service.core;

public class KSYStreamerConfig {

    public enum ENCODE_METHOD {
        SOFTWARE, HARDWARE
    }

    private String url;
    private int frameRate;
    private int maxAverageVideoBitrate;
    private int minAverageVideoBitrate;
    private int initAverageVideoBitrate;
    private int audioBitrate;
    private int videoResolution;
    private ENCODE_METHOD encodeMethod = ENCODE_METHOD.SOFTWARE;
    private int sampleAudioRateInHz;

    private KSYStreamerConfig() {
    }

    public static class Builder {
        private final KSYStreamerConfig config = new KSYStreamerConfig();

        public Builder setmUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Builder setMaxAverageVideoBitrate(int maxAverageVideoBitrate) {
            config.maxAverageVideoBitrate = maxAverageVideoBitrate;
            return this;
        }

        public Builder setMinAverageVideoBitrate(int minAverageVideoBitrate) {
            config.minAverageVideoBitrate = minAverageVideoBitrate;
            return this;
        }

        public Builder setInitAverageVideoBitrate(int initAverageVideoBitrate) {
            config.initAverageVideoBitrate = initAverageVideoBitrate;
            return this;
        }

        public Builder setAudioBitrate(int audioBitrate) {
            config.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setVideoResolution(int videoResolution) {
            config.videoResolution = videoResolution;
            return this;
        }

        public Builder setEncodeMethod(ENCODE_METHOD encodeMethod) {
            config.encodeMethod = encodeMethod;
            return this;
        }

        public Builder setSampleAudioRateInHz(int sampleAudioRateInHz) {
            config.sampleAudioRateInHz = sampleAudioRateInHz;
            return this;
        }

        public KSYStreamerConfig build() {
            return config;
        }
    }
}
