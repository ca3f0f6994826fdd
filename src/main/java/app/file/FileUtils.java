/*
 * Static helpers for files, APK packages and device metrics. APK label and icon are read by
 * reflecting on hidden framework classes, and install, uninstall and open are done by starting
 * intents. Deletion and size counting walk directories depth-first, and storage figures come from
 * StatFs on external storage. Many methods catch Throwable, print it through printException and
 * return a neutral value such as false, "", 0 or null. screenWidth is shared state: it is measured
 * once and then reused.
 */
package app.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solrano.common.util.LogUtil;
import com.solrano.filemanager.bean.ApkInfo;
import com.solrano.filemanager.util.file.FileCategoryHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类说明 常用的方法封装
 */
public class FileUtils {


    /**
     * Screen width in pixels; 0 means not measured yet.
     */
    private static int screenWidth = 0;

    /**
     * 工具
     * 
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3dp at density 1.5
        // is 4.5 + 0.5 = 5.0, giving 5 rather than a truncated 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads an APK's label and icon without installing it by parsing it with PackageParser and
     * loading its resources into a fresh AssetManager; returns null for a null context, an app
     * with no icon, or any exception in the reflective calls.
     */
    public static ApkInfo getApkInfo(Context context, String archieveFilePath) {
        if (context == null)
            return null;

        try {
            // PackageParser and the reflected method and constructor signatures are not public
            // API; if any is missing at runtime, the exception ends in the catch and null is
            // returned.
            Class<?> clz = Class.forName("android.content.pm.PackageParser");
            Object obj = clz.getConstructor(String.class).newInstance(archieveFilePath);

            Log.d("ANDROID_LAB", "pkgParser:" + obj.toString());
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            final int flags = 0;
            Method mthd = clz.getDeclaredMethod("parsePackage", new Class[] {File.class, String.class,
                    DisplayMetrics.class, int.class});
            Object objpkg = mthd.invoke(obj, new Object[] {new File(archieveFilePath), archieveFilePath, metrics,
                    flags});

            Field appInfoFld = objpkg.getClass().getDeclaredField("applicationInfo");

            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(objpkg);

            Log.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);

            Class<?> mAssetCls = Class.forName("android.content.res.AssetManager");
            Constructor<?> mAssetConstructor = mAssetCls.getConstructor((Class[]) null);
            Object mAssetMag = mAssetConstructor.newInstance((Object[]) null);
            // addAssetPath points the new AssetManager at the archive, so resource ids from its
            // ApplicationInfo resolve against that APK instead of the running app.
            Method mAssetMethod = mAssetCls.getDeclaredMethod("addAssetPath", String.class);

            mAssetMethod.invoke(mAssetMag, archieveFilePath);

            // Create a Resource object that has the icon.

            Class<Resources> clazz = Resources.class;
            Resources mResources0 = context.getResources();

            // Reuses the current display metrics and configuration so the label and icon variants
            // chosen match this device.
            Constructor<?> mResourcesConstructor = clazz.getConstructor(new Class[] {mAssetMag.getClass(),
                    mResources0.getDisplayMetrics().getClass(), mResources0.getConfiguration().getClass()});
            Resources mResources = (Resources) mResourcesConstructor.newInstance(new Object[] {mAssetMag,
                    mResources0.getDisplayMetrics(), mResources0.getConfiguration()});

            String labelName = null;
            Drawable icon = null;
            String packageName = "";

            // labelRes 0 means no resource label, so labelName stays null.
            if (info.labelRes != 0)
                labelName = mResources.getText(info.labelRes).toString();

            LogUtil.log("label :  " + labelName);

            if (info.icon != 0) {
                icon = mResources.getDrawable(info.icon);
            } else {
                // An app without an icon also yields null, just as a failure does.
                return null;
            }

            return new ApkInfo(labelName, packageName, icon);

        } catch (Exception e) {


            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断某应用是否安装过
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {

            if (context == null || TextUtils.isEmpty(packageName))
                return false;

            PackageManager pm = context.getPackageManager();

            if (pm == null)
                return false;

            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means it is installed.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }

        } catch (Throwable e) {
            printException(e);
        }

        return false;
    }

    /**
     * 判断一个apk文件的包名
     */
    public static String getApkPackageName(Context context, String apkPath) {
        try {

            if (context == null || TextUtils.isEmpty(apkPath))
                return "";

            File apkFile = new File(apkPath);
            if (!apkFile.exists())
                return "";

            PackageManager pm = context.getPackageManager();

            if (pm == null)
                return "";

            PackageInfo info = null;
            // Parses the manifest of an uninstalled archive and gives null when it cannot be read.
            info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

            if (info == null)
                return "";

            return info.packageName;

        } catch (Throwable e) {
            printException(e);
        }

        return "";
    }

    public static void printException(Throwable tx) {
        if (tx == null)
            return;
        tx.printStackTrace();
    }

    public static void log(String msg) {
        LogUtil.log(msg);
    }

    public static String formatDate(long time) {
        String date = "";

        // Non-positive timestamps give "" instead of a formatted epoch date.
        if (time <= 0) {
            return date;
        }
        // A new formatter per call uses the default locale and time zone, e.g. "2020-01-31 09:05"
        // style output.
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(time);
        date = formmat.format(curDate);

        return date;
    }

    public static boolean installApk(Context context, final String filePath) {
        try {

            if (context == null)
                return false;

            if (TextUtils.isEmpty(filePath))
                return false;

            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this start from a context that is not an Activity; without it such a
            // start throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);

            // true only means the installer screen was launched; the user may still cancel.
            return true;
        } catch (Throwable e) {
            printException(e);
        }

        return false;
    }

    /**
     * 卸载apk
     */
    public static boolean uninstallApk(Context context, final String packageName) {
        try {
            if (context == null)
                return false;

            if (TextUtils.isEmpty(packageName))
                return false;
            // The "package:" URI names the app for ACTION_DELETE; as with install, true means the
            // prompt was shown.
            Uri uri = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;

        } catch (Throwable e) {
            printException(e);
        }

        return false;
    }

    public static void openFile(Context context, String path) {

        // No catch here, so an ActivityNotFoundException from startActivity reaches the caller
        // when no app handles the type.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File f = new File(path);

        if (!f.exists()) {
            return;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        String type = getMimeType(f);
        intent.setDataAndType(Uri.fromFile(f), type);

        context.startActivity(intent);
    }

    public static String getMimeType(File f) {
        String type = "*/*";
        String fName = f.getName();

        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }

        // The extension keeps its dot and is lowercased: "Report.PDF" gives ".pdf", matched
        // against the first column of each table row.
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "")
            return type;

        MimeTypeTable table = new MimeTypeTable();
        // The loop does not stop at a match, so if an extension appears twice the last row wins.
        for (int i = 0; i < table.mimeMapTable.length; i++) {
            if (end.equals(table.mimeMapTable[i][0]))
                type = table.mimeMapTable[i][1];
        }
        return type;
    }

    /**
     * 递归删除目录/文件
     */
    public static boolean deleteRecursively(Context context, String filePath, boolean deleteThisPath) {
        // Depth-first: children are deleted before their directory and always with deleteThisPath
        // true, so false only keeps the top directory, emptied. The first child that fails aborts
        // with false and leaves the rest in place.
        try {
            if (TextUtils.isEmpty(filePath))
                return false;

            File file = new File(filePath);
            if (!file.exists()) {
                // A missing path reports isDirectory() false, so with a context the helper is
                // still told to drop its record before returning false.
                if (context != null && !file.isDirectory()) {
                    FileCategoryHelper.deleteFile(context, filePath, false);
                }

                return false;
            }

            if (file.isDirectory()) {
                String[] filenames = file.list();
                if (filenames != null && filenames.length > 0) {
                    for (int i = 0; i < filenames.length; i++) {
                        if (!deleteRecursively(context,
                                new File(file, filenames[i]).getAbsolutePath(), true)) {
                            return false;
                        }
                    }
                }
            }

            if (deleteThisPath) {
                boolean done = file.delete();
                // After a successful delete even a former directory reports isDirectory() false,
                // so the helper is called for directories too.
                if (done && context != null && !file.isDirectory()) {
                    FileCategoryHelper.deleteFile(context, filePath, false);
                }

                return done;
            }
            return true;

        } catch (Throwable ex) {
            printException(ex);
        }
        return false;
    }

    /**
     * 删除目录/文件
     */
    public static boolean deleteFiles(Context context, String filePath, boolean deleteThisPath) {
        try {
            if (TextUtils.isEmpty(filePath))
                return false;

            File file = new File(filePath);
            if (!file.exists()) {
                if (context != null && !file.isDirectory()) {
                    FileCategoryHelper.deleteFile(context, filePath, false);
                }

                return false;
            }

            if (file.isDirectory()) {
                // Unlike deleteRecursively, each direct child is handed to
                // FileCategoryHelper.deleteFile, and the first failure returns false.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File item : files) {
                        boolean done = FileCategoryHelper.deleteFile(context, item.getAbsolutePath(), true);
                        if (!done)
                            return false;
                    }
                }

                if (deleteThisPath) {
                    return file.delete();
                }

                return true;
            } else {
                // For a plain file deleteThisPath is ignored: the file is always deleted, then the
                // helper is notified.
                boolean done = file.delete();
                if (done) {
                    FileCategoryHelper.deleteFile(context, file.getAbsolutePath(), true);
                    return true;
                }
            }

        } catch (Throwable ex) {
            printException(ex);
        }
        return false;
    }

    public static long getFolderSize(String path) {

        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);

        if (!file.exists()) {
            return 0;
        }

        long size = 0;
        try {

            // A plain file lists as null and an empty directory as an empty array; both return
            // file.length() of the path itself.
            File[] files = file.listFiles();

            if (files == null || files.length <= 0) {
                return file.length();
            }

            for (int i = 0; i < files.length; i++) {
                File item = files[i];

                if (!item.exists()) {
                    continue;
                }

                if (item.isDirectory()) {
                    size += getFolderSize(item.getAbsolutePath());
                } else {
                    size += item.length();
                }
            }


        } catch (Throwable ex) {
            // An error part way through returns the sum gathered so far rather than 0.
            printException(ex);
        }

        return size;
    }

    public static int getScreenWidth(Activity context) {
        try {

            // With no usable activity the cached value is returned, which is 0 if it was never
            // measured.
            if (context == null || context.isFinishing()) {
                return screenWidth;
            }

            // Measured once; later calls reuse the first width even if the display changes.
            if (screenWidth == 0) {
                DisplayMetrics metric = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metric);
                screenWidth = metric.widthPixels;
            }
        } catch (Throwable e) {
            printException(e);
        }

        return screenWidth;
    }

    public static long getTotalStorage() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long count = fs.getBlockSize();
            // count is already long before the multiply, so 4096-byte blocks times 1,000,000
            // blocks gives 4,096,000,000 without int overflow.
            count *= fs.getBlockCount();

            return count;
        } catch (Throwable ex) {
            printException(ex);
        }
        return 0;
    }

    public static long getAvailableStorage() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blocksize = fs.getBlockSize();
            long availableBlock = fs.getAvailableBlocks();

            // Both factors are long, so the product cannot overflow int.
            return availableBlock * blocksize;
        } catch (Throwable ex) {
            printException(ex);
        }
        return 0;
    }
}
