// Part of the backend stand-in (see Backend): the endpoints for billing: new orders, stock check (issue 9).
package com.weldano.android.ebilling.backend;

final class Billing {
    private final Backend b;

    Billing(Backend b) {
        this.b = b;
    }
}
