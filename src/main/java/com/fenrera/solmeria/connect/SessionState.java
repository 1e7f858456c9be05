package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's answer to a sign-on or registration attempt. Status 1 means signed on; any other
 * status comes with an error code. A signed-on state carries the account data, the auto-login
 * token, the user ids, the server keys to remember and the URL map.
 */
public class SessionState {

    private final int status;
    private final int width;
    @NonNull
    private final byte[] data;
    @NonNull
    private final HashMap<String, String> chunks;
    @NonNull
    private final byte[] thumbnail;
    @NonNull
    private final int[] bounds;
    @NonNull
    private final HashMap<String, ArrayList<String>> index;
    @NonNull
    private final String description;
    private final int height;
    @NonNull
    private final String tag;
    @NonNull
    private final String primaryName;
    @NonNull
    private final String secondaryName;

    /**
     * A failed attempt: only the status and the error code.
     */
    public SessionState(int status, int errorCode) {
        this(status, errorCode, new byte[0], new HashMap<String, String>(), new byte[0], new int[0],
                new HashMap<String, ArrayList<String>>(), "", 0, "", "", "");
    }

    public SessionState(int status, int errorCode, @NonNull byte[] data, @NonNull HashMap<String, String> chunks,
                        @NonNull byte[] thumbnail, @NonNull int[] bounds,
                        @NonNull HashMap<String, ArrayList<String>> index, @NonNull String description,
                        int height, @NonNull String tag, @NonNull String primaryName,
                        @NonNull String secondaryName) {
        this.status = status;
        this.width = errorCode;
        this.data = data;
        this.chunks = chunks;
        this.thumbnail = thumbnail;
        this.bounds = bounds;
        this.index = index;
        this.description = description;
        this.height = height;
        this.tag = tag;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The error code of a failed attempt.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Session certificate, kept in settings.
     */
    @NonNull
    public byte[] getData() {
        return data;
    }

    /**
     * Keyed by "host:port" of the session servers to try next time.
     */
    @NonNull
    public HashMap<String, String> getChunks() {
        return chunks;
    }

    /**
     * Token for the next password-less sign-on.
     */
    @NonNull
    public byte[] getThumbnail() {
        return thumbnail;
    }

    /**
     * User ids of the account.
     */
    @NonNull
    public int[] getBounds() {
        return bounds;
    }

    /**
     * Replacement host lists for the URLs the app uses.
     */
    @NonNull
    public HashMap<String, ArrayList<String>> getIndex() {
        return index;
    }

    /**
     * The user name.
     */
    @NonNull
    public String getDescription() {
        return description;
    }

    /**
     * Account type: 0 free, 1 pro, 2 extreme, 3 gold.
     */
    public int getHeight() {
        return height;
    }

    /**
     * The nickname shown to others.
     */
    @NonNull
    public String getTag() {
        return tag;
    }

    @NonNull
    public String getPrimaryName() {
        return primaryName;
    }

    @NonNull
    public String getSecondaryName() {
        return secondaryName;
    }
}
