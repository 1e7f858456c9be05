/*
 * Mutable option bag for opening a connection: an optional target profile plus an integer mode,
 * retry count and timeout, all set through chained setters that return this.
 */
package com.fenrera.solmeria.common.struct;

import com.fenrera.solmeria.service.cache.UserProfile;

public class ConnectionOptions {

    final public static int MODE_0 = 0;
    final public static int MODE_1 = 1;
    final public static int MODE_2 = 2;
    final public static int MODE_3 = 3;
    final public static int MODE_4 = 4;

    final public static int KIND_0 = 0;
    final public static int KIND_1 = 1;
    final public static int KIND_2 = 2;

    /**
     * DEFAULT_KIND equals KIND_0; no field in this class holds a kind.
     */
    final public static int DEFAULT_KIND = KIND_0;

    private UserProfile target = null;
    /**
     * Plain int, not restricted to the MODE_ constants; setMode stores any value as given.
     */
    private int mode = MODE_0;
    private int retryCount = 0;
    private int timeout = 0;

    public ConnectionOptions() {
    }

    public ConnectionOptions(UserProfile _target) {
        setTarget(_target);
    }

    /**
     * Returns null when no target has been set, instead of dereferencing it.
     */
    public String getTargetName() {
        return (target == null) ? null : target.getName();
    }

    public ConnectionOptions setTarget(UserProfile _target) {
        target = _target;
        return this;
    }

    public UserProfile getTarget() {
        return target;
    }

    public int getMode() {
        return mode;
    }

    public ConnectionOptions setMode(int _mode) {
        mode = _mode;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ConnectionOptions setRetryCount(int _retryCount) {
        retryCount = _retryCount;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public ConnectionOptions setTimeout(int _timeout) {
        timeout = _timeout;
        return this;
    }
}
