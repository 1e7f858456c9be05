package com.fenrera.solmeria.connect;

/**
 * Server notice that a received gift has been read.
 */
public class StatusUpdate {

    private final long giftId;

    public StatusUpdate(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }
}
