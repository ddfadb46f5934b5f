// Part of the backend stand-in (see Backend): the endpoints for shop info, personal info, password, phone, feedback (issue 17).
package com.weldano.android.ebilling.backend;

final class ShopSettings {
    private final Backend b;

    ShopSettings(Backend b) {
        this.b = b;
    }
}
