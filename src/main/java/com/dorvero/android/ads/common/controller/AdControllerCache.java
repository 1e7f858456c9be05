/*
 * Process-wide holder for one shared map of ad controllers keyed by string. getInstance creates
 * the single instance lazily under the class lock. The map is whatever setAdControllers last
 * stored, and null until then.
 */
package com.dorvero.android.ads.common.controller;

import java.util.HashMap;

public final class AdControllerCache {

    private static AdControllerCache instance;

    private HashMap<String, VmaxAdController> adControllers;

    private AdControllerCache() {

    }

    public synchronized static AdControllerCache getInstance() {
        if (instance == null) {
            instance = new AdControllerCache();
        }
        return instance;
    }

    public void setAdControllers(HashMap<String, VmaxAdController> adControllers) {
        this.adControllers = adControllers;
    }

    public HashMap<String, VmaxAdController> getAdControllers() {
        return this.adControllers;
    }

}
