// Stand-in for the Qupai short-video recorder SDK (com.duanqu.qupai), which no registry serves:
// the settings of a recording session; they are recorded only, since no video is made.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    int outputDurationLimit;
    int outputDurationMin;
    MovieExportOptions movieExportOptions;
    int beautyProgress;
    boolean beautySkinViewOn;
    boolean beautySkinOn;
    int cameraFacing;
    int videoWidth;
    int videoHeight;
    float captureHeight;
    boolean flashLightOn;
    boolean timelineTimeIndicator;

    private VideoSessionCreateInfo() {
    }

    public static class Builder {
        private final VideoSessionCreateInfo info = new VideoSessionCreateInfo();

        /** In seconds. */
        public Builder setOutputDurationLimit(int seconds) {
            info.outputDurationLimit = seconds;
            return this;
        }

        /** In seconds. */
        public Builder setOutputDurationMin(int seconds) {
            info.outputDurationMin = seconds;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            info.movieExportOptions = options;
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            info.beautyProgress = progress;
            return this;
        }

        public Builder setBeautySkinViewOn(boolean on) {
            info.beautySkinViewOn = on;
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            info.beautySkinOn = on;
            return this;
        }

        public Builder setCameraFacing(int facing) {
            info.cameraFacing = facing;
            return this;
        }

        public Builder setVideoSize(int width, int height) {
            info.videoWidth = width;
            info.videoHeight = height;
            return this;
        }

        public Builder setCaptureHeight(float height) {
            info.captureHeight = height;
            return this;
        }

        public Builder setFlashLightOn(boolean on) {
            info.flashLightOn = on;
            return this;
        }

        public Builder setTimelineTimeIndicator(boolean on) {
            info.timelineTimeIndicator = on;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return info;
        }
    }
}
