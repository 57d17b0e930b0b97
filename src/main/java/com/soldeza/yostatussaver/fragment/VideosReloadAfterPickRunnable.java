/*
 * Runs the video list's tree load on the fixed status tree URI, posted with a delay once the
 * folder picker returns a grant.
 */
package com.soldeza.yostatussaver.fragment;

import com.soldeza.yostatussaver.util.AppConstants;

class VideosReloadAfterPickRunnable implements Runnable {
    final VideoListFragment fragment;

    VideosReloadAfterPickRunnable(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    public void run() {
        this.fragment.loadDocumentTree(AppConstants.STATUS_TREE_URI);
    }
}
