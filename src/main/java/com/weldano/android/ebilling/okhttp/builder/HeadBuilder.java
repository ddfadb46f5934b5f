/*
 * Reuses the GET builder's url, tag, params and headers, but builds an OtherRequest that sends
 * them with the HEAD method.
 */
package com.weldano.android.ebilling.okhttp.builder;

import com.weldano.android.ebilling.okhttp.request.OtherRequest;
import com.weldano.android.ebilling.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
