/*
 * Pair of a sticker id and a set blob id that converts to and from a small JSON object. equals and
 * hashCode use both ids, so refs compare by value inside lists and hashed collections.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerRef {

    private static final String STICKER_ID_KEY = "sticker_id_key";
    private static final String SET_BLOB_ID_KEY = "sticker_set_blob_id_key";

    private long stickerId;
    private long setBlobId;

    public StickerRef(long stickerId, long setBlobId) {
        this.stickerId = stickerId;
        this.setBlobId = setBlobId;
    }

    public long getSetBlobId() {
        return setBlobId;
    }

    public long getStickerId() {
        return stickerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StickerRef that = (StickerRef) o;

        if (stickerId != that.stickerId) return false;
        return setBlobId == that.setBlobId;

    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
        // does, then combines the two results with a multiplier of 31.
        int result = (int) (stickerId ^ (stickerId >>> 32));
        result = 31 * result + (int) (setBlobId ^ (setBlobId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    /**
     * Missing keys leave the ids at 0. On malformed input the exception is printed, and any id
     * read before it keeps its value.
     */
    public StickerRef(@NonNull String content) {
        try {
            final JSONObject json = new JSONObject(content);
            if (json.has(STICKER_ID_KEY))
                stickerId = json.getInt(STICKER_ID_KEY);
            if (json.has(SET_BLOB_ID_KEY))
                setBlobId = json.getLong(SET_BLOB_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same two keys that the parsing constructor reads.
     */
    @NonNull
    public String toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put(STICKER_ID_KEY, stickerId);
            json.put(SET_BLOB_ID_KEY, setBlobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
