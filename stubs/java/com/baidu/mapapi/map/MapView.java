// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain FrameLayout that draws no map. The shown info window's view is its child, centred on the
 * view and shifted by the window position's distance (in Mercator pixels at the current zoom) from
 * the map's centre: a window at the focused point sits in the middle.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private View infoWindowView;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only flags the state, where the vendor's MapView resumes and pauses its map rendering.
     */
    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Only hides the info window and flags the view, where the vendor's onDestroy frees the map's
     * resources.
     */
    public void onDestroy() {
        map.hideInfoWindow();
        destroyed = true;
    }

    // ---- accessors for tests (not part of the vendor's API) ----

    /** The view of the info window shown now (a child of this view), or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** True after onPause until the next onResume. */
    public boolean isPaused() {
        return paused;
    }

    /** True after onDestroy. */
    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- used by BaiduMap ----

    void showInfoWindowView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindowView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        placeInfoWindow();
    }

    void removeInfoWindowView(View view) {
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
        if (view == infoWindowView) {
            infoWindowView = null;
        }
    }

    void placeInfoWindow() {
        InfoWindow window = map.getInfoWindow();
        if (infoWindowView == null || window == null || !(infoWindowView.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) infoWindowView.getLayoutParams();
        MapStatus status = map.getMapStatus();
        LatLng at = window.getPosition();
        int dx = 0;
        int dy = 0;
        if (at != null && status.target != null) {
            double scale = 256 * Math.pow(2, status.zoom);
            dx = clamp((worldX(at) - worldX(status.target)) * scale);
            dy = clamp((worldY(at) - worldY(status.target)) * scale);
        }
        // With centre gravity a FrameLayout shifts its child by leftMargin - rightMargin (and top - bottom).
        lp.setMargins(dx, dy, 0, 0);
        infoWindowView.setLayoutParams(lp);
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static int clamp(double v) {
        return (int) Math.max(-1_000_000, Math.min(1_000_000, Math.round(v)));
    }
}
