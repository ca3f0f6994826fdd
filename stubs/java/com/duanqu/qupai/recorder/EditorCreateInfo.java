// Stand-in for the Qupai short-video recorder SDK (com.duanqu.qupai), which no registry serves:
// what the record page is given: the session settings and where the video and its thumbnail would go.
package com.duanqu.qupai.recorder;

import android.content.Intent;

import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class EditorCreateInfo {
    VideoSessionCreateInfo sessionCreateInfo;
    Intent nextIntent;
    int thumbnailWidth;
    int thumbnailHeight;
    String outputVideoPath;
    String outputThumbnailPath;

    public void setSessionCreateInfo(VideoSessionCreateInfo info) {
        this.sessionCreateInfo = info;
    }

    public void setNextIntent(Intent intent) {
        this.nextIntent = intent;
    }

    public void setOutputThumbnailSize(int width, int height) {
        this.thumbnailWidth = width;
        this.thumbnailHeight = height;
    }

    public void setOutputVideoPath(String path) {
        this.outputVideoPath = path;
    }

    public void setOutputThumbnailPath(String path) {
        this.outputThumbnailPath = path;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public String getOutputThumbnailPath() {
        return outputThumbnailPath;
    }
}
