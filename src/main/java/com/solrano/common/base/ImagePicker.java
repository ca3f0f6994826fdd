package com.solrano.common.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 取图片：相册（201）、拍照（202）、裁剪（204），结果回到 activity 的 onActivityResult
 */
public class ImagePicker {

    public static final int REQUEST_GALLERY = 201;
    public static final int REQUEST_CAMERA = 202;
    public static final int REQUEST_CROP = 204;

    /**
     * 从相册选一张图片，结果 data.getData() 为图片的 Uri
     */
    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 拍照，照片写到 output
     */
    public static void takePhoto(Activity activity, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 把图片裁成正方形头像，结果的 extras 里 "data" 为裁好的 Bitmap
     */
    public static void cropImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
