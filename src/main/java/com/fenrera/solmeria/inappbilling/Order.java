/*
 * Parses purchase order JSON into public fields. populate fills either a new Order or a subclass
 * instance passed in, which lets PurchaseInfo reuse the parsing. purchaseState, productId,
 * packageName and purchaseTime are required, and the other keys are optional.
 */
package com.fenrera.solmeria.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    static final String USER_ID = "userId";
    static final String ORDER_ID = "orderId";
    static final String REQUEST_ID = "requestId";
    static final String PRODUCT_ID = "productId";
    static final String PACKAGE_NAME = "packageName";
    static final String PURCHASE_STATE = "purchaseState";
    static final String PURCHASE_TIME = "purchaseTime";
    static final String NOTIFICATION_ID = "notificationId";
    static final String PURCHASE_TOKEN = "purchaseToken";
    static final String DEVELOPER_PAYLOAD = "developerPayload";

    public PurchaseState state;
    public String productId;
    public String packageName;
    public String orderId;
    public String purchaseToken;
    public String developerPayload;
    public String purchaseTime;
    public String notificationId;
    public String userId;

    /**
     * Parses an order from its JSON representation.
     */
    public static Order parse(JSONObject json) throws JSONException {
        return populate(json, null);
    }

    protected static Order populate(JSONObject json, Order order) throws JSONException {
        if (order == null) order = new Order();
        // getInt and getString throw JSONException when a required key is missing, so parsing
        // stops at the first absent one.
        order.state = PurchaseState.fromInt(json.getInt(PURCHASE_STATE));
        order.productId = json.getString(PRODUCT_ID);
        order.packageName = json.getString(PACKAGE_NAME);
        // getString turns a numeric purchaseTime into its decimal text, so 1345678900000 is stored
        // as "1345678900000".
        order.purchaseTime = json.getString(PURCHASE_TIME);
        order.notificationId = json.optString(NOTIFICATION_ID, null);
        // A missing orderId becomes the text "unknown", while a missing notificationId,
        // purchaseToken or developerPayload stays null.
        order.orderId = json.optString(ORDER_ID, "unknown");
        order.purchaseToken = json.optString(PURCHASE_TOKEN, null);
        order.developerPayload = json.optString(DEVELOPER_PAYLOAD, null);
        return order;
    }

    @Override
    public String toString() {
        return "Order (" + productId + ")" +
                "[" + orderId + "]" +
                "<" + state + ">" +
                "{" + notificationId + "}" +
                "\nwith payload: " + developerPayload +
                ", and token: " + purchaseToken +
                ", at time: " + purchaseTime;
    }

    public enum PurchaseState {
        /**
         * The order of declaration defines the numeric codes that fromInt accepts, so reordering
         * the constants changes parsing.
         */
        PURCHASED, CANCELLED, REFUNDED, EXPIRED, USER_REQUESTED;

        /**
         * Maps a position in values(): 0 gives PURCHASED and 2 gives REFUNDED, while any value
         * below zero or at five and above falls back to CANCELLED, so 7 gives CANCELLED.
         */
        public static PurchaseState fromInt(int value) {
            PurchaseState[] purchaseStates = values();
            if (value<0 || value >= purchaseStates.length){
                return CANCELLED;
            } else {
                return purchaseStates[value];
            }
        }
    }
}
