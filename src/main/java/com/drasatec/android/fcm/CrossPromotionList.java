/*
 * Gson model for the cross-promotion response: the "item_array" JSON array fills appsList, which
 * CrossPromotion reads through getAppsList, and "item_name" fills itemName.
 */
package com.drasatec.android.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrossPromotionList {
    @SerializedName("item_array")
    @Expose
    private List<AppsList> appsList = null;
    @SerializedName("item_name")
    @Expose
    private String itemName;
    /**
     * Has no SerializedName, so Gson matches it by its field name "itemArray"; CrossPromotion
     * reads appsList instead.
     */
    @Expose
    private List<AppsList> itemArray = null;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<AppsList> getItemArray() {
        return itemArray;
    }

    public void setItemArray(List<AppsList> itemArray) {
        this.itemArray = itemArray;
    }


    public List<AppsList> getAppsList() {
        return appsList;
    }

    public void setAppsList(List<AppsList> appsList) {
        this.appsList = appsList;
    }

}
