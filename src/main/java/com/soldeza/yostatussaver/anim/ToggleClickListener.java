/*
 * Handles taps on the DrgLayout front view. Away from rest it smoothly slides the view up to
 * restTop, and at rest it reports the detail request to the listener.
 */
package com.soldeza.yostatussaver.anim;

import android.view.View;

import androidx.core.view.ViewCompat;

class ToggleClickListener implements View.OnClickListener {
    final DrgLayout layout;

    ToggleClickListener(DrgLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (this.layout.getCurrentState() == 1) {
            if (this.layout.dragHelper.smoothSlideViewTo(this.layout.frontView, this.layout.startX, this.layout.restTop)) {
                ViewCompat.postInvalidateOnAnimation(this.layout);
                return;
            }
            return;
        }
        this.layout.notifyGotoDetail();
    }
}
