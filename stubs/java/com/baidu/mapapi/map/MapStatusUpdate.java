// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change to the map status; made by MapStatusUpdateFactory. */
public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The new centre, or null when this update keeps the current one (not part of the vendor's API). */
    public LatLng getTarget() {
        return target;
    }

    /** The new zoom, or Float.NaN when this update keeps the current one (not part of the vendor's API). */
    public float getZoom() {
        return zoom;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom : zoom;
        return new MapStatus(t, z);
    }
}
