/*
 * Action run on a context with arguments in a Bundle; returns true when the action goes ahead.
 */
package com.fenrera.solmeria.app.action;

import android.os.Bundle;
import android.support.annotation.NonNull;

public interface ContextAction<ContextType> {
    boolean execute(@NonNull ContextType context, @NonNull Bundle data);
}
