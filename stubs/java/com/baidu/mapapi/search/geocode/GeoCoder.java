// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Geocodes from the place table in the classpath resource baidu-places.properties, whose lines map
 * "city|address" to "lat,lng". A city may be given with or without a trailing 市 or 省.
 *
 * Like the real SDK, the answer is not given inside geocode(): it is posted to the main Looper
 * (new Handler(Looper.getMainLooper())), so under Robolectric's paused looper a test idles the main
 * looper to receive it. No answer reaches the listener once destroy() has been called.
 */
public class GeoCoder {
    static final String PLACES_RESOURCE = "baidu-places.properties";
    private static Properties places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts a search; false when it cannot start (no option, or destroyed). */
    public boolean geocode(GeoCodeOption option) {
        if (option == null || destroyed) {
            return false;
        }
        // Answered from the local table without network access, where the vendor's GeoCoder asks
        // Baidu's online service.
        LatLng location = lookUp(option.city, option.address);
        GeoCodeResult result = location != null
                ? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location)
                : new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        mainHandler.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static LatLng lookUp(String city, String address) {
        if (city == null || address == null) {
            return null;
        }
        String c = city.trim();
        // For example, city "北京市" and address " 天安门 " give the key 北京|天安门; only one trailing 市 or
        // 省 is cut, and the address is changed only by trimming.
        if (c.endsWith("市") || c.endsWith("省")) {
            c = c.substring(0, c.length() - 1);
        }
        String value = places().getProperty(c + "|" + address.trim());
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static synchronized Properties places() {
        if (places == null) {
            Properties p = new Properties();
            try (InputStream in = GeoCoder.class.getClassLoader().getResourceAsStream(PLACES_RESOURCE)) {
                if (in != null) {
                    try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        p.load(r);
                    }
                }
            } catch (IOException e) {
                // an unreadable table finds nothing
            }
            places = p;
        }
        return places;
    }
}
