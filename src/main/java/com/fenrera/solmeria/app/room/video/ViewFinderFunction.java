package com.fenrera.solmeria.app.room.video;

import android.view.ViewGroup;

import d.d.o;

/**
 * Adapts a root ViewGroup into a function that maps a view id to the child found beneath it.
 */
final class ViewFinderFunction implements o {

    private final ViewGroup root;

    private ViewFinderFunction(ViewGroup root) {
        this.root = root;
    }

    public static o create(ViewGroup root) {
        return new ViewFinderFunction(root);
    }

    @Override
    public Object a(Object resId) {
        return root.findViewById((Integer) resId);
    }
}
