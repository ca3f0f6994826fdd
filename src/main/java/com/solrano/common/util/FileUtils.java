/*
 * Provides static file helpers: making directories and files, appending log entries, copying,
 * deleting, overwriting with UTF-8 text, classifying paths by extension, mapping names to MIME
 * types, reading media durations, asking the media scanner to index a file, and turning a picker's
 * Uri into a local path. For a Uri, getPathFromUri tries the file scheme first, then the
 * provider's _data column, and then copyToCache, which streams the content into
 * StoragePaths.getCacheDir(). Every extension check goes through hasExtension with the lowercase
 * arrays declared at the top. Apart from copyFile, which declares IOException, failures are logged
 * and turned into false, 0, null or a default value.
 */
package com.solrano.common.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.solrano.common.base.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Each suffix includes its leading dot and is lowercase, because hasExtension lowercases only
     * the path before calling endsWith.
     */
    public static final String[] IMAGE_EXTENSIONS = new String[]{".png", ".gif", ".jpg", ".jpeg", ".bmp"};
    public static final String[] AUDIO_EXTENSIONS = new String[]{".mp3", ".wav", ".ogg", ".midi", ".wma", ".amr", ".aac", ".m4a"};
    public static final String[] WEB_EXTENSIONS = new String[]{".html", ".htm", ".php"};
    public static final String[] ARCHIVE_EXTENSIONS = new String[]{".jar", ".zip", ".rar", ".gz"};
    public static final String[] VIDEO_EXTENSIONS = new String[]{".mp4", ".rm", ".mpg", ".avi", ".mpeg"};

    /**
     * 添加日志，根据日志文件地址，和文件名。
     *
     * @param content 添加文件的内容
     * @param dirPath 文件地址
     * @param fileName  文件名
     */
    public static void appendLog(String content, String dirPath, String fileName) {

        //保证文件存在
        createFile(dirPath, fileName);
        // The file is opened in "rwd" mode, so each write reaches storage synchronously; seeking
        // to file.length() makes every write an append.
        RandomAccessFile rand = null;
        try {
            File file = new File(dirPath, fileName);
            // Checked again because createFile swallows its own errors; the parent directories are
            // also created here.
            if (!file.exists()) {
                // 创建文件
                LogUtil.logAll("TestFile", "Create the file:" + dirPath + "-" + fileName);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            rand = new RandomAccessFile(file, "rwd");
            // 指向文件末，追加内容
            rand.seek(file.length());
            // Each entry is a dashed separator line, then the content, then two CRLFs, which
            // leaves a blank line before the next separator. getBytes uses the platform default
            // charset.
            rand.write("---------------------------------\r\n".getBytes());
            rand.write(content.getBytes());
            rand.write("\r\n".getBytes());
            rand.write("\r\n".getBytes());
        } catch (Exception e) {
            LogUtil.logAll("TestFile", "Error on write File:" + e);
        } finally {
            if (rand != null) {
                try {
                    rand.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the File whether or not creation succeeded, so callers must check exists(). It is
     * null only when building the File throws, as with a null name.
     */
    public static File createFile(String dirPath, String fileName) {
        ensureDirectory(dirPath);
        File file = null;
        try {
            file = new File(dirPath, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 确保文件路径的文件夹是存在的，不存在则创建
     *
     * @param path 检查并创建的文件夹路径
     */
    public static void ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.i("error:", "" + e);
        }
    }

    /**
     * The length comes from preparing a MediaPlayer synchronously and calling getDuration(), in
     * milliseconds. An empty or missing path, or any failure in prepare, gives 0, and a player
     * that was created is always released.
     */
    public static int getMediaDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        int duration = 0;
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.reset();
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            LogUtil.log(e);
        } finally {
            if (player != null) {
                player.release();
            }
        }
        return duration;
    }


    /**
     * 复制文件
     */
    public static void copyFile(File src, File target) throws IOException {
        // A missing target is created first. FileOutputStream then truncates it in either case, so
        // any old content is fully replaced.
        if (!target.exists()) {
            LogUtil.log("目标文件不存在");
            StoragePaths.runChmod("chmod 777", target.getPath());
            target.createNewFile();
        } else {
            LogUtil.log("文件已存在");
        }
        FileChannel fin = null;
        FileChannel fout = null;
        try {
            fin = new FileInputStream(src).getChannel();
            fout = new FileOutputStream(target).getChannel();
            // Copies fin.size() bytes into the target starting at target position 0, reading the
            // freshly opened source from its start.
            fout.transferFrom(fin, 0, fin.size());
        } finally {
            if (fin != null) {
                fin.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }


    public static boolean isAudioFile(String filePath) {
        return hasExtension(filePath, AUDIO_EXTENSIONS);
    }

    /**
     * 判断文件路径的后缀名是在提供的后缀列表内
     *
     * @param filePath         文件路径
     * @param extensionToCheck 后缀列表，注意用：.来标识
     * @return true,后缀存在列表内
     */
    public static boolean hasExtension(String filePath, String[] extensionToCheck) {
        // An empty path or a null list gives false. Otherwise the first suffix that the lowercased
        // path ends with returns true; for example, "Song.MP3" becomes "song.mp3" and matches
        // ".mp3".
        if (!TextUtils.isEmpty(filePath) && extensionToCheck != null) {
            String[] extension = extensionToCheck;
            int count = extensionToCheck.length;

            for (int i = 0; i < count; ++i) {
                String suffix = extension[i];
                if (filePath.toLowerCase().endsWith(suffix)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * 扫描某个文件，使得在另外方式访问该文件，能访问最新数据。
     * 比如在系统文件管理里面，查看音频文件列表时，保存的音频文件不能立刻显示出来，可以用此方法。
     *
     * @param filePath 要扫描的文件
     */
    public static void scanMediaFile(String filePath, Context context) {
        try {
            if (context != null) {
                if (!TextUtils.isEmpty(filePath)) {
                    // A null MIME array lets the scanner infer the type. The callback runs
                    // asynchronously after this method returns and only logs the scanned path and
                    // its content Uri.
                    MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                }
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        }
    }

    /**
     * 获取音频和视频文件的播放时间
     */
    public static int getVideoDuration(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
                // Audio and video suffixes both read METADATA_KEY_DURATION; any other suffix
                // returns 0 without opening the file. Uri.parse on a plain path, followed by
                // toString() in extractMetadataInt, gives back the same path string.
                return isAudioFile(filePath) ? extractMetadataInt(Uri.parse(filePath), MediaMetadataRetriever.METADATA_KEY_DURATION, 0) : (isVideoFile(filePath) ? extractMetadataInt(Uri.parse(filePath), MediaMetadataRetriever.METADATA_KEY_DURATION, 0) : 0);
            } else {
                return 0;
            }
        } catch (Throwable e) {
            LogUtil.log(e);
            return 0;
        }
    }

    public static boolean isVideoFile(String filePath) {
        return hasExtension(filePath, VIDEO_EXTENSIONS);
    }

    public static int extractMetadataInt(Uri uri, int keyCode, int defaultValue) {
        if (uri == null) {
            return defaultValue;
        } else {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(uri.toString());
                String keyValue = retriever.extractMetadata(keyCode);
                // Missing or empty metadata returns defaultValue. A non-numeric value makes
                // parseInt throw, and the catch also turns that into defaultValue; release runs in
                // finally on every path.
                return TextUtils.isEmpty(keyValue) ? defaultValue : Integer.parseInt(keyValue);
            } catch (Throwable e) {
                LogUtil.log(e);
                return defaultValue;
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Throwable e) {
                        LogUtil.log(e);
                    }
                }
            }
        }
    }

    /**
     * 判断此文件是否为图片文件
     */
    public static boolean isImageFile(String filePath) {
        return hasExtension(filePath, IMAGE_EXTENSIONS);
    }

    public static String getMimeType(File file) {
        return getMimeTypeFromName(file.getName());
    }


    public static String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static String getMimeTypeFromName(String fileName) {
        String extension = "";
        String type = "*/*";

        if (!TextUtils.isEmpty(fileName)) {
            try {
                extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            } catch (Throwable e) {
                LogUtil.log(e);
            }
        }

        if (extension.equals("pdf")) {
            type = "application/pdf";
        } else if (!extension.equals("m4a") && !extension.equals("mp3") && !extension.equals("mid") && !extension.equals("xmf") && !extension.equals("ogg") && !extension.equals("wav")) {
            if (!extension.equals("3gp") && !extension.equals("mp4")) {
                if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png")
                        || extension.equals("jpeg") || extension.equals("bmp")) {
                    type = "image/*";
                } else if (extension.equals("apk")) {
                    type = APK_MIME_TYPE;
                } else if (!extension.equals("pptx") && !extension.equals("ppt")) {
                    if (!extension.equals("docx") && !extension.equals("doc")) {
                        if (!extension.equals("xlsx") && !extension.equals("xls")) {
                            if (extension.equals("txt")) {
                                type = "txt";
                            }
                        } else {
                            type = "application/vnd.ms-excel";
                        }
                    } else {
                        type = "application/msword";
                    }
                } else {
                    type = "application/vnd.ms-powerpoint";
                }
            } else {
                type = "video/*";
            }
        } else {
            type = "audio/*";
        }

        return type;
    }

    // 文件的建、删、写，以及把选择器返回的 Uri 变成本地路径

    /**
     * 建目录（含上级目录）
     */
    public static boolean mkdirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // True when the directory already exists or mkdirs created it; a path taken by a regular
        // file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 建文件（含上级目录），已存在时不动
     */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            File parent = file.getParentFile();
            // Missing parents are created first because createNewFile fails without them. The
            // mkdirs result is not checked, so a failure here shows up as the IOException below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as success, so calling this again on the same file does
            // nothing and returns true.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            LogUtil.log(e);
            return false;
        }
    }

    public static boolean createFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && createFile(new File(filePath));
    }

    /**
     * 确保文件存在（拍照等要写入的目标文件）
     */
    public static boolean ensureFile(File file) {
        return createFile(file);
    }

    /**
     * 删除一个文件
     */
    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // A path that does not exist counts as already deleted and returns true.
        return !file.exists() || file.delete();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children are removed depth-first before the directory itself, because File.delete
        // refuses a non-empty directory. The children's results are ignored, so the final delete
        // reports whether the whole tree went.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String filePath) {
        // An empty path counts as nothing to delete and returns true, unlike delete(String), which
        // returns false for it.
        return TextUtils.isEmpty(filePath) || deleteFile(new File(filePath));
    }

    /**
     * 把内容写入文件（覆盖原内容，UTF-8）
     */
    public static boolean writeFile(File file, String content) {
        if (file == null) {
            return false;
        }
        createFile(file);
        Writer writer = null;
        try {
            // append=false truncates the file, so it ends up holding exactly the new text; null
            // content produces an empty file.
            writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            LogUtil.log(e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径；content:// 先找媒体库的路径，
     * 没有就把内容复制到缓存目录再返回复制出的文件。取不到时返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a bare file path.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        // The path from the "_data" column is used only when that file exists; otherwise the
        // content is copied into the cache.
        String path = queryColumn(context, uri, "_data");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * 处理选择器返回的 Uri：变成本地路径（见 getPathFromUri），Uri 为空时返回 null
     */
    public static String handleFileUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // Reads only the first row. Null comes back when the cursor is null or empty, when the
            // column is absent, or when the query throws.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        // The name falls back from the provider's display name to the Uri's last path segment, and
        // then to the current time in milliseconds.
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Slashes become underscores so the name cannot reach into a subdirectory. The millisecond
        // prefix keeps two copies with the same name apart, so "a/b.jpg" becomes
        // "<millis>_a_b.jpg".
        name = name.replace('/', '_');
        File target = new File(StoragePaths.getCacheDir(), System.currentTimeMillis() + "_" + name);
        createFile(target);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Throwable e) {
            LogUtil.log(e);
            // After an exception, the partly written copy is removed before null is returned.
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
