// Stand-in for com.sw926.imagefileselector.ImageFileSelector (not served): asks the system for an
// image (a picker through ACTION_GET_CONTENT, or the camera through ACTION_IMAGE_CAPTURE) and, in
// onActivityResult, hands back the path of a file holding it through its callback.
package com.sw926.imagefileselector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ImageFileSelector {

    public interface Callback {
        void onSuccess(String file);

        void onError(ErrorResult errorResult);
    }

    private static final String TAG = "ImageFileSelector";
    private static boolean debug;

    private final Context context;
    private Callback callback;
    /** Request codes of the picker and the camera while one is open, else -1. */
    private int selectRequestCode = -1;
    private int photoRequestCode = -1;
    /** The activity that takes a photo once the camera permission is granted. */
    private Activity photoActivity;

    public ImageFileSelector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setDebug(boolean debug) {
        ImageFileSelector.debug = debug;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void selectImage(Activity activity, int requestCode) {
        selectRequestCode = requestCode;
        try {
            activity.startActivityForResult(pickIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            fail(ErrorResult.error, e);
        }
    }

    public void selectImage(Fragment fragment, int requestCode) {
        selectRequestCode = requestCode;
        try {
            fragment.startActivityForResult(pickIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            fail(ErrorResult.error, e);
        }
    }

    /** An app that declares the camera permission may use the camera only once it is granted. */
    public void takePhoto(Activity activity, int requestCode) {
        photoRequestCode = requestCode;
        if (declares(Manifest.permission.CAMERA)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            photoActivity = activity;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            return;
        }
        openCamera(activity, requestCode);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (photoActivity == null || requestCode != photoRequestCode) {
            return;
        }
        Activity activity = photoActivity;
        photoActivity = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity, requestCode);
        } else {
            photoRequestCode = -1;
            fail(ErrorResult.permissionDenied, null);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        boolean picked = requestCode == selectRequestCode;
        if (!picked && requestCode != photoRequestCode) {
            return;
        }
        // Cleared first: the same result can be handed on twice (by an activity and its fragment).
        if (picked) {
            selectRequestCode = -1;
        } else {
            photoRequestCode = -1;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail(ErrorResult.canceled, null);
            return;
        }
        try {
            String file = picked ? pickedFile(context, data) : photoFile(context, data);
            if (debug) {
                Log.d(TAG, "image file: " + file);
            }
            if (callback != null) {
                callback.onSuccess(file);
            }
        } catch (IOException | RuntimeException e) {
            fail(ErrorResult.error, e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TAG + ".select", selectRequestCode);
        outState.putInt(TAG + ".photo", photoRequestCode);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectRequestCode = savedInstanceState.getInt(TAG + ".select", -1);
            photoRequestCode = savedInstanceState.getInt(TAG + ".photo", -1);
        }
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    private void openCamera(Activity activity, int requestCode) {
        try {
            // The camera is started without EXTRA_OUTPUT, so Android hands back only the small
            // bitmap in the result's "data" extra. The library's own takePhoto has the camera save
            // the full-size picture to a file instead.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } catch (ActivityNotFoundException e) {
            photoRequestCode = -1;
            fail(ErrorResult.error, e);
        }
    }

    private boolean declares(String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A file's own path, or a copy of the picked content in the cache folder. */
    private static String pickedFile(Context context, Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("no image was returned");
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), "select_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    /** The camera's picture (the bitmap in the result's "data" extra), written as a JPEG file. */
    private static String photoFile(Context context, Intent data) throws IOException {
        Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            throw new IOException("no photo was returned");
        }
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private void fail(ErrorResult result, Exception e) {
        if (debug) {
            Log.d(TAG, "no image file: " + result, e);
        }
        if (callback != null) {
            callback.onError(result);
        }
    }
}
