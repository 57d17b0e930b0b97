/*
 * Handles the Grant button of the image list's folder-permission dialog by launching the system
 * folder picker, then dismissing the dialog.
 */
package com.soldeza.yostatussaver.fragment;

import android.content.DialogInterface;

class GrantFolderClickListener implements DialogInterface.OnClickListener {
    final ImageListFragment fragment;

    GrantFolderClickListener(ImageListFragment imageListFragment) {
        this.fragment = imageListFragment;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.openFolderPicker();
        dialogInterface.dismiss();
    }
}
