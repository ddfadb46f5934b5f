package com.weldano.android.ebilling.product.control.modle;

/**
 * One entry of the product list answer; nothing reads its fields yet.
 */
public class Product {
}
