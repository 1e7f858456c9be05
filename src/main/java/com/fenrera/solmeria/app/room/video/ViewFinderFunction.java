/*
 * Rx function that maps a resource id to the matching view inside a fixed root ViewGroup, or to
 * null when the root's subtree has no view with that id.
 */
package com.fenrera.solmeria.app.room.video;

import android.view.ViewGroup;

import rx.functions.Func1;

final class ViewFinderFunction implements Func1 {

    private final ViewGroup root;

    private ViewFinderFunction(ViewGroup root) {
        this.root = root;
    }

    public static Func1 create(ViewGroup root) {
        return new ViewFinderFunction(root);
    }

    @Override
    public Object call(Object resId) {
        return root.findViewById((Integer) resId);
    }
}
