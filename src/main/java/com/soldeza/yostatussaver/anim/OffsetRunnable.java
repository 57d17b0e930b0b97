/*
 * Snaps the DrgLayout front view straight to restTop without animation, offsetting it by the
 * remaining distance.
 */
package com.soldeza.yostatussaver.anim;

class OffsetRunnable implements Runnable {
    final DrgLayout layout;

    OffsetRunnable(DrgLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.frontView.offsetTopAndBottom(this.layout.restTop - this.layout.frontView.getTop());
    }
}
