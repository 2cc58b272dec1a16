package com.pelriria;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
