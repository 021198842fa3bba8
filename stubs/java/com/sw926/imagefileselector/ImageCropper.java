// Stand-in for com.sw926.imagefileselector.ImageCropper (not served): crops an image file to the
// asked aspect (centred), scales it to the asked output size and writes it as a JPEG file in the
// cache folder, then hands its path to the callback. It all happens in cropImage, so no activity
// result ever comes back for it.
package com.sw926.imagefileselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCropper {

    public enum CropperErrorResult {
        error,
        canceled,
        notSupport
    }

    public interface ImageCropperCallback {
        void onSuccess(String outputFile);

        void onError(CropperErrorResult result);
    }

    private ImageCropperCallback callback;
    private int outWidth;
    private int outHeight;
    private int aspectX;
    private int aspectY;

    public void setCallback(ImageCropperCallback callback) {
        this.callback = callback;
    }

    public void setOutPut(int width, int height) {
        outWidth = width;
        outHeight = height;
    }

    public void setOutPutAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public void cropImage(Activity activity, String srcFile, int requestCode) {
        Bitmap source = decode(srcFile);
        if (source == null) {
            callback.onError(CropperErrorResult.error);
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int ax = aspectX > 0 && aspectY > 0 ? aspectX : outWidth > 0 && outHeight > 0 ? outWidth : width;
        int ay = aspectX > 0 && aspectY > 0 ? aspectY : outWidth > 0 && outHeight > 0 ? outHeight : height;
        int cropWidth = width;
        int cropHeight = Math.max(1, (int) ((long) width * ay / ax));
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.max(1, (int) ((long) height * ax / ay));
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap output = Bitmap.createScaledBitmap(cropped,
                outWidth > 0 ? outWidth : cropWidth, outHeight > 0 ? outHeight : cropHeight, true);
        File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            callback.onError(CropperErrorResult.error);
            return;
        }
        callback.onSuccess(file.getPath());
    }

    /** Nothing to handle: cropping is done in cropImage. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing to keep: no crop outlives the cropImage call. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Decodes the file, skipping pixels it can spare while staying at least the output size. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (outWidth > 0 && outHeight > 0) {
            while (options.outWidth / (sample * 2) >= outWidth && options.outHeight / (sample * 2) >= outHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
