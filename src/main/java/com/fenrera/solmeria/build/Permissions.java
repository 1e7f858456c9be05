/*
 * Holds the full name of the app's C2D message permission as a constant.
 */
package com.fenrera.solmeria.build;

public final class Permissions {
  public static final class C2dMessage {
    public static final String PERMISSION = "com.fenrera.solmeria.android.permission.C2D_MESSAGE";
  }
}
