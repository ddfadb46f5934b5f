// Part of the backend stand-in (see Backend): the endpoints for products, product groups and uploads (issue 8).
package com.weldano.android.ebilling.backend;

final class Products {
    private final Backend b;

    Products(Backend b) {
        this.b = b;
    }
}
