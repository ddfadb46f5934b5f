package com.weldano.android.ebilling.charting.components;

/**
 * The x-axis: vertical grid lines, the line along the bottom and the labels under or above it.
 */
public class XAxis extends AxisBase {

    /**
     * Only BOTTOM reserves room below the content area; BOTTOM_INSIDE labels overlap the data.
     */
    public enum XAxisPosition {
        /** Labels below the content area. */
        BOTTOM,
        /** Labels inside the content area, just above its bottom line. */
        BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    /**
     * Off by default, so the end labels can hang over the content edges.
     */
    private boolean mAvoidFirstLastClipping = false;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * When on, the first and last labels are moved inwards so they are not cut at the edges.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
