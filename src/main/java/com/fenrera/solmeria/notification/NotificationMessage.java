/*
 * Holds one notification message (optional alias, sender name, text) and keeps a history of such
 * messages in SharedPreferences. Each message is written as a small JSON object, and all of them
 * are joined with '|' into a single preference string. MessageStore appends to that string, and
 * reads it back by splitting it, filtering out empty pieces and parsing each piece. It caches the
 * parsed list until clear is called. NonEmptyPredicate, MessageParser and ListCollector supply the
 * filter, map and collect steps of that read.
 */
package com.fenrera.solmeria.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import java8.util.J8Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessage {

    private static final String TAG = NotificationMessage.class.getSimpleName();

    private final String alias;
    private final String name;
    private final String text;

    public NotificationMessage(@Nullable String alias, @NonNull String name, @NonNull String text) {
        // A null alias becomes "", so getTitle and toJson never see null in this field.
        this.alias = alias != null ? alias : "";
        this.name = name;
        this.text = text;
    }

    @NonNull
    public String getTitle() {
        // The title falls back to the name when the alias is empty; for example, alias "" and name
        // "n" give "n".
        return TextUtils.isEmpty(alias) ? name : alias;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @Override
    @NonNull
    public String toString() {
        String title = getTitle();
        // With both alias and name empty, only the text is returned, without a dangling ": ".
        return TextUtils.isEmpty(title) ? getText() : title + ": " + getText();
    }

    @NonNull
    private String toJson() {
        // On a JSONException the empty string is returned; add then stores it as an empty segment
        // that getMessages filters out.
        String str = "";
        try {
            str = new JSONObject()
                        .put("1", alias)
                        .put("2", name)
                        .put("3", text)
                        .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    @NonNull
    private static NotificationMessage fromJson(@NonNull String str) {
        try {
            final JSONObject j = new JSONObject(str);

            // Key "1" is optional and defaults to ""; "2" and "3" must be present, or getString
            // throws and the segment is rejected.
            return new NotificationMessage(
                    j.has("1") ? j.getString("1") : "",
                    j.getString("2"),
                    j.getString("3")
            );

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed segment raises IllegalArgumentException out of getMessages before loaded
            // is set, so the next call clears the list and retries the whole parse.
            throw new IllegalArgumentException("Invalid json [" + str + "]");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Store for saved notifications

    public static class MessageStore {
        private static final String PREFS_NAME = "d574ab2a944ea1e8087a0700e992e716";
        private static final String KEY_MESSAGES = "7e8131769f090057d0524a0c96b6ad30";

        @NonNull
        private final SharedPreferences prefs;
        /**
         * Cache of the parsed history; it is valid only while loaded is true.
         */
        private final List<NotificationMessage> messages = new ArrayList<>();
        private boolean loaded = false;

        public MessageStore(@NonNull Context context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        @NonNull
        public List<NotificationMessage> getMessages() {
            // The preference is read on every call, but it is parsed only on the first call after
            // construction or clear.
            String s = prefs.getString(KEY_MESSAGES, "");
            if (!loaded) {
                messages.clear();
                // Worked example: after two add calls the stored string is "|{a}|{b}". Splitting
                // on the escaped pipe (split takes a regex, where a bare | means alternation)
                // gives "", "{a}" and "{b}", and the empty first piece is filtered out before
                // parsing.
                J8Arrays.stream(s.split("\\|"))
                        .filter(NonEmptyPredicate.getInstance())
                        .map(MessageParser.getInstance())
                        .forEach(ListCollector.of(messages));
                loaded = true;
            }
            // Returns the cached list itself, so later add calls show up in it and any change a
            // caller makes alters the cache.
            return messages;
        }

        static boolean isNonEmpty(String s) {
            return !TextUtils.isEmpty(s);
        }

        static Object parseMessage(String s) {
            return NotificationMessage.fromJson(s);
        }

        public void add(@NonNull NotificationMessage msg) {
            String s = prefs.getString(KEY_MESSAGES, "");
            // Each entry is prefixed with "|", so the first add on an empty store leaves a leading
            // separator.
            s += "|" + msg.toJson();
            prefs.edit().putString(KEY_MESSAGES, s).apply();

            // When nothing is cached yet, the new entry is only persisted; the next getMessages
            // parses it along with the rest.
            if (loaded) messages.add(msg);
        }

        public void clear() {
            prefs.edit().remove(KEY_MESSAGES).apply();
            messages.clear();
            // Resetting loaded makes the next getMessages reparse. The key is then gone, so the ""
            // default splits to one empty piece and the result is an empty list.
            loaded = false;
        }

    }



}
