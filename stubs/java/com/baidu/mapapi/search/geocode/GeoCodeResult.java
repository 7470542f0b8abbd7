// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final LatLng location;

    GeoCodeResult(ERRORNO error, LatLng location) {
        this.error = error;
        this.location = location;
    }

    /** The place found, or null when error is not NO_ERROR. */
    public LatLng getLocation() {
        return location;
    }
}
