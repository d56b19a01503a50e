/*
 * Holds shared constants for ad unit identifiers, a pictures folder path and preference key names,
 * plus two mutable static flags.
 */
package com.drasatec.android;

import android.os.Environment;

public class AdUtils {
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String ADMOB_AD_UNIT_ID_SHAREPAGE = "YOUR_ADMOB_AD_UNIT_ID_SHAREPAGE";
    public static final String INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static final String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_AD_UNIT_ID_DIALOG";
    /**
     * Built once when the class initializes, and it ends with a slash so a file name can be
     * appended directly.
     */
    public static String PICTURES_FOLDER = Environment.getExternalStorageDirectory() + "/Bokeh Effects/Bokeh Effects Pictures/";
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";
    /**
     * Both flags start false and are shared by all callers.
     */
    public static boolean SHOW_OPEN_AD;
    public static boolean FULL_SCREEN_AD_SHOWING;
}
