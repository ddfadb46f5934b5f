/*
 * Declares two constants, Single and Multiple, with no further behaviour.
 */
package com.weldano.android.ebilling.publicview.swipelistview.enums;

public enum Mode {
	
	Single, Multiple;
	
}
