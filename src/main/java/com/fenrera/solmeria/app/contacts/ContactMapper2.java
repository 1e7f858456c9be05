/*
 * Builds a Contact from a cached UserProfile, copying its id, name, flags, type, tier, plan and
 * timing fields one setter at a time, and maps a whole list the same way. Presence is settled from
 * the flags first, then each switch translates one profile enum into the matching Contact enum.
 */
package com.fenrera.solmeria.app.contacts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactMapper2 {

    /**
     * Never returns null: a null profile is replaced by a fresh UserProfile, so the result carries
     * that object's defaults.
     */
    @NonNull
    public Contact toContact(@Nullable UserProfile profile) {
        if (profile == null) {
            profile = new UserProfile();
        }

        // The profile name becomes the contact's username and with it the contact's equality key.
        Contact result = new Contact(profile.getName());
        result.setAvatar(profile.getId());

        result.setNickname(profile.getStatusMessage());

        UserProfile.UserFlags userFlags = profile.getUserFlags();
        // Without the online bit the contact is offline, and the other flags are never consulted.
        if (userFlags.isOffline()) {
            result.setStatus(Contact.Presence.OFFLINE);
        } else {
            result.setStatus(Contact.Presence.ONLINE);
            // The first matching flag wins, in the order away, busy, invisible.
            if (userFlags.isAway()) {
                result.setStatus(Contact.Presence.AWAY);
            } else if (userFlags.isBusy()) {
                result.setStatus(Contact.Presence.BUSY);
            } else if (userFlags.isBlocked()) {
                // A blocked contact ends up OFFLINE and hidden, so Contact.isOnline returns false
                // for it even though the online bit is set.
                result.setStatus(Contact.Presence.OFFLINE);
                result.setHidden(true);
            }
            // The privacy state is taken from the privacy flag and is only set on this branch.
            result.setPrivacyOn(userFlags.isPrivacyOn());
        }

        result.setTimestamp(profile.getJoinTime());

        // A type with no case here leaves the Contact default, USER.
        switch (profile.getType()) {
            case USER:
                result.setKind(Contact.Kind.USER);
                break;
            case BOT:
                result.setKind(Contact.Kind.BOT);
                break;
            case ROOM:
                result.setKind(Contact.Kind.ROOM);
                break;
        }

        result.setStatusText(profile.getStatus());
        result.setGender(profile.getGender());
        result.setLevel(profile.getPoints());
        result.setColor(profile.getRank());

        // UNKNOWN and FREE both fall through to Premium.NO.
        switch (profile.getTier()) {
            case UNKNOWN:
            case FREE:
                result.setPremium(Contact.Premium.NO);
                break;
            case PRO:
                result.setPremium(Contact.Premium.PRO);
                break;
            case EXTREME:
                result.setPremium(Contact.Premium.EXTREME);
                break;
            case GOLD:
                result.setPremium(Contact.Premium.GOLD);
                break;
        }

        result.setRank(profile.getColor());

        // A plan with no case keeps Badge.NO, the Contact default.
        switch (profile.getPlan()) {
            case STOCK:
                result.setBadge(Contact.Badge.NO);
                break;
            case GOLD:
                result.setBadge(Contact.Badge.GOLD);
                break;
            case BLACK:
                result.setBadge(Contact.Badge.BLACK);
                break;
        }

        result.setIdleSince(profile.getLastSeen());

        return result;
    }

    /**
     * profiles must be non-null, because its size is read first to presize the result list.
     */
    public List<Contact> toContacts(List<UserProfile> profiles) {
        List<Contact> result = new ArrayList<>(profiles.size());
        CollectionUtils.transformAll(result, profiles, ContactListAdapterFunction.create(this));
        return result;
    }
}
