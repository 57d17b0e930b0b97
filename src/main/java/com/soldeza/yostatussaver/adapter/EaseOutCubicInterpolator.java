/*
 * Eases animation progress out cubically, returning (input−1)³+1, so 0.5 maps to 0.875.
 */
package com.soldeza.yostatussaver.adapter;

import android.view.animation.Interpolator;

class EaseOutCubicInterpolator implements Interpolator {
    EaseOutCubicInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        float f = input - 1.0f;
        return (f * f * f) + 1.0f;
    }
}
