/*
 * Runs the video list's tree load on the fixed status tree URI when loadVideos finds an existing
 * grant, after a short delay.
 */
package com.soldeza.yostatussaver.fragment;

import com.soldeza.yostatussaver.util.AppConstants;

class VideosReloadRunnable implements Runnable {
    final VideoListFragment fragment;

    VideosReloadRunnable(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    public void run() {
        this.fragment.loadDocumentTree(AppConstants.STATUS_TREE_URI);
    }
}
