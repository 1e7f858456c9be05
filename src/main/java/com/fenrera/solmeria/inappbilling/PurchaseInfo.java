/*
 * An Order parsed from JSON, plus the alias of the current session's profile.
 */
package com.fenrera.solmeria.inappbilling;

import com.fenrera.solmeria.app.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo extends Order {
    public String nick;
    public String alias;

    public static PurchaseInfo fromJson(JSONObject json) throws JSONException {
        // Passing a new PurchaseInfo makes populate fill and return that same instance, so the
        // cast holds.
        PurchaseInfo orderInfo = (PurchaseInfo) Order.populate(json, new PurchaseInfo());
        // Both nick and alias come from the session profile, not from the JSON.
        orderInfo.nick = SessionManager.getInstance().getProfileFacade().getAlias();
        orderInfo.alias = orderInfo.nick;
        return orderInfo;
    }

    @Override
    public String toString() {
        return super.toString() +
                "\n" +
                nick + "->" + alias;
    }
}
