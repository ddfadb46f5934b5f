// Part of the backend stand-in (see Backend): the endpoints for sales search and history (issue 15).
package com.weldano.android.ebilling.backend;

final class Sales {
    private final Backend b;

    Sales(Backend b) {
        this.b = b;
    }
}
