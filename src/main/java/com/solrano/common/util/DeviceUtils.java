/*
 * Answers device and network questions with static lookups: the version code, whether a network is
 * connected and what kind it is, hardware identifiers, the WebView user-agent, whether qemu-named
 * system files exist, and whether /proc/cpuinfo mentions intel or amd. No method returns null;
 * failed or empty lookups give 0, false, an empty string or, for the network type, the literal
 * string "null". isWifi depends on the exact strings that getNetworkType produces. The file probe
 * and the cpu-info check work independently of each other.
 */
package com.solrano.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solrano.common.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class DeviceUtils {

    /**
     * 获取app版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log(e);
        }
        int version = 0;
        if (packInfo != null) {
            version = packInfo.versionCode;
        }
        return version;
    }

    /**
     * 判断当前网络是否可用，这里只返回有可用网络的结果，不管这个网络是否是wifi还是手机网络
     * context为空时使用BaseApplication提供的context,然后进行网络判断
     * BaseApplication如果没有进行初始化，则会直接返回false
     *
     * @return true有可用网络，false无可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application context; if BaseApplication is not ready
        // yet, the answer is false instead of a null dereference.
        if (context == null) {
            context = BaseApplication.getContextIfReady();
            if (context == null) {
                //任然为空，则说明application还没有初始化，返回false，避免直接空指针
                return false;
            }
        }
        //用于网络情况判断的管理对象
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            //表示当前网络连接信息的对象
            NetworkInfo info = cm.getActiveNetworkInfo();
            // An active network counts only when isConnected() is true, so a network that is still
            // connecting reports false.
            if (info != null && info.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 返回当前网络连接是否wifi
     *
     * @return true为wifi，false为其他连接方式
     */
    public static boolean isWifi(Context context) {
        // Compares against the exact lowercase "wifi" from getNetworkType; a null context gives
        // "null", and therefore false.
        if (getNetworkType(context).equals("wifi")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 返回网络联通方式，wifi，2g，3g，4g
     */
    public static String getNetworkType(Context context) {
        // The literal string "null" is what remains for a null context, no active network, a type
        // that is neither wifi nor mobile, and any mobile subtype not listed below.
        String netType = "null";
        if (context == null) {
            return netType;
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() ==
                ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (networkInfo != null && networkInfo.getType() ==
                ConnectivityManager.TYPE_MOBILE) {
            // LTE maps to "4g"; the listed UMTS, HSDPA and EVDO subtypes map to "3g"; GPRS, EDGE
            // and CDMA map to "2g". Any other subtype, such as HSPA, leaves "null".
            int nSubType = networkInfo.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4g";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                netType = "3g";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netType = "2g";
            }
        }
        return netType;
    }

    /**
     * 返回设备id（imei）
     */
    public static String getDeviceId(Context context) {
        String strIMEI = "";
        try {
            // Any failure, such as a SecurityException when the permission is missing, is logged
            // and gives an empty string; a null id also becomes empty.
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            strIMEI = teleMgr.getDeviceId();
            if (strIMEI == null) {
                strIMEI = "";
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        }
        return strIMEI;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }


    /**
     * 获取手机软件的UA，和WebView获取出来的值相同
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // Creates a WebView only to read its default user-agent string, then destroys it right
            // after. Any exception during creation leaves the empty string.
            WebView mWebView = new WebView(context);
            mWebView.layout(0, 0, 0, 0);
            WebSettings settings = mWebView.getSettings();
            userAgent = settings.getUserAgentString();
            mWebView.destroy();
            if (userAgent == null) {
                userAgent = "";
            }
        } catch (Exception e) {
            LogUtil.log(e);
        }
        return userAgent;
    }


    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {

        String macAdd = "";
        try {
            // 获取Mac地址
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Reads the address from the current Wi-Fi connection info; an exception or a null
            // address both give an empty string.
            WifiInfo info = wifi.getConnectionInfo();
            macAdd = info.getMacAddress();
            if (macAdd == null) {
                macAdd = "";
            }
            LogUtil.log("macAdd:" + macAdd);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return macAdd;

    }

    /**
     * 获取设备序列号
     */
    public static String getSerial() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }


    /**
     * Paths probed by hasEmulatorFiles; finding any one of them is enough.
     */
    private static String[] emulatorFiles = {"/system/bin/qemu-props", "/sys/qemu_trace"};

    public static boolean isPhysicalDevice(Context context) {
        // A positive result from either probe makes the answer false; true is returned only when
        // both probes find nothing.
        if (hasQemuLibrary()) {
            return false;
        }
        if (hasEmulatorFiles()) {
            return false;
        }
        return true;
    }

    /**
     * 是否含有模似器特有的库文件
     *
     * @return true含 false不含
     */
    private static Boolean hasQemuLibrary() {

        File file;
        try {
            file = new File("/system/lib/libc_malloc_debug_qemu.so");
            return file.exists();

        } catch (Exception e) {
            LogUtil.log(e);
        }
        return false;
    }


    /**
     * 是否含有模似器特有的配置文件
     *
     * @return true含有 false不含
     */
    private static Boolean hasEmulatorFiles() {
        try {
            File file;
            for (int i = 0; i < emulatorFiles.length; i++) {
                file = new File(emulatorFiles[i]);
                // A path counts if anything exists there, whether a plain file or a directory.
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取cpu-info信息
     */
    private static String readCpuInfo() {

        String result = "";
        try {
            // Reads /proc/cpuinfo by running cat as a child process. The output is drained line by
            // line, and both the reader and the process are released in the finally block.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            try {
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                    // Line breaks are dropped and each line is followed by "##", so the two lines
                    // "a" and "b" become "a##b##".
                    sb.append("##");
                }
            } finally {
                responseReader.close();
                process.destroy();
            }
            result = sb.toString().toLowerCase();
            LogUtil.logAll("cpu-info:", result);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 是否非intel、amd的cpu
     */
    public static boolean isNonX86Cpu() {
        String cpuInfo = readCpuInfo().toLowerCase();
        LogUtil.logAll("cpuInfo:", cpuInfo);
        // A plain substring test on the lowercased text. An empty result from a failed read
        // contains neither word, so the method then returns true.
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return false;
        }
        return true;
    }
}
