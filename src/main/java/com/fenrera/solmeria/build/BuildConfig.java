package com.fenrera.solmeria.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrera.solmeria.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5237;
  public static final String VERSION_NAME = "5.2.5237";
}
