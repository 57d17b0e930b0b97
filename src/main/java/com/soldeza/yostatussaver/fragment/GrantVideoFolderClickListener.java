/*
 * Handles the Grant button of the video list's folder-permission dialog by launching the system
 * folder picker first and then dismissing the dialog.
 */
package com.soldeza.yostatussaver.fragment;

import android.content.DialogInterface;

class GrantVideoFolderClickListener implements DialogInterface.OnClickListener {
    final VideoListFragment fragment;

    GrantVideoFolderClickListener(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.openFolderPicker();
        dialogInterface.dismiss();
    }
}
