package com.fenrera.solmeria.connect;

/**
 * Sent by the server once a session works: the signed-on user's id and the number of rooms the
 * account may be in at once.
 */
public class SessionData {

    private final long id;
    private final long info;

    public SessionData(long id, long info) {
        this.id = id;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    /**
     * Room limit of the account.
     */
    public long getInfo() {
        return info;
    }
}
