/*
 * Saves a still from a video file as a PNG beside it. The frame at 1 second is taken with
 * MediaMetadataRetriever and written to the path with .mp4 replaced by -1.png, replacing any older
 * file there.
 */
package app.chat;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.solrano.common.util.BitmapUtil;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;

public class VideoThumbnail {
    
    /**
     * 获取视频略缩图
     * @param path 视频路径
     */
    public static void createVideoThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            //获得第1秒处的帧图片（单位为微秒）
            bitmap = retriever.getFrameAtTime(1000000L);
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
            }
        }
        String imgPath = path.replace(".mp4", "-1.png");
        // A path without .mp4 maps to itself, so nothing is written and the video file is not
        // overwritten.
        if (!imgPath.equals(path)) {
            FileUtils.deleteFile(imgPath);
            BitmapUtil.saveBitmap(imgPath, bitmap, 80);
        }
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
                LogUtil.log(e);
            }
        }
    }
}
