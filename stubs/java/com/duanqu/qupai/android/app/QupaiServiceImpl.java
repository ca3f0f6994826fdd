// Stand-in for the Qupai short-video recorder SDK (com.duanqu.qupai), which no registry serves. The recorder is a
// device (a camera page) and is not rebuilt: showRecordPage starts RecordPageActivity for the caller's request code,
// and that page "records" at once (see its top) and answers RESULT_OK.
package com.duanqu.qupai.android.app;

import android.app.Activity;
import android.content.Intent;

import com.duanqu.qupai.recorder.EditorCreateInfo;

public class QupaiServiceImpl {
    private final EditorCreateInfo editorCreateInfo;

    private QupaiServiceImpl(EditorCreateInfo editorCreateInfo) {
        this.editorCreateInfo = editorCreateInfo;
    }

    public void showRecordPage(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RecordPageActivity.class)
                .putExtra(RecordPageActivity.VIDEO_PATH, editorCreateInfo.getOutputVideoPath())
                .putExtra(RecordPageActivity.THUMBNAIL_PATH, editorCreateInfo.getOutputThumbnailPath()), requestCode);
    }

    public static class Builder {
        private EditorCreateInfo editorCreateInfo;

        public Builder setEditorCreateInfo(EditorCreateInfo info) {
            this.editorCreateInfo = info;
            return this;
        }

        public QupaiServiceImpl build() {
            return new QupaiServiceImpl(editorCreateInfo);
        }
    }
}
