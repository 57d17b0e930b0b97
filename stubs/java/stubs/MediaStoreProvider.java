package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for Android's media store (authority media), which Robolectric lacks. Like the real
 * one it indexes the media files on storage: each query first adds the files under the external
 * storage and Pictures folders (.mp4 to the video table, the rest to images) and drops the rows of
 * files that are gone, then runs the caller's selection on the table that the URI names
 * (content://media/external/images/media or .../video/media). A plain ContentProvider, registered
 * by the start and the tests with Robolectric.setupContentProvider.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT)");
        }
        return true;
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (!file.getName().startsWith(".")) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", file.getName());
                db.insertWithOnConflict(file.getName().endsWith(".mp4") ? "video" : "images", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /**
     * This stub rescans storage on every query, whereas the platform media store does not scan per
     * query, so a newly written file there may not be listed right away.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().get(1);
        if (!table.equals("images") && !table.equals("video")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        scan(Environment.getExternalStorageDirectory());
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        try (Cursor rows = db.query(table, new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(1)).exists()) {
                    db.delete(table, "_id = ?", new String[]{rows.getString(0)});
                }
            }
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * This stub stores nothing and returns null, whereas the platform media store adds a row and
     * returns its content URI.
     */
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
