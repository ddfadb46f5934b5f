// Part of the backend stand-in (see Backend): the endpoints for messages, push settings (issue 12).
package com.weldano.android.ebilling.backend;

final class Messages {
    private final Backend b;

    Messages(Backend b) {
        this.b = b;
    }
}
