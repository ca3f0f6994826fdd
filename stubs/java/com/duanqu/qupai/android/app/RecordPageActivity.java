// Stand-in for the Qupai short-video recorder SDK's record page (com.duanqu.qupai), which no registry serves. There
// is no camera page: it writes a short file (4 KB of zero bytes, not a playable video) at the output video path and
// a small solid grey PNG at the thumbnail path, then finishes with RESULT_OK, as after a finished recording. If the
// files can't be written it finishes with RESULT_CANCELED, as when the user backs out.
package com.duanqu.qupai.android.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordPageActivity extends Activity {
    static final String VIDEO_PATH = "output_video_path";
    static final String THUMBNAIL_PATH = "output_thumbnail_path";
    private static final int VIDEO_BYTES = 4096;
    private static final int THUMBNAIL_SIZE = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            record(getIntent().getStringExtra(VIDEO_PATH), getIntent().getStringExtra(THUMBNAIL_PATH));
            setResult(RESULT_OK);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void record(String videoPath, String thumbnailPath) throws IOException {
        File video = new File(videoPath);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[VIDEO_BYTES]);
        }
        Bitmap thumbnail = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(thumbnailPath)) {
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
