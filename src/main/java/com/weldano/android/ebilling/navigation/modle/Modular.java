/*
 * Plain holder pairing a drawable id with a name, defaulting to zero and empty.
 */
package com.weldano.android.ebilling.navigation.modle;

public class Modular {
	public int drawable_id=0;
	public String name="";
	
	public Modular() {
		super();
	}
	
}
