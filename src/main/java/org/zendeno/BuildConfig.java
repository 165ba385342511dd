package org.zendeno;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.lineway";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "all64";
  public static final int VERSION_CODE = 1008;
  public static final String VERSION_NAME = "1.0.08";
}
