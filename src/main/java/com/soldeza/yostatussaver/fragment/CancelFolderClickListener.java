/*
 * Dismisses the image list's folder-permission dialog when its Cancel button is pressed, without
 * requesting any grant or reloading the list.
 */
package com.soldeza.yostatussaver.fragment;

import android.content.DialogInterface;

class CancelFolderClickListener implements DialogInterface.OnClickListener {
    final ImageListFragment fragment;

    CancelFolderClickListener(ImageListFragment imageListFragment) {
        this.fragment = imageListFragment;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
