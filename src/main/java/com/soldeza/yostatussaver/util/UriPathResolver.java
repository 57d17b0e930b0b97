package com.soldeza.yostatussaver.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

public class UriPathResolver {
    // File path of an external-storage document ("primary:<relative path>"), or null when it has none
    public static String resolve(Context context, Uri uri) {
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return null;
        }
        String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
        if (split.length < 2 || !"primary".equalsIgnoreCase(split[0])) {
            return null;
        }
        return Environment.getExternalStorageDirectory() + "/" + split[1];
    }
}
