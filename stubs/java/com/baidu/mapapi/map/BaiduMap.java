// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The map controller of one MapView: keeps the status it was given and the info window it shows. */
public class BaiduMap {
    static final float DEFAULT_ZOOM = 12f;
    /** Where a new map looks before any status is set (Beijing). */
    static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);

    private final MapView mapView;
    private int mapType = 1;
    private MapStatus mapStatus = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mapStatus = update.applyTo(mapStatus);
        mapView.placeInfoWindow();
    }

    /** No animation here: the status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Shows the window's view as a child of the MapView at the window's position, replacing the one shown. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null || window.getView() == null) {
            return;
        }
        infoWindow = window;
        mapView.showInfoWindowView(window.getView());
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeInfoWindowView(infoWindow.getView());
            infoWindow = null;
        }
    }

    /** The info window shown now, or null (not part of the vendor's API). */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
