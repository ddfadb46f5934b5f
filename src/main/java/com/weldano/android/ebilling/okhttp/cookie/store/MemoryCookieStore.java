package com.weldano.android.ebilling.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory, per host, for the life of the process. A new cookie replaces the one
 * of the same name, and expired cookies are dropped. OkHttp's threads and the main thread both
 * use it, hence the synchronized methods.
 */
public class MemoryCookieStore implements CookieStore
{
    private final Map<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies)
    {
        List<Cookie> hostCookies = allCookies.get(uri.host());
        if (hostCookies == null)
        {
            hostCookies = new ArrayList<>();
            allCookies.put(uri.host(), hostCookies);
        }
        // OkHttp gives session cookies a far-future expiresAt, so they pass the check below.
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies)
        {
            Iterator<Cookie> it = hostCookies.iterator();
            while (it.hasNext())
            {
                // Replaced by name alone, whatever its path, which keeps at most one cookie per
                // name.
                if (it.next().name().equals(cookie.name()))
                {
                    it.remove();
                }
            }
            // An already expired cookie is how a server deletes one, so it is not kept.
            if (cookie.expiresAt() > now)
            {
                hostCookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri)
    {
        // A new list, so callers may change it without touching the store.
        List<Cookie> result = new ArrayList<>();
        List<Cookie> hostCookies = allCookies.get(uri.host());
        if (hostCookies != null)
        {
            // Expired cookies are removed from the stored list itself, not just left out of the
            // result.
            removeExpired(hostCookies);
            result.addAll(hostCookies);
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies()
    {
        List<Cookie> result = new ArrayList<>();
        for (List<Cookie> hostCookies : allCookies.values())
        {
            removeExpired(hostCookies);
            result.addAll(hostCookies);
        }
        return result;
    }

    @Override
    public synchronized boolean remove(HttpUrl uri, Cookie cookie)
    {
        List<Cookie> hostCookies = allCookies.get(uri.host());
        // Matched with Cookie.equals, so every attribute must be the same, not just the name.
        return hostCookies != null && hostCookies.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll()
    {
        allCookies.clear();
        return true;
    }

    private static void removeExpired(List<Cookie> cookies)
    {
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext())
        {
            if (it.next().expiresAt() <= now)
            {
                it.remove();
            }
        }
    }
}
