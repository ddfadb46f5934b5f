// Part of the backend stand-in (see Backend): the endpoints for staff and permissions (issue 14).
package com.weldano.android.ebilling.backend;

final class StaffEndpoints {
    private final Backend b;

    StaffEndpoints(Backend b) {
        this.b = b;
    }
}
