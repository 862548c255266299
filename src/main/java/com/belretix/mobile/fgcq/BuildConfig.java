package com.belretix.mobile.fgcq;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belretix.mobile.fgcq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xlyx_xingjia";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3";
  public static final boolean isNeedLoadAssetsRes = true;
  public static final int CacheSize = 1000;
  public static final String UrlHeadersReferer = "https://res.game-cdn.example/";
  public static final String URL = "https://logpay.game.example/login/login";
}
