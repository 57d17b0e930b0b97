package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for Android's external-storage documents provider (authority
 * com.android.externalstorage.documents), which Robolectric lacks. It serves the real files under
 * Environment.getExternalStorageDirectory(): a ".../children" query lists a folder's entries as
 * document_id "primary:<relative path>", and a document opens for reading. A plain ContentProvider,
 * registered by the start and the tests with Robolectric.setupContentProvider.
 */
public class ExternalStorageDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileOf(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    /**
     * This stub ignores the projection, selection and sort order and returns only document_id,
     * whereas the platform provider honours the projection and also returns name, MIME type and
     * other columns.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // .../document/<parent id>/children
        List<String> segments = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
        String parentId = segments.get(segments.size() - 2);
        File[] files = fileOf(parentId).listFiles();
        if (files != null) {
            String prefix = parentId.endsWith(":") ? parentId : parentId + "/";
            for (File file : files) {
                cursor.addRow(new Object[]{prefix + file.getName()});
            }
        }
        return cursor;
    }

    /**
     * The mode argument is ignored and the file always opens read-only, unlike the platform
     * provider.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
