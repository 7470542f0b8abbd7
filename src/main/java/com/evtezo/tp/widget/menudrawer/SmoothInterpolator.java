/*
 * Computes (t-1)^5 + 1: 0 maps to 0, 1 to 1, 0.5 to 0.96875.
 */
package com.evtezo.tp.widget.menudrawer;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out interpolator.
 */
class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }

}
