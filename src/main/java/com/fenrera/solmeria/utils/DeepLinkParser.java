/*
 * Turns colon-separated strings of the form scheme:action:value into DeepLinkAction objects and
 * hands each one to a DeepLinkListener. handleUri reads the scheme and action tokens from one
 * StringTokenizer, then passes that same tokenizer to a per-action handler. The handler reads any
 * further tokens, often through nextValue, builds a Bundle keyed by the EXTRA_ constants and calls
 * the listener. The listener defaults to a no-op, so a parser built without one still parses and
 * returns results but notifies nothing. Listener calls run synchronously, before handleUri
 * returns.
 */
package com.fenrera.solmeria.utils;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.StringTokenizer;

/**
 * Parses "solmeria:[action]:[value]" URIs and reports the matching action to the listener.
 */
public class DeepLinkParser {
    /**
     * Pairs an action type with its arguments. Which Bundle key is set depends on the type:
     * JOIN_ROOM carries a string under EXTRA_ROOM_NAME, STORE_GIFT a long under EXTRA_GIFT_ID,
     * ROOM_BROWSER an int under EXTRA_ROOM_CATEGORY_ID, and types such as BUY_COINS carry an empty
     * Bundle.
     */
    public static class DeepLinkAction {
        /**
         * UNKNOWN is not produced by this parser; an unmatched action makes handleUri return false
         * instead.
         */
        public enum ActionType {BUY_COINS, JOIN_ROOM, IM_CONTACT, ADD_CONTACT, STORE_GIFT, STORE_STICKER, STORE_STICKERS, STORE_GIFTS, STORE_CATEGORY_GIFTS, MY_PROFILE, EDIT_MY_PROFILE, ROOM_BROWSER, BUY_SUBSCRIPTION, OPEN_WEB_LINK, UNKNOWN}

        public static final String EXTRA_ROOM_NAME = "room_name";
        public static final String EXTRA_NICK_NAME = "nick_name";
        public static final String EXTRA_GIFT_ID = "gift_id";
        public static final String EXTRA_GIFT_CATEGORY_ID = "gift_category_id";
        public static final String EXTRA_STICKER_ID = "sticker_id";
        public static final String EXTRA_ROOM_CATEGORY_ID = "room_category_id";
        public static final String EXTRA_WEB_LINK = "web_link";

        @NonNull
        private final ActionType type;
        @NonNull
        private final Bundle bundle;

        public DeepLinkAction(@NonNull ActionType type, @NonNull Bundle bundle) {
            this.type = type;
            this.bundle = bundle;
        }

        @NonNull
        public ActionType getType() {
            return type;
        }

        @NonNull
        public Bundle getBundle() {
            return bundle;
        }
    }

    /**
     * Every action constant is compared with equalsIgnoreCase, so "solmeria:JOIN:x" also reaches
     * handleJoin.
     */
    private static final String SCHEME = "solmeria";
    private static final String ACTION_BUY = "buy";
    private static final String ACTION_ADD = "add";
    private static final String ACTION_JOIN = "join";
    private static final String ACTION_IM = "im";
    private static final String ACTION_COINS = "coins";
    private static final String ACTION_STORE_GIFT = "store_gift";
    private static final String ACTION_STORE_CATEGORY_GIFTS = "store_category_gifts";
    private static final String ACTION_STORE_GIFTS = "store_gifts";
    private static final String ACTION_STORE_STICKER = "store_sticker";
    private static final String ACTION_STORE_STICKERS = "store_stickers";
    private static final String ACTION_MY_PROFILE = "my_profile";
    private static final String ACTION_EDIT_MY_PROFILE = "edit_my_profile";
    private static final String ACTION_ROOM_BROWSER = "room_browser";
    private static final String ACTION_SUBSCRIPTIONS = "subscriptions";
    private static final String ACTION_WEB_LINK = "web_link";

    private static final String TAG = DeepLinkParser.class.getSimpleName();

    public interface DeepLinkListener {
        void onAction(@NonNull DeepLinkAction action);

        class NoOpDeepLinkListener implements DeepLinkListener {
            @Override
            public void onAction(@NonNull DeepLinkAction action) {

            }
        }
    }

    /**
     * Never null, because it is only replaced by the non-null constructor argument.
     */
    @NonNull
    private DeepLinkListener listener = new DeepLinkListener.NoOpDeepLinkListener();

    public DeepLinkParser() {

    }

    /**
     * This listener is called on whichever thread calls handleUri.
     */
    public DeepLinkParser(@NonNull DeepLinkListener listener) {
        this.listener = listener;
    }

    /**
     * Splits on ':'. The first token must match "solmeria" in any case and the second picks the
     * handler. Returns true only when a handler reported an action to the listener; unknown
     * actions return false.
     */
    public boolean handleUri(@NonNull String uri){
        boolean result = false;
        // StringTokenizer drops empty tokens, so "solmeria::join:x" is treated the same as
        // "solmeria:join:x".
        StringTokenizer tokenizer = new StringTokenizer(uri, ":");
        // An empty string, a different scheme or a missing action token all return false without
        // calling the listener.
        if(tokenizer.hasMoreTokens()){
            String scheme = tokenizer.nextToken();
            if(scheme.equalsIgnoreCase(SCHEME)){
                if(tokenizer.hasMoreTokens()){
                    String action = tokenizer.nextToken();
                    // Each branch returns its handler's result, and an action that matches no
                    // branch leaves result false.
                    if(action.equalsIgnoreCase(ACTION_ADD)){
                        result = handleAdd(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_BUY)){
                        result = handleBuy(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_JOIN)){
                        result = handleJoin(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_IM)){
                        result = handleIm(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_STORE_GIFT)){
                        result = handleStoreGift(tokenizer);
                    } else if (action.equalsIgnoreCase(ACTION_STORE_CATEGORY_GIFTS)) {
                        result = handleStoreCategoryGifts(tokenizer);
                    } else if (action.equalsIgnoreCase(ACTION_STORE_GIFTS)) {
                        result = handleStoreGifts();
                    } else if(action.equalsIgnoreCase(ACTION_STORE_STICKER)){
                        result = handleStoreSticker(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_STORE_STICKERS)){
                        result = handleStoreStickers();
                    } else if(action.equalsIgnoreCase(ACTION_MY_PROFILE)){
                        result = handleMyProfile();
                    } else if(action.equalsIgnoreCase(ACTION_EDIT_MY_PROFILE)){
                        result = handleEditMyProfile();
                    } else if(action.equalsIgnoreCase(ACTION_ROOM_BROWSER)){
                        result = handleRoomBrowser(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_SUBSCRIPTIONS)){
                        result = handleBuy(tokenizer);
                    } else if(action.equalsIgnoreCase(ACTION_WEB_LINK)){
                        result = handleWebLink(tokenizer);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Takes the rest of the string through nextValue, so a nick containing ':' stays whole. It is
     * percent-decoded before being stored, so "solmeria:add:a%20b" yields the nick "a b".
     */
    private boolean handleAdd(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()){
            String nickName = nextValue(tokenizer);
            if(!nickName.isEmpty()) {
                nickName = Uri.decode(nickName);
                Bundle bundle = new Bundle();
                bundle.putString(DeepLinkAction.EXTRA_NICK_NAME, nickName);
                listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.ADD_CONTACT, bundle));
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads a single token rather than the rest of the string, so "solmeria:buy:coins:extra" still
     * emits BUY_COINS and the tail is ignored. Any word other than coins or subscriptions returns
     * false.
     */
    private boolean handleBuy(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()){
            String buy = tokenizer.nextToken();
            if(!buy.isEmpty()){
                if(buy.equalsIgnoreCase(ACTION_COINS)){
                    listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.BUY_COINS, new Bundle()));
                    result = true;
                } else if(buy.equalsIgnoreCase(ACTION_SUBSCRIPTIONS)) {
                    listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.BUY_SUBSCRIPTION, new Bundle()));
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Same shape as handleAdd, but the decoded value goes under EXTRA_ROOM_NAME with type
     * JOIN_ROOM.
     */
    private boolean handleJoin(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()){
            String roomName = nextValue(tokenizer);
            if(!roomName.isEmpty()) {
                roomName = Uri.decode(roomName);
                Bundle bundle = new Bundle();
                bundle.putString(DeepLinkAction.EXTRA_ROOM_NAME, roomName);
                listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.JOIN_ROOM, bundle));
                result = true;
            }
        }
        return result;
    }

    /**
     * Same shape as handleAdd, but the decoded nick is reported as IM_CONTACT.
     */
    private boolean handleIm(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()){
            String nickName = nextValue(tokenizer);
            if(!nickName.isEmpty()) {
                nickName = Uri.decode(nickName);
                Bundle bundle = new Bundle();
                bundle.putString(DeepLinkAction.EXTRA_NICK_NAME, nickName);
                listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.IM_CONTACT, bundle));
                result = true;
            }
        }
        return result;
    }

    /**
     * The whole remainder must parse as a long. "solmeria:store_gift:42" gives 42, but
     * "solmeria:store_gift:42:x" becomes "42:x" in nextValue, fails to parse and returns false
     * without calling the listener.
     */
    private boolean handleStoreGift(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()){
            String giftIdStr = nextValue(tokenizer);
            Long giftId = null;
            try {
                giftId = Long.valueOf(giftIdStr);
            } catch (NumberFormatException ignore){
                return result;
            }

            Bundle bundle = new Bundle();
            // giftId is unboxed here; it cannot be null because a parse failure has already
            // returned.
            bundle.putLong(DeepLinkAction.EXTRA_GIFT_ID, giftId);
            listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.STORE_GIFT, bundle));
            result = true;
        }
        return result;
    }

    /**
     * Unlike handleStoreGift, the parse and the listener call share one try block. A
     * NumberFormatException thrown from inside onAction is therefore also caught, and the method
     * returns false.
     */
    private boolean handleStoreCategoryGifts(@NonNull StringTokenizer tokenizer) {
        boolean result = false;
        if (tokenizer.hasMoreTokens()) {
            try {
                String giftIdStr = nextValue(tokenizer);
                Long giftCategoryId = Long.valueOf(giftIdStr);
                Bundle bundle = new Bundle();
                bundle.putLong(DeepLinkAction.EXTRA_GIFT_CATEGORY_ID, giftCategoryId);
                listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.STORE_CATEGORY_GIFTS, bundle));
                result = true;
            } catch (NumberFormatException ignore) {

            }
        }
        return result;
    }

    /**
     * Takes no value; any tokens after the action are left unread.
     */
    private boolean handleStoreGifts() {
        listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.STORE_GIFTS, new Bundle()));
        return true;
    }

    private boolean handleStoreSticker(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()) {
            String stickerIdStr = nextValue(tokenizer);
            Long stickerId;
            try {
                stickerId = Long.valueOf(stickerIdStr);
            } catch (NumberFormatException ignore){
                return result;
            }

            Bundle bundle = new Bundle();
            bundle.putLong(DeepLinkAction.EXTRA_STICKER_ID, stickerId);
            listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.STORE_STICKER, bundle));
            result = true;
        }
        return result;
    }

    private boolean handleStoreStickers(){
        listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.STORE_STICKERS, new Bundle()));
        return true;
    }

    private boolean handleMyProfile(){
        listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.MY_PROFILE, new Bundle()));
        return true;
    }

    private boolean handleEditMyProfile(){
        listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.EDIT_MY_PROFILE, new Bundle()));
        return true;
    }

    /**
     * The category is optional. "solmeria:room_browser" emits ROOM_BROWSER with category -1, while
     * "solmeria:room_browser:7" carries 7.
     */
    private boolean handleRoomBrowser(@NonNull StringTokenizer tokenizer){
        int roomCategoryId = -1;
        if(tokenizer.hasMoreTokens()){
            String categoryIdStr = nextValue(tokenizer);
            // A non-numeric or out-of-range category returns false and notifies nothing.
            try {
                roomCategoryId = Integer.parseInt(categoryIdStr);
            } catch (NumberFormatException ignore){
                return false;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt(DeepLinkAction.EXTRA_ROOM_CATEGORY_ID, roomCategoryId);
        listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.ROOM_BROWSER, bundle));
        return true;
    }

    /**
     * The link is stored verbatim, without percent-decoding. Because nextValue rejoins the tail,
     * "solmeria:web_link:x:y" stores "x:y".
     */
    private boolean handleWebLink(@NonNull StringTokenizer tokenizer){
        boolean result = false;
        if(tokenizer.hasMoreTokens()){
            String webLink = nextValue(tokenizer);
            if(!TextUtils.isEmpty(webLink)){
                Bundle bundle = new Bundle();
                bundle.putString(DeepLinkAction.EXTRA_WEB_LINK, webLink);
                listener.onAction(new DeepLinkAction(DeepLinkAction.ActionType.OPEN_WEB_LINK, bundle));
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the next ':' token and, when more text follows, appends the rest of the string up to
     * a newline with its colons kept. Example: a remainder of "a:b:c" gives "a" and then ":b:c",
     * which is "a:b:c". The caller must check hasMoreTokens first, or nextToken throws. The
     * delimiters stay switched to "\n" afterwards, so no ':' tokens can be read after this call.
     */
    @NonNull
    private String nextValue(@NonNull StringTokenizer tokenizer) {
        String value = tokenizer.nextToken(":");
        if (tokenizer.hasMoreTokens()) {
            value += tokenizer.nextToken("\n");
        }
        return value;
    }
}
