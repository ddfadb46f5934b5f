/*
 * Marks objects that can hand out the CookieStore they use.
 */
package com.weldano.android.ebilling.okhttp.cookie.store;

public interface HasCookieStore
{
	public CookieStore getCookieStore();
}
