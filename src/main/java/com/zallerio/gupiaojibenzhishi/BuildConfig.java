package com.zallerio.gupiaojibenzhishi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
