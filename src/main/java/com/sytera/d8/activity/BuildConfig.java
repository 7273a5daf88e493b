package com.sytera.d8.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
