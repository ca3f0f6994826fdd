// Stand-in for the Qupai short-video recorder SDK (com.duanqu.qupai), which no registry serves:
// the encoder settings of a recording; they are recorded only, since no video is made.
package com.duanqu.qupai.engine.session;

import java.util.LinkedHashMap;
import java.util.Map;

public class MovieExportOptions {
    String videoProfile;
    int videoBitrate;
    String videoPreset;
    int videoRateCRF;
    int outputVideoLevel;
    String outputVideoTune;
    final Map<String, String> muxerOptions = new LinkedHashMap<>();

    private MovieExportOptions() {
    }

    public static class Builder {
        private final MovieExportOptions options = new MovieExportOptions();

        public Builder setVideoProfile(String profile) {
            options.videoProfile = profile;
            return this;
        }

        public Builder setVideoBitrate(int bitrate) {
            options.videoBitrate = bitrate;
            return this;
        }

        public Builder setVideoPreset(String preset) {
            options.videoPreset = preset;
            return this;
        }

        public Builder setVideoRateCRF(int crf) {
            options.videoRateCRF = crf;
            return this;
        }

        public Builder setOutputVideoLevel(int level) {
            options.outputVideoLevel = level;
            return this;
        }

        public Builder setOutputVideoTune(String tune) {
            options.outputVideoTune = tune;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            options.muxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return options;
        }
    }
}
