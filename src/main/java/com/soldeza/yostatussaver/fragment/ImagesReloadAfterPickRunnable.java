/*
 * Runs the image list's tree load on the fixed status tree URI, posted with a delay once the
 * folder picker has returned a grant.
 */
package com.soldeza.yostatussaver.fragment;

import com.soldeza.yostatussaver.util.AppConstants;

class ImagesReloadAfterPickRunnable implements Runnable {
    final ImageListFragment fragment;

    ImagesReloadAfterPickRunnable(ImageListFragment imageListFragment) {
        this.fragment = imageListFragment;
    }

    public void run() {
        this.fragment.loadDocumentTree(AppConstants.STATUS_TREE_URI);
    }
}
