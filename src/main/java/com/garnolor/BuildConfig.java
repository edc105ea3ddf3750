package com.garnolor;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
