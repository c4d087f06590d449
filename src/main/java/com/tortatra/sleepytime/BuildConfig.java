package com.tortatra.sleepytime;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
