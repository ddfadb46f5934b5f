package com.weldano.android.ebilling.photopicker.beans;

/**
 * A photo deleted from the pager: its address and position.
 */
public class PhotoEvent {

    private String urlString;
    private int position;

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    /**
     * Stored as given; nothing here checks it against a list's bounds.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
