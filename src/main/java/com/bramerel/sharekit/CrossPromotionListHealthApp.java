/*
 * Holds one JSON object parsed by Gson, mapping three keys onto private fields that plain getters
 * and setters read and replace, with no logic between them.
 */
package com.bramerel.sharekit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the same JSON layout but with AppsListHealthApp entries, plus an
 * "item_name_dialog" string alongside "item_name".
 */
public class CrossPromotionListHealthApp {

    /**
     * Stays null when the JSON lacks item_array, so callers must check before iterating.
     */
    @SerializedName("item_array")
    @Expose
    private List<AppsListHealthApp> appsList = null;
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("item_name_dialog")
    @Expose
    private String itemNameDialog;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<AppsListHealthApp> getAppsList() {
        return appsList;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through
     * getAppsList.
     */
    public void setAppsList(List<AppsListHealthApp> appsList) {
        this.appsList = appsList;
    }

    public String getItemNameDialog() {
        return itemNameDialog;
    }

    public void setItemNameDialog(String itemNameDialog) {
        this.itemNameDialog = itemNameDialog;
    }
}
