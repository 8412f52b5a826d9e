package com.peltavel.urbancity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
