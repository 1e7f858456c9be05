/*
 * Disk layer of the image chain: it stores bitmaps as PNG files named by image id under the app's
 * files directory and serves load requests from them before asking its delegate. Disk reads for
 * load run one at a time on a single worker thread; a file older than a day is deleted and the
 * delegate is asked instead. A non-null delegate result is written to disk on whatever thread the
 * delegate calls back on, then passed to the caller. getCached only asks the delegate; put writes
 * the file and forwards to the delegate.
 */
package com.fenrera.solmeria.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DiskImageCache implements ImageSource {
    private static final String TAG = DiskImageCache.class.getSimpleName();
    /**
     * 86,400,000 ms is 24 hours, so a file last modified 25 hours ago counts as expired.
     */
    private static final long MAX_AGE_MS = 86400000;
    private static final String IMAGE_DIR = "/images";

    private final File cacheDir;
    private final ImageSource delegate;
    /**
     * One core and one maximum thread with an unbounded queue, so disk decodes run in submission
     * order; with core equal to maximum the 5000 ms keep-alive has no effect unless core timeout
     * is allowed.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public DiskImageCache(@NonNull Context context, @NonNull ImageSource delegate) {
        this.delegate = delegate;
        this.cacheDir = new File(context.getFilesDir().getPath(), IMAGE_DIR);
    }

    @Override
    public void load(@NonNull ImageRequest imageRequest, @NonNull ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so decoding stays off the caller's thread.
                Bitmap bitmap = decodeFromDisk(imageRequest.getImageId());

                if (bitmap != null) {
                    callback.onBitmapLoaded(bitmap);
                } else {
                    // On a miss the delegate may call back on its own thread, and the write-back
                    // then runs there.
                    delegate.load(imageRequest, new ImageCallback() {
                        @Override
                        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                            // Failed loads are not written, but the null is still passed on to the
                            // caller.
                            if (bitmap != null) {
                                writeBitmap(imageRequest.getImageId(), bitmap);
                            }
                            callback.onBitmapLoaded(bitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    @Nullable
    public Bitmap getCached(@NonNull ImageRequest imageRequest) {
        // No disk read here; the result is whatever the delegate holds.
        return delegate.getCached(imageRequest);
    }

    @Override
    public void put(Long imageId, @NonNull Bitmap bitmap) {
        // Runs on the caller's thread, so a put from the main thread does file I/O there.
        writeBitmap(imageId, bitmap);
        delegate.put(imageId, bitmap);
    }

    // Files older than MAX_AGE_MS are deleted instead of decoded.
    @Nullable
    private Bitmap decodeFromDisk(Long imageId) {
        Bitmap bitmap = null;
        File file = fileFor(imageId);

        if (file.exists()) {
            // Age comes from the file's last-modified time; an expired file yields null, so load
            // falls through to the delegate.
            if (System.currentTimeMillis() - file.lastModified() > MAX_AGE_MS) {
                if (!file.delete()) {
                    Log.w(TAG, "Failed to delete file.");
                }
            } else {
                try {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    private void writeBitmap(Long imageId, @NonNull Bitmap bitmap) {
        File file = fileFor(imageId);
        // Creates the images folder on first write; the result is ignored, since the folder may
        // already exist.
        file.getParentFile().mkdirs();

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "putImage error: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    private File fileFor(Long imageId) {
        // The id's decimal string is the file name, e.g. id 42 maps to images/42.
        return new File(cacheDir, "/" + imageId);
    }
}
