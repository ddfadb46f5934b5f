/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.weldano.android.ebilling.product.control;

public class  ProductControlActivity  {
}
