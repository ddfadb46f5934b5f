// Part of the backend stand-in (see Backend): the endpoints for returns (issue 11).
package com.weldano.android.ebilling.backend;

final class Returns {
    private final Backend b;

    Returns(Backend b) {
        this.b = b;
    }
}
