// Part of the backend stand-in (see Backend): the endpoints for orders: lists, detail, complete, void, sign (issue 10).
package com.weldano.android.ebilling.backend;

final class Orders {
    private final Backend b;

    Orders(Backend b) {
        this.b = b;
    }
}
