package com.drasatec.android.fcm;

import com.bramerel.sharekit.AppsListHealthApp;

/**
 * Gson model of one promoted app; it has the same shape as the kit's AppsListHealthApp.
 */
public class AppsList extends AppsListHealthApp {
}
