// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.search.geocode;

/** What to geocode: a city and an address in it. */
public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption() {
    }

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
