/*
 * Sticker message that converts to and from a JSON string. The string constructor reads only the
 * keys that are present and leaves defaults for the rest. It parses the stickers entry as a nested
 * JSON array string whose elements become StickerRef objects, and toJson writes the same keys back
 * in that shape. Any parse failure is caught and printed, and the fields read before it keep their
 * values. fromStickers and create are shortcuts for two common starting states.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerMessage {

    public static final int DEFAULT_ID = 0;
    /**
     * Sentinel for no blob. It is also the default stickerId when parsed JSON lacks the id key.
     */
    public static final int NO_BLOB_ID = -1;
    private static final String STICKER_ID_KEY = "sticker_id_key";
    private static final String STICKER_BLOB_ID_KEY = "sticker_blob_id_key";
    private static final String NEW_KEY = "new_key";
    private static final String COMPLETED_KEY = "completed_key";
    private static final String SENDER_NICK_KEY = "sender_nick_key";
    private static final String DESCRIPTION_KEY = "description_key";
    private static final String SENDER_ALIAS_KEY = "sender_alias_key";
    private static final String STICKERS_KEY = "stickers";
    private int stickerId = NO_BLOB_ID;
    private long blobId = NO_BLOB_ID;
    private boolean newFlag = false;
    private boolean completedFlag = false;
    @NonNull
    private String senderNick = "", senderAlias = "", description = "";
    @NonNull
    private List<StickerRef> stickers = new ArrayList<>();


    public StickerMessage(int stickerId, long blobId, boolean newFlag, boolean completedFlag,
                          @NonNull String senderNick, @NonNull String senderAlias,
                          @NonNull String description, @NonNull List<StickerRef> stickers) {
        this.stickerId = stickerId;
        this.blobId = blobId;
        this.newFlag = newFlag;
        this.completedFlag = completedFlag;
        this.senderNick = senderNick;
        this.senderAlias = senderAlias;
        this.description = description;
        this.stickers = stickers;
    }

    /**
     * A failure leaves the object partly parsed. For example, with content
     * {"sticker_id_key":5,"new_key":"x"}, stickerId becomes 5, then getBoolean throws, and every
     * later field keeps its default.
     */
    public StickerMessage(@NonNull String content) {
        try {
            final JSONObject json = new JSONObject(content);
            if (json.has(STICKER_ID_KEY))
                stickerId = json.getInt(STICKER_ID_KEY);
            if (json.has(STICKER_BLOB_ID_KEY))
                blobId = json.getLong(STICKER_BLOB_ID_KEY);
            if (json.has(NEW_KEY))
                newFlag = json.getBoolean(NEW_KEY);
            if (json.has(COMPLETED_KEY))
                completedFlag = json.getBoolean(COMPLETED_KEY);
            if (json.has(SENDER_NICK_KEY))
                senderNick = json.getString(SENDER_NICK_KEY);
            if (json.has(SENDER_ALIAS_KEY))
                senderAlias = json.getString(SENDER_ALIAS_KEY);
            if (json.has(DESCRIPTION_KEY))
                description = json.getString(DESCRIPTION_KEY);
            if (json.has(STICKERS_KEY)) {
                // The stickers value is itself a string holding a JSON array. This matches toJson,
                // which stores stickersJson.toString() rather than the array.
                final JSONArray stickersJson = new JSONArray(json.getString(STICKERS_KEY));
                final List<StickerRef> stickers = new ArrayList<>();
                // Refs are gathered in a local list and appended with a single addAll. If reading
                // any element throws, none of this array's refs are added.
                for (int i = 0; i < stickersJson.length(); i++) {
                    stickers.add(new StickerRef(stickersJson.getString(i)));
                }
                this.stickers.addAll(stickers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStickerId() {
        return stickerId;
    }

    public long getBlobId() {
        return blobId;
    }

    @NonNull
    public String getSenderNick() {
        return senderNick;
    }

    @NonNull
    public List<StickerRef> getStickers() {
        return stickers;
    }

    public boolean isCompleted() {
        return completedFlag;
    }

    public boolean isNew() {
        return newFlag;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    @NonNull
    public String toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put(STICKER_ID_KEY, stickerId);
            json.put(STICKER_BLOB_ID_KEY, blobId);
            json.put(NEW_KEY, newFlag);
            json.put(COMPLETED_KEY, completedFlag);
            json.put(SENDER_NICK_KEY, senderNick);
            json.put(SENDER_ALIAS_KEY, senderAlias);
            json.put(DESCRIPTION_KEY, description);
            final JSONArray stickersJson = new JSONArray();
            // Each ref is serialized to its own JSON string, so the array holds strings, which the
            // parsing constructor reads back with getString.
            for (StickerRef ref : stickers) {
                stickersJson.put(ref.toJson());
            }
            json.put(STICKERS_KEY, stickersJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Compares all eight fields. The stickers are compared with List.equals, which relies on
     * StickerRef.equals for each element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StickerMessage that = (StickerMessage) o;

        if (stickerId != that.getStickerId()) return false;
        if (blobId != that.getBlobId()) return false;
        if (newFlag != that.isNew()) return false;
        if (completedFlag != that.isCompleted()) return false;
        if (!senderNick.equals(that.getSenderNick())) return false;
        if (!senderAlias.equals(that.getSenderAlias())) return false;
        if (!description.equals(that.getDescription())) return false;
        return stickers.equals(that.getStickers());
    }

    @NonNull
    public String getSenderAlias() {
        return senderAlias;
    }

    @NonNull
    public String getDisplayName() {
        // Prefers the alias and falls back to the nick when the alias is empty; for example, alias
        // "" and nick "kit" give "kit".
        return TextUtils.isEmpty(senderAlias) ? senderNick : senderAlias;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    /**
     * Builds a completed message around the given list, with the default id, no blob and empty
     * strings. The list is stored without copying.
     */
    public static StickerMessage fromStickers(@NonNull List<StickerRef> stickers) {
        return new StickerMessage(DEFAULT_ID, NO_BLOB_ID, false, true, "", "", "", stickers);
    }

    /**
     * Starts a new message that is not completed, with an empty sticker list that can be added to.
     */
    public static StickerMessage create(int id, long blobId) {
        return new StickerMessage(id, blobId, false, false, "", "", "", new ArrayList<>());
    }
}
