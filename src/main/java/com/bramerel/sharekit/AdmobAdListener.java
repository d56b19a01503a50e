package com.bramerel.sharekit;

/**
 * Told which native ad slot was clicked.
 */
public interface AdmobAdListener {
    void setAdClick(String adClick);
}
