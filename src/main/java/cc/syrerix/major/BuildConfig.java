package cc.syrerix.major;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cc.syrerix.major";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1010610;
  public static final String VERSION_NAME = "1.1.6.10";
  public static final boolean ENABLE_LOGGING = false;
}
