package com.fenrera.solmeria.common.events;

/**
 * An event from the service to the screens, named by its id; id 6 is a server request for an auth
 * token and carries the sender's name. The setters chain.
 */
public class Gift {

    private int giftId = 0;
    private String name = "";

    public int getGiftId() {
        return giftId;
    }

    public Gift setGiftId(int giftId) {
        this.giftId = giftId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Gift setName(String name) {
        this.name = name;
        return this;
    }
}
