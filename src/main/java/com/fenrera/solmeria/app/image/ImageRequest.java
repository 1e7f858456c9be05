/*
 * Immutable description of one image to fetch: its numeric id, whether the response is a blob
 * message to unwrap, and a path segment placed before the id in the remote URL.
 */
package com.fenrera.solmeria.app.image;

import android.support.annotation.NonNull;

public class ImageRequest {
    private final long imageId;
    private final boolean isBlob;
    private final String path;

    /**
     * The boxed id is unboxed here, so a null Long throws NullPointerException.
     */
    public ImageRequest(@NonNull Long imageId) {
        this.imageId = imageId;
        this.path = "";
        this.isBlob = false;
    }

    public ImageRequest(@NonNull Long imageId, boolean isBlob) {
        this.imageId = imageId;
        this.path = "";
        this.isBlob = isBlob;
    }

    public ImageRequest(long imageId, boolean isBlob, @NonNull String path) {
        this.imageId = imageId;
        this.path = path;
        this.isBlob = isBlob;
    }

    public long getImageId() {
        return imageId;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public boolean isBlob() {
        return isBlob;
    }
}
