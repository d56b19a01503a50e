package com.drasatec.android;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of verison.json; "outDoingPhtVersion" is the app version on the server.
 */
public class VersionList {

    @SerializedName("outDoingPhtVersion")
    @Expose
    private int outDoingPhtVersion;

    public int getOutDoingPhtVersion() {
        return outDoingPhtVersion;
    }
}
