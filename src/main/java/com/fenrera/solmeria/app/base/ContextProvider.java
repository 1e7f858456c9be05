/*
 * Single-method contract for objects that can supply a non-null Android Context.
 */
package com.fenrera.solmeria.app.base;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ContextProvider {
  @NonNull Context getContext();
}
