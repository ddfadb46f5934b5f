// Part of the backend stand-in (see Backend): the endpoints for customers and customer types (issue 7).
package com.weldano.android.ebilling.backend;

final class Customers {
    private final Backend b;

    Customers(Backend b) {
        this.b = b;
    }
}
