/*
 * Set of notification switches held as public boolean fields, plus an enabled flag that defaults
 * to true. copy duplicates every field into a clone, and clone delegates to copy.
 */
package com.fenrera.solmeria.common.struct;

import com.fenrera.solmeria.ClassNames;

public class NotificationFlags implements Cloneable {
    public boolean vibrate;
    public boolean sound;
    public boolean light;
    public boolean popup;
    public boolean badge;
    public boolean preview;
    public boolean silent;
    public boolean lockScreen;
    public boolean groupAlerts;

    /**
     * Private with a getter and setter, unlike the other flags. It starts true, so a new instance
     * is enabled.
     */
    private boolean enabled = true;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Starts from Object.clone and then assigns each of the ten fields. If cloning throws, the
     * stack trace is printed and null is returned.
     */
    public NotificationFlags copy() {
        NotificationFlags res = null;
        try {
            res = (NotificationFlags) super.clone();

            res.vibrate = vibrate;
            res.sound = sound;
            res.light = light;
            res.popup = popup;
            res.badge = badge;
            res.preview = preview;
            res.silent = silent;
            res.lockScreen = lockScreen;
            res.groupAlerts = groupAlerts;
            res.enabled = enabled;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

}
