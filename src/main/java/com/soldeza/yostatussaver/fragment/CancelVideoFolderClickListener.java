/*
 * Dismisses the video list's folder-permission dialog when its Cancel button is pressed, without
 * requesting any grant or reloading the list.
 */
package com.soldeza.yostatussaver.fragment;

import android.content.DialogInterface;

class CancelVideoFolderClickListener implements DialogInterface.OnClickListener {
    final VideoListFragment fragment;

    CancelVideoFolderClickListener(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
