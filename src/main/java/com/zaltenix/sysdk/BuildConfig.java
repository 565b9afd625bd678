package com.zaltenix.sysdk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
