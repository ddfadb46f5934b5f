/*
 * Request builders take parameters as a whole map or one pair.
 */
package com.weldano.android.ebilling.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
	public OkHttpRequestBuilder params(Map<String, String> params);

	public OkHttpRequestBuilder addParams(String key, String val);

}
