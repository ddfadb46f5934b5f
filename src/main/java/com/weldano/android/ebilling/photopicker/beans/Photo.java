package com.weldano.android.ebilling.photopicker.beans;

import java.io.Serializable;

/**
 * A photo on the device; chose is "0" when it is selected and "1" when it is not.
 */
public class Photo implements Serializable {

    private String path;
    /**
     * Starts as "1", unselected; compared as text, so any value but "0" counts as unselected.
     */
    private String chose = "1";

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getChose() {
        return chose;
    }

    public void setChose(String chose) {
        this.chose = chose;
    }
}
