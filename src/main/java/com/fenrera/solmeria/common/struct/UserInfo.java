/*
 * User record with a final id, name and URL plus a pinned flag. The no-argument constructor gives
 * id -1, empty strings and pinned false.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class UserInfo {

    private final long id;

    @NonNull
    private final String name;

    @NonNull
    private final String url;

    /**
     * The only non-final field, but it has no setter here, so it keeps the value from the
     * constructor.
     */
    private boolean pinned;

    public UserInfo() {
        this.id = -1L;
        this.name = "";
        this.url = "";
    }

    public UserInfo(long id, @NonNull String name, @NonNull String url, boolean pinned) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.pinned = pinned;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public boolean isPinned() {
        return pinned;
    }

    @NonNull
    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

}
