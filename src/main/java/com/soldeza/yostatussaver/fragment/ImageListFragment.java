/*
 * Lists status images in a two-column grid, reading them either straight from the status folder on
 * external storage or, under scoped storage, through a document tree the user grants in the system
 * folder picker. onCreateView binds the views and calls loadImages, which fills items directly or,
 * when both a persisted grant and the stored preference flag exist, posts a delayed
 * loadDocumentTree. Without them a dialog appears whose Grant button calls openFolderPicker. The
 * picker result in onActivityResult persists the grant, sets the flag and posts another tree load.
 * Both paths end in updateListVisibility, which swaps between grid and empty message.
 */
package com.soldeza.yostatussaver.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.soldeza.yostatussaver.R;
import com.soldeza.yostatussaver.adapter.MediaAdapter;
import com.soldeza.yostatussaver.model.MediaItem;
import com.soldeza.yostatussaver.util.AppConstants;
import com.soldeza.yostatussaver.util.MediaSaver;
import com.soldeza.yostatussaver.util.UriPathResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Entries from the latest load. loadImages replaces it with a new list while loadDocumentTree
     * only appends, so loadImages must have run before any tree load.
     */
    ArrayList<MediaItem> items;

    /**
     * Queries the document IDs of the tree root's children, skips those whose document URI ends in
     * .nomedia, resolves the rest to file paths through UriPathResolver, and keeps names without
     * .mp4 as image items carrying both path and document URI. Nothing happens below API 21. Any
     * exception is printed and the view is still refreshed, so the user sees the empty message
     * when nothing was added.
     */
    void loadDocumentTree(Uri uri) {

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // When the flag is unset the grant dialog is shown, but the query below still
                // runs.
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(MediaSaver.appSpecificPermissionKey, false)) {
                    showGrantFolderDialog();
                }
                Log.d("====", "uriMain ::: " + uri);
                ContentResolver contentResolver = getActivity().getContentResolver();
                // Lists only the direct children of the tree root; nested folders are not walked.
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                Cursor cursor = contentResolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
                while (cursor.moveToNext()) {

                    if (!DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)).toString().endsWith(".nomedia")) {

                        // Entries for which the resolver returns null are skipped.
                        String path = UriPathResolver.resolve(getContext(), DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                        if (path != null) {
                            File file = new File(path);

                            // Substring test, so a name such as clip.mp4.jpg is also treated as a
                            // video and left out.
                            if (!file.getName().contains(".mp4")) {
                                MediaItem statusItem = new MediaItem();
                                statusItem.setPath(file.getPath());
                                statusItem.setFilePath(file.getPath());
                                statusItem.setUri(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                                statusItem.setVideo(false);
                                items.add(statusItem);
                            }
                        }
                    }
                }
                cursor.close();


                updateListVisibility();
            } catch (Exception ex) {
                ex.printStackTrace();
                updateListVisibility();
            }
        }

    }

    /**
     * Returns true at the first permission in AppConstants.PERMISSIONS that is not granted; an
     * empty array gives false.
     */
    private boolean hasMissingPermissions() {
        for (String permission : AppConstants.PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the open-document-tree intent from the primary storage volume on API 29 and above,
     * moves its initial location, asks for read and write grants and starts it for a result. Any
     * exception while building or starting the intent ends in a toast.
     */
    @SuppressLint({"WrongConstant"})
    final void openFolderPicker() {
        Intent intent = null;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                intent = ((StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            }
            // Start the folder picker inside Android/media of the primary volume
            Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
            // The volume's initial URI is a root URI; replacing /root/ with /document/ gives a
            // document URI whose ID the encoded path suffix below can extend.
            String documentUri = uri.toString().replace("/root/", "/document/");
            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(documentUri + "%3AAndroid%2Fmedia"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The result is handled in onActivityResult only when this request code equals 500.
            startActivityForResult(intent, MediaSaver.SELECT_DIR_REQUEST_CODE);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "can't find an app to select media, please active your 'Files' app and/or update your phone Google play services", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds items from scratch. Without scoped storage it lists the status folder under
     * external storage, keeps entries whose path lacks .mp4 and whose name is not .nomedia, and
     * refreshes the view at once. With scoped storage it needs both the stored flag and at least
     * one persisted URI grant; if either is missing the grant dialog appears, otherwise the tree
     * load is posted.
     */
    @SuppressLint({"WrongConstant"})
    private void loadImages() {
        items = new ArrayList<>();


        if (!MediaSaver.isScopedStorage()) {

            // listFiles returns null for a missing or unreadable folder; that case and an empty
            // folder both leave items empty.
            File[] files = new File(Environment.getExternalStorageDirectory() + MediaSaver.statusFolderPath).listFiles();

            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.getAbsolutePath().contains(".mp4")) {
                        if (!file.getName().equals(".nomedia")) {
                            MediaItem statusItem = new MediaItem();
                            statusItem.setPath(file.getAbsolutePath());
                            statusItem.setFilePath(file.getAbsolutePath());
                            statusItem.setVideo(false);
                            items.add(statusItem);
                        }

                    }
                }
            }
            updateListVisibility();
        } else {

            // Read through the granted document tree, or ask for the folder first
            List<UriPermission> persistedUriPermissions = getActivity().getContentResolver().getPersistedUriPermissions();

            // Any one persisted grant satisfies this test, whichever tree it covers.
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(MediaSaver.appSpecificPermissionKey, false) || persistedUriPermissions == null || persistedUriPermissions.size() <= 0) {
                showGrantFolderDialog();
            } else {
                // A Handler on this thread's looper runs the tree load 100 ms later, after
                // onCreateView has returned its view.
                new Handler().postDelayed(new ImagesReloadRunnable(this), 100);
            }


        }
    }

    /**
     * Shows the empty message when items is empty; otherwise shows the grid and installs a new
     * MediaAdapter over items, replacing any previous adapter rather than updating it.
     */
    private void updateListVisibility() {
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            MediaAdapter mediaAdapter = new MediaAdapter(false, getActivity(), items, recyclerView);

            recyclerView.setAdapter(mediaAdapter);
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it; it closes only through Grant,
     * which opens the picker, or Cancel, which only dismisses.
     */
    private void showGrantFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Folder permission needed!");
        builder.setMessage("Please grant folder permissions to access the folder");
        builder.setPositiveButton("Grant", new GrantFolderClickListener(this));
        builder.setNegativeButton("Cancel", new CancelFolderClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The grid and empty view are bound before loadImages, because it and updateListVisibility
     * write to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_status_list, container, false);
        recyclerView = view.findViewById(R.id.rvStatusList);
        emptyView = view.findViewById(R.id.tvNoStatusFound);

        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadImages();
        return view;
    }

    /**
     * Reacts only to the folder-picker request code; a canceled picker returns no data and nothing
     * changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (Build.VERSION.SDK_INT >= 19 && requestCode == MediaSaver.SELECT_DIR_REQUEST_CODE) {
            Log.d("====", "ResultCode : " + resultCode);
            Log.d("====", "requestCode : " + requestCode);
            if (resultData != null && resultData.getData() != null) {
                Uri data = resultData.getData();
                Log.d("====", "SELECT_DIR_REQUEST_CODE resultData = " + resultData);
                // Keeps read and write access to the chosen tree across restarts. loadImages
                // checks for this grant through getPersistedUriPermissions.
                getActivity().getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // This flag, together with the persisted grant, is what loadImages and
                // loadDocumentTree test for.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(MediaSaver.appSpecificPermissionKey, true).apply();
                // The delayed reload reads the fixed AppConstants.STATUS_TREE_URI, not the URI the
                // picker just returned.
                new Handler().postDelayed(new ImagesReloadAfterPickRunnable(this), 100);
            }
        }
    }

    /**
     * For request 1234 with results, if every permission in AppConstants.PERMISSIONS is now
     * granted the images are reloaded. Otherwise a toast asks for storage permission, and on API
     * 19 and above the app's user data is cleared first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1234 && grantResults.length > 0) {
            if (hasMissingPermissions()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    ((ActivityManager) getActivity().getApplicationContext().getSystemService(
                            Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                }
                Toast.makeText(getActivity(), "Please Allow External Storage Permission", Toast.LENGTH_LONG).show();
            } else {
                loadImages();
            }
        }
    }
}
