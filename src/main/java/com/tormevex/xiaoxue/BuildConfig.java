package com.tormevex.xiaoxue;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
