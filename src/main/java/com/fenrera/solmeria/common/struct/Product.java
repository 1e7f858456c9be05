/*
 * Immutable catalog product with a price, currency, validity window, display flags, membership
 * level, badge and stock counts. Two constructors take the same twenty arguments in the same order
 * and differ only in how the level arrives: one decodes an int code into MembershipLevel, the
 * other takes the enum directly. Every field is final. isCoins and hasBadge derive their answers
 * from the currency and badge strings.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.profile.MembershipLevel;

public class Product {

    /**
     * isCoins compares each product's currency against this value. Because the field is not final,
     * assigning it changes the isCoins result for all products at once.
     */
    public static String DEFAULT_CURRENCY = "coins";

    private final long id;

    @NonNull
    private final String name;

    private final long imageId;

    private final double price;

    @NonNull
    private final String currency;

    /**
     * validFrom and validUntil are stored as given; this class never compares them with each other
     * or with the current time.
     */
    private final long validFrom;

    private final long validUntil;

    private final boolean isNew;

    private final boolean isPopular;

    private final boolean isLimited;

    private final boolean isHidden;

    private final boolean isOnSale;

    @NonNull
    private final MembershipLevel level;

    private final boolean isPromoted;

    @NonNull
    private final String badge;

    private final boolean isGift;

    private final boolean isTrial;

    private final int quantityAvailable;

    private final int quantityRemaining;

    private final boolean isRecurring;

    /**
     * Parameter order puts level right after isHidden, and isPromoted before isOnSale, which
     * differs from the field declaration order. Callers must follow the parameter list, not the
     * fields.
     */
    public Product(
            long id,
            @NonNull String name,
            long imageId,
            double price,
            @NonNull String currency,
            long validFrom,
            long validUntil,
            boolean isNew,
            boolean isPopular,
            boolean isLimited,
            boolean isHidden,
            int level,
            boolean isPromoted,
            boolean isOnSale,
            @NonNull String badge,
            boolean isGift,
            boolean isTrial,
            int quantityAvailable,
            int quantityRemaining,
            boolean isRecurring
    ) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
        this.price = price;
        this.currency = currency;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.isNew = isNew;
        this.isPopular = isPopular;
        this.isLimited = isLimited;
        this.isHidden = isHidden;
        this.isTrial = isTrial;

        // Decodes the level code as 0 to FREE, 1 to PRO, 2 to EXTREME and 3 to GOLD. Any other
        // value, such as 4 or -1, gives UNKNOWN, so the final field is always assigned.
        switch (level) {
            case 0:
                this.level = MembershipLevel.FREE;
                break;

            case 1:
                this.level = MembershipLevel.PRO;
                break;

            case 2:
                this.level = MembershipLevel.EXTREME;
                break;

            case 3:
                this.level = MembershipLevel.GOLD;
                break;

            default:
                this.level = MembershipLevel.UNKNOWN;
                break;
        }

        this.isPromoted = isPromoted;
        this.isOnSale = isOnSale;

        this.badge = badge;
        this.isGift = isGift;
        this.quantityAvailable = quantityAvailable;
        this.quantityRemaining = quantityRemaining;

        this.isRecurring = isRecurring;
    }

    /**
     * Same as the int-level constructor, except that it stores the given MembershipLevel without
     * any mapping.
     */
    public Product(
            long id,
            @NonNull String name,
            long imageId,
            double price,
            @NonNull String currency,
            long validFrom,
            long validUntil,
            boolean isNew,
            boolean isPopular,
            boolean isLimited,
            boolean isHidden,
            @NonNull MembershipLevel level,
            boolean isPromoted,
            boolean isOnSale,
            @NonNull String badge,
            boolean isGift,
            boolean isTrial,
            int quantityAvailable,
            int quantityRemaining,
            boolean isRecurring
    ) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
        this.price = price;
        this.currency = currency;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.isNew = isNew;
        this.isPopular = isPopular;
        this.isLimited = isLimited;
        this.isHidden = isHidden;
        this.isTrial = isTrial;
        this.level = level;
        this.isPromoted = isPromoted;
        this.isOnSale = isOnSale;

        this.badge = badge;
        this.isGift = isGift;
        this.quantityAvailable = quantityAvailable;
        this.quantityRemaining = quantityRemaining;

        this.isRecurring = isRecurring;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public long getImageId() {
        return imageId;
    }

    public double getPrice() {
        return price;
    }

    @NonNull
    public String getCurrency() {
        return currency;
    }

    /**
     * Exact, case-sensitive comparison, so a currency of "Coins" is not treated as coins.
     */
    public boolean isCoins() {
        return DEFAULT_CURRENCY.equals(currency);
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public boolean isLimited() {
        return isLimited;
    }

    public boolean isHidden() {
        return isHidden;
    }

    @NonNull
    public MembershipLevel getLevel() {
        return level;
    }

    public boolean isPromoted() {
        return isPromoted;
    }

    public boolean isOnSale() {
        return isOnSale;
    }

    @NonNull
    public String getBadge() {
        return badge;
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as having no badge.
     */
    public boolean hasBadge() {
        return !TextUtils.isEmpty(this.badge);
    }

    public boolean isGift() {
        return isGift;
    }

    public int getQuantityAvailable() {
        return quantityAvailable;
    }

    public int getQuantityRemaining() {
        return quantityRemaining;
    }

    public boolean isRecurring() {
        return isRecurring;
    }

    @NonNull
    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    public boolean isTrial() {
        return isTrial;
    }

}
