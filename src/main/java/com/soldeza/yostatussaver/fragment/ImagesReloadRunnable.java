/*
 * Runs the image list's tree load on the fixed status tree URI when loadImages finds an existing
 * grant, after a short delay.
 */
package com.soldeza.yostatussaver.fragment;

import com.soldeza.yostatussaver.util.AppConstants;

class ImagesReloadRunnable implements Runnable {
    final ImageListFragment fragment;

    ImagesReloadRunnable(ImageListFragment imageListFragment) {
        this.fragment = imageListFragment;
    }

    public void run() {
        this.fragment.loadDocumentTree(AppConstants.STATUS_TREE_URI);
    }
}
