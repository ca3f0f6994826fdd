package com.solrano.common.base;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * 聊天里选图片（201）、拍照（202）、选文件（205），结果回到 activity 的 onActivityResult
 */
public class ChooserHelper {

    public static final int REQUEST_FILE = 205;

    public static void openAlbum(Activity activity) {
        ImagePicker.pickFromGallery(activity);
    }

    public static void openCamera(Activity activity, File output) {
        ImagePicker.takePhoto(activity, output);
    }

    /**
     * 选任意文件，结果 data.getData() 为文件的 Uri
     */
    public static void openFileChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
    }
}
