/*
 * Mutable static defaults for video capture and export: beauty level, duration bounds, bitrate,
 * CRF, preset, level, tune, one muxer option pair and frame size. The recording page reads them
 * each time it is built, so later changes apply to the next session.
 */
package app.config;

public class EncoderSettings {
    public static int beautyProgress = 80;//美颜等级
    public static int outputDurationLimit = 300;//录制的最大时长
    public static int outputDurationMin = 2;//录制的最小时长
    public static int videoBitrate = 819200;//视频质量:比特率值设置
    public static int videoRateCrf = 6;//视频质量：视频压缩率
    public static String videoPreset = "faster";//视频质量:视配置（压制速度参数）
    public static int outputVideoLevel = 30;//视频质量：视频输出等级值设置
    public static String outputVideoTune = "zerolatency";//视频质量：视频调优设置
    public static String muxerOptionKey = "movflags";
    public static String muxerOptionValue = "+faststart";
    public static int videoWidth = 320;//视频尺寸
    public static int videoHeight = 480;//视频尺寸
}
