package com.telladex.utils;

public final class BuildConfig {

    public static Boolean DEBUG = true;
}
