package com.evtezo.tp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
