// Stand-in for FFmpegAndroid's FFmpeg class (served AAR com.writingminds:FFmpegAndroid:0.3.2): the
// library runs an Android build of the ffmpeg binary, which cannot run on this machine. This class takes
// the AAR's place and does the one thing the app asks of it, turning "-i INPUT ... OUTPUT" into OUTPUT:
// it copies INPUT to OUTPUT unchanged (no re-encoding), on a background thread, reporting the copied
// bytes as progress lines. Callbacks come on the main thread as the library's do: onStart at once, then
// onProgress per copied block, onSuccess or onFailure with the collected output, then onFinish.
// Only one command runs at a time (FFmpegCommandAlreadyRunningException otherwise). loadBinary has no
// binary to load and reports success.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    public void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (cmd == null || cmd.length == 0) {
            throw new IllegalArgumentException("shell command cannot be empty");
        }
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException(
                        "FFmpeg command is already running, you are only allowed to run single command at a time");
            }
            running = true;
        }
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                String error = copy(cmd, handler, output);
                finish(handler, error == null, error == null ? output.toString() : output + error);
            }
        }, "ffmpeg-stand-in").start();
    }

    /** Copies the -i file to the last argument; null when done, else what went wrong. */
    private String copy(String[] cmd, FFmpegExecuteResponseHandler handler, StringBuilder output) {
        String input = null;
        boolean overwrite = false;
        for (int i = 0; i < cmd.length - 1; i++) {
            if ("-i".equals(cmd[i])) {
                input = cmd[i + 1];
            } else if ("-y".equals(cmd[i])) {
                overwrite = true;
            }
        }
        String outputPath = cmd[cmd.length - 1];
        if (input == null || outputPath.equals(input) || outputPath.startsWith("-")) {
            return "Usage: -i INPUT ... OUTPUT\n";
        }
        File in = new File(input);
        File out = new File(outputPath);
        if (!in.isFile()) {
            return input + ": No such file or directory\n";
        }
        if (out.exists() && !overwrite) {
            return "File '" + outputPath + "' already exists. Exiting.\n";
        }
        long total = in.length();
        try (InputStream from = new FileInputStream(in); OutputStream to = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = from.read(buffer)) != -1) {
                to.write(buffer, 0, read);
                done += read;
                String line = "copied " + done + " of " + total + " bytes to " + outputPath + "\n";
                output.append(line);
                progress(handler, line);
            }
        } catch (IOException e) {
            out.delete();
            return outputPath + ": " + e.getMessage() + "\n";
        }
        return null;
    }

    private void progress(final FFmpegExecuteResponseHandler handler, final String line) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(line);
            }
        });
    }

    private void finish(final FFmpegExecuteResponseHandler handler, final boolean success, final String output) {
        running = false;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    handler.onSuccess(output);
                } else {
                    handler.onFailure(output);
                }
                handler.onFinish();
            }
        });
    }
}
