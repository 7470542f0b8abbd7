package com.evtezo.tp.widget.menudrawer;

import android.view.animation.Interpolator;

/**
 * Interpolator which eases in and out along a sine curve.
 */
class SinusoidalInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Maps 0, 0.5 and 1 to 0, 0.5 and 1, flat at both ends.
        return (float) (0.5 + Math.sin(input * Math.PI - Math.PI / 2) * 0.5);
    }

}
