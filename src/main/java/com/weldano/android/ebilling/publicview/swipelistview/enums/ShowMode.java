/*
 * Declares two constants, LayDown and PullOut, with no fields or methods.
 */
package com.weldano.android.ebilling.publicview.swipelistview.enums;

public enum ShowMode {
	
	LayDown, PullOut;

}
