/*
 * Subclass of ViewPortHandler that declares no members of its own.
 */
package com.weldano.android.ebilling.charting.utils;

public class HorizontalViewPortHandler extends ViewPortHandler {
}
