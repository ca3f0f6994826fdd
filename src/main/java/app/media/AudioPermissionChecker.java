/*
 * Tests whether the microphone can really record. It opens a 44.1 kHz stereo 16-bit AudioRecord at
 * its minimum buffer size and starts it, and returns true only if the recorder reaches the
 * recording state. The recorder is released in both cases.
 */
package app.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioPermissionChecker {
    public static boolean canRecordAudio(Context context) {
        int minBuffer = android.media.AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO,
                android.media.AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                android.media.AudioFormat.ENCODING_PCM_16BIT,
                minBuffer);
        try {
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // A start failure is only logged and leaves the state not recording, so it also ends in
        // false.
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.release();
            return false;
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        return true;
    }
}
