/*
 * Base for ad holders: an on/off flag that starts false, a change hook, and the completion
 * Callback type.
 */
package com.fenrera.solmeria.app.ads;

public abstract class AdVisibility {

    public interface Callback {
        void onComplete();
    }

    private boolean active;

    /**
     * The hook fires only on a real change, so a first setActive(false) or repeated equal values
     * do nothing.
     */
    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            onActiveChanged(active);
        }
    }

    protected void onActiveChanged(boolean active) {

    }

    protected final boolean isActive() {
        return active;
    }
}
