package com.example.webviewapp;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.sampleshop.mobil";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "sampleshop";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.2";
  // Fields from default config.
  public static final String APP_URL;
  public static final String BASE_URL;
  public static final String BOTTOM_BAR_COLOR;
  public static final String BOTTOM_MENU_COLOR;
  public static final Boolean CUSTOM_BOTTOM_MENU_COLOR;
  public static final Boolean FACEBOOK_LOGIN_HIDE;
  public static final Boolean FOOTER_HIDE;
  public static final Boolean LOADING_BAR;
  public static final String ONE_SIGNAL_APP_ID;
  public static final Boolean SHOW_BOTTOM_MENU;

  static {
    APP_URL = "https://play.google.com/store/apps/details?id=com.sampleagency.mobil&hl=en_GB&gl=US";
    BASE_URL = new StringBuilder()
      .append("https://www.sampleshop.example/")
      .append("?")
      .append("isAndroidDevice")
      .append("=")
      .append(1)
      .toString();
    BOTTOM_BAR_COLOR = "#000000";
    BOTTOM_MENU_COLOR = "#000000";
    CUSTOM_BOTTOM_MENU_COLOR = Boolean.parseBoolean(true
      ?"true":"false");
    FACEBOOK_LOGIN_HIDE = Boolean.parseBoolean(false
      ?"true":"false");
    FOOTER_HIDE = Boolean.parseBoolean(true
      ?"true":"false");
    LOADING_BAR = Boolean.parseBoolean(true
      ?"true":"false");
    ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    SHOW_BOTTOM_MENU = Boolean.parseBoolean(false
      ?"true":"false");
  }
}
