package galrovel.app.chinesechess;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "galrovel.app.chinesechess";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.7";
  public static final int VERSION_CODE = 58;
}
