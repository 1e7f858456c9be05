/*
 * Writes a bitmap as a timestamped PNG and returns a FileProvider content URI for it, or null if
 * writing fails. createImageFile picks the location. With storage write permission it registers a
 * path in the public Pictures folder with MediaStore and uses it. Without permission, or if that
 * insert throws, it falls back to the external cache folder or the internal cache. saveBitmap then
 * compresses the bitmap into that file and wraps it in a content URI.
 */
package com.fenrera.solmeria.app.room.selfie;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelfieImageSaver {

    private final String TAG = getClass().getSimpleName();

    @NonNull
    private final Context context;

    public SelfieImageSaver(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    private File createImageFile(@NonNull String fileName) {
        File image;
        // Only with WRITE_EXTERNAL_STORAGE granted does the file go to the shared Pictures folder.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            image = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), fileName);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath());
            try {
                // The MediaStore row is inserted before any bytes are written; saveBitmap fills
                // the file afterwards.
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                return image;
            } catch (Exception e) {
                // On failure the gallery path is dropped and the cache path below is used instead.
                Log.e(TAG, "Cannot save selfie to Gallery");
            }
        }
        String state = Environment.getExternalStorageState();
        File filesDir = context.getExternalCacheDir();
        String cachePath;
        // External cache is used when storage is mounted or built in and getExternalCacheDir
        // returned a folder; otherwise the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            if (filesDir == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = filesDir.getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        image = new File(cachePath + File.separator + fileName);
        return image;
    }

    @Nullable
    public Uri saveBitmap(@NonNull Bitmap bitmap) {
        // Names have one-second resolution, so two saves in the same second share a file name and
        // the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "selfie_" + timeStamp + ".png";
        File image = createImageFile(imageFileName);
        Uri uri = null;
        try {
            FileOutputStream out = new FileOutputStream(image);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 85.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();

            // The authority string must match a FileProvider declared for this app, and the chosen
            // folder must be one of its configured roots.
            uri = FileProvider.getUriForFile(context, "com.fenrera.solmeria.android.provider", image);
        } catch (IOException e) {
            // An IOException leaves uri null, which the presenter reports as a selfie error.
            e.printStackTrace();
        }

        return uri;
    }

}
