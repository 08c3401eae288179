package com.quararex.sysdev.act;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
