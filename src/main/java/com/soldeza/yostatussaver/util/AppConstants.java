package com.soldeza.yostatussaver.util;

import android.Manifest;
import android.net.Uri;

public class AppConstants {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // The statuses folder as a document inside the tree that the folder picker grants (Android/media)
    public static final Uri STATUS_TREE_URI = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia"
            + "/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
}
