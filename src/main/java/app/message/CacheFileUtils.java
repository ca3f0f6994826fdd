/*
 * Builds a cache directory path from the files directory, the current user's id and the given id,
 * and creates that directory before returning it.
 */
package app.message;

import app.login2.LoginManager;
import com.solrano.common.base.StoragePaths;

import java.io.File;

public class CacheFileUtils {

    public static String buildCachePath(long id) {
        String dir = StoragePaths.getFilesDir() + File.separator
                + LoginManager.getInstance().getUserId() + File.separator + id;
        StoragePaths.ensureDir(dir);
        return dir;
    }
}
