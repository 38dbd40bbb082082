package com.tortavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.tortavio.library.commonUtils.FileUtil;
import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an avatar picture: camera or gallery, then the system crop. The caller chooses the request
 * codes of the camera and the gallery; the crop always answers under CROP_REQUEST. The photo and
 * the crop are written to two fixed files in the app's cache, so a new pick replaces the last one.
 */
public class PictureActivityUtil {

    /** Request code under which every crop result comes back. */
    private static final int CROP_REQUEST = 402;
    /** Side in pixels of the square crop. */
    private static final int CROP_SIZE = 480;

    private static final String PHOTO_FILE = "picture_photo.jpg";
    private static final String CROP_FILE = "picture_crop.jpg";

    private static File cacheFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    /**
     * Starts the camera, writing the photo to the cache file that getPhotoPath gives back.
     */
    public static void takePhoto(Activity activity, int requestCode) {
        takePhoto(activity, null, requestCode);
    }

    /**
     * As takePhoto(Activity, int); with a fragment, the result goes to the fragment.
     */
    public static void takePhoto(Activity activity, Fragment fragment, int requestCode) {
        File photo = cacheFile(activity, PHOTO_FILE);
        FileUtil.deleteFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(activity, fragment, intent, requestCode);
    }

    /**
     * Opens the gallery to pick one image; the result's data holds its uri.
     */
    public static void pickPhoto(Activity activity, int requestCode) {
        startForResult(activity, null, pickIntent(), requestCode);
    }

    /**
     * As pickPhoto(Activity, int), answering to the fragment.
     */
    public static void pickPhoto(Fragment fragment, int requestCode) {
        startForResult(null, fragment, pickIntent(), requestCode);
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The file of a camera or gallery result. A picked image (data with a uri) is copied into the
     * photo cache file first; without a uri the camera's file is meant. Null when there is none.
     */
    public static String getPhotoPath(Context context, Intent data) {
        File photo = cacheFile(context, PHOTO_FILE);
        Uri uri = data == null ? null : data.getData();
        if (uri != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                out = new FileOutputStream(photo);
                FileUtil.copyStream(in, out);
            } catch (Exception e) {
                return null;
            } finally {
                FileUtil.closeQuietly(in);
                FileUtil.closeQuietly(out);
            }
        }
        return photo.exists() && photo.length() > 0 ? photo.getAbsolutePath() : null;
    }

    /**
     * Starts the system crop of the file at path, square, into the crop cache file. requestCode is
     * the request the picture came from; the crop answers under CROP_REQUEST whatever it is.
     * Throws when no crop activity is installed, so the caller can use the picture uncropped.
     */
    public static void cropPhoto(Activity activity, String path, int requestCode) {
        cropPhoto(activity, null, path, requestCode);
    }

    /**
     * As cropPhoto(Activity, String, int), answering to the fragment when one is given.
     */
    public static void cropPhoto(Activity activity, Fragment fragment, String path, int requestCode) {
        File crop = cacheFile(activity, CROP_FILE);
        FileUtil.deleteFile(crop);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileUtil.getFileUri(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(crop));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new IllegalStateException("no crop activity");
        }
        startForResult(activity, fragment, intent, CROP_REQUEST);
    }

    /**
     * Crops the picture of a gallery result. Does nothing when the result holds no readable
     * picture or no crop activity is installed.
     */
    public static void cropPhotoFromIntent(Activity activity, Intent data, int requestCode) {
        cropPhotoFromIntent(activity, null, data, requestCode);
    }

    /**
     * As cropPhotoFromIntent(Activity, Intent, int), answering to the fragment when one is given.
     */
    public static void cropPhotoFromIntent(Activity activity, Fragment fragment, Intent data, int requestCode) {
        String path = getPhotoPath(activity, data);
        if (path == null) {
            return;
        }
        try {
            cropPhoto(activity, fragment, path, requestCode);
        } catch (RuntimeException e) {
            // No crop activity: the picked picture is left as it is.
        }
    }

    /**
     * The cropped file of a CROP_REQUEST result. data is not needed: the crop writes to the
     * crop cache file.
     */
    public static String getCropPath(Intent data) {
        Context context = CommonUtilsRuntimeContext.getInstance().getContext();
        return cacheFile(context, CROP_FILE).getAbsolutePath();
    }
}
