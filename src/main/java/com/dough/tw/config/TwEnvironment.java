package com.dough.tw.config;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The addresses of the tastytrade web pages the apps link to. */
@Singleton
public class TwEnvironment {
    private static final String ACCOUNT_OPENING_URL = "https://open.tastytrade.com";

    @Inject
    public TwEnvironment() {
    }

    /** The account opening web app; a path and an application id continue a given application. */
    @NonNull
    public String getAccountOpeningUrl() {
        return ACCOUNT_OPENING_URL;
    }
}
