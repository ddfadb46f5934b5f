/*
 * Declares four edge constants: Left, Right, Top and Bottom.
 */
package com.weldano.android.ebilling.publicview.swipelistview.enums;

public enum DragEdge {

	Left, Right, Top, Bottom;

}
