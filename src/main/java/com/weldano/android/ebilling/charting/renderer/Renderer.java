package com.weldano.android.ebilling.charting.renderer;

import com.weldano.android.ebilling.charting.utils.ViewPortHandler;

/**
 * Baseclass for all renderers.
 */
public abstract class Renderer {

    /**
     * the component that handles the drawing area of the chart and it's offsets
     */
    protected ViewPortHandler mViewPortHandler;

    /**
     * Every renderer is bound to one view port handler, which supplies the drawing area and
     * offsets it draws within.
     */
    public Renderer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
}
