/*
 * Builds one user-agent string when the class loads, from the app's version name and the upload
 * library's version. It also offers prefix checks that tell whether a link starts with http,
 * https, file or ftp and has at least one character after the scheme.
 */
package appinfo;

import com.solrano.JniUpload;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.util.CommonUtils;

public class AppInfo {

    /**
     * 将sid，appversion，upver传入
     * sid，应用id lxbrowser为894
     * appvername 应用版本号
     * upver JniUpload版本号
     */
    public static final String userAgent = "lxnewbr_lxer_android(sid=894) (appvername=" + CommonUtils.getVersionName(BaseApplication.getAppContext()) + ") (upver=" + JniUpload.jniGetVersion() + ");";

    public static class UrlSchemes {

        /**
         * http链接，是否符合规则
         */
        public static boolean isHttpUrl(String href) {
            if(href.startsWith("http://") && href.length() > 7){
                return true;
            }
            return false;
        }

        /**
         * https 链接，是否符合规则规则
         */
        public static boolean isHttpsUrl(String href) {
            if(href.startsWith("https://") && href.length() > 8){
                return true;
            }
            return false;
        }

        /**
         * file://
         */
        public static boolean isFileUrl(String href) {
            if(href.startsWith("file://") && href.length() > 7){
                return true;
            }
            return false;
        }

        public static boolean isFtpUrl(String href) {
            if(href.startsWith("ftp://") && href.length() > 6){
                return true;
            }
            return false;
        }
    }

}
