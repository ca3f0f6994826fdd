// Stand-in for the Qupai short-video recorder SDK (com.duanqu.qupai), which no registry serves:
// there is no recorder, so the record page returns at once without a video: the calling activity gets
// onActivityResult(requestCode, RESULT_CANCELED, an empty Intent), as when the user backs out.
package com.duanqu.qupai.android.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.duanqu.qupai.recorder.EditorCreateInfo;

public class QupaiServiceImpl {
    private final EditorCreateInfo editorCreateInfo;

    private QupaiServiceImpl(EditorCreateInfo editorCreateInfo) {
        this.editorCreateInfo = editorCreateInfo;
    }

    public void showRecordPage(Activity activity, int requestCode) {
        PendingIntent result = activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            result.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException e) {
            // The activity is gone; nobody waits for the answer.
        }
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
