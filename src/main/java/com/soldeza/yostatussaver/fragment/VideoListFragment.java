/*
 * Lists status videos in a two-column grid, reading them either from the status folder on external
 * storage or, under scoped storage, through a document tree granted in the system folder picker.
 * onCreateView binds the views and calls loadVideos, which fills items directly or, when both the
 * stored flag and a persisted grant exist, posts a delayed loadDocumentTree. Otherwise a dialog
 * offers openFolderPicker, whose result in onActivityResult persists the grant and posts another
 * tree load. Every load finishes in updateListVisibility.
 */
package com.soldeza.yostatussaver.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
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

import androidx.fragment.app.Fragment;

import com.soldeza.yostatussaver.R;
import com.soldeza.yostatussaver.adapter.MediaAdapter;
import com.soldeza.yostatussaver.model.MediaItem;
import com.soldeza.yostatussaver.util.MediaSaver;
import com.soldeza.yostatussaver.util.UriPathResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Entries from the latest load. loadVideos creates a new list and loadDocumentTree only
     * appends, so loadVideos must have run before any tree load.
     */
    ArrayList<MediaItem> items;


    /**
     * Queries the document IDs of the tree root's direct children, skips .nomedia entries,
     * resolves the rest through UriPathResolver and keeps names containing .mp4 as video items
     * with path and document URI. Below API 21 nothing happens. An exception is printed and the
     * view is still refreshed with whatever was added.
     */
    void loadDocumentTree(Uri uri) {

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // With the flag unset the grant dialog is shown, yet the query still runs.
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(MediaSaver.appSpecificPermissionKey, false)) {
                    showGrantFolderDialog();
                }
                Log.d("====", "uriMain ::: " + uri);
                ContentResolver contentResolver = getActivity().getContentResolver();
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                Cursor cursor = contentResolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
                while (cursor.moveToNext()) {

                    if (!DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)).toString().endsWith(".nomedia")) {

                        // Entries whose path resolves to null are dropped.
                        String path = UriPathResolver.resolve(getContext(), DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                        if (path != null) {
                            File file = new File(path);

                            // Substring match, so clip.mp4.jpg would also be listed as a video.
                            if (file.getName().contains(".mp4")) {
                                MediaItem statusItem = new MediaItem();
                                statusItem.setPath(file.getPath());
                                statusItem.setFilePath(file.getPath());
                                statusItem.setUri(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                                statusItem.setVideo(true);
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
     * Creates the primary volume's open-document-tree intent on API 29 and above, moves its
     * initial location, requests read and write grants and starts it for the picker request code.
     * Any exception while building or starting the intent shows a toast.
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
            // Turns the root URI into a document URI so the encoded path suffix extends its
            // document ID.
            String documentUri = uri.toString().replace("/root/", "/document/");
            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(documentUri + "%3AAndroid%2Fmedia"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, MediaSaver.SELECT_DIR_REQUEST_CODE);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "can't find an app to select media, please active your 'Files' app and/or update your phone Google play services", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts from a new empty list. Without scoped storage it reads the status folder directly,
     * keeps non-.nomedia entries whose path contains .mp4 and refreshes at once. With scoped
     * storage it requires the stored flag and at least one persisted grant, showing the grant
     * dialog when either is missing and otherwise posting the tree load.
     */
    @SuppressLint({"WrongConstant"})
    private void loadVideos() {
        items = new ArrayList<>();

        if (!MediaSaver.isScopedStorage()) {

            // A null result from listFiles (missing or unreadable folder) and an empty folder both
            // leave items empty.
            File[] files = new File(Environment.getExternalStorageDirectory() + MediaSaver.statusFolderPath).listFiles();
            if (files != null && files.length > 0) {

                for (File file : files) {
                    if (!file.getName().equals(".nomedia")) {
                        if (file.getAbsolutePath().contains(".mp4")) {
                            MediaItem statusItem = new MediaItem();
                            statusItem.setPath(file.getAbsolutePath());
                            statusItem.setFilePath(file.getAbsolutePath());
                            statusItem.setVideo(true);
                            items.add(statusItem);
                        }

                    }
                }
            }
            updateListVisibility();
        } else {

            // Read through the granted document tree, or ask for the folder first
            List<UriPermission> persistedUriPermissions = getActivity().getContentResolver().getPersistedUriPermissions();

            // Any persisted grant passes, whatever tree it covers.
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(MediaSaver.appSpecificPermissionKey, false) || persistedUriPermissions == null || persistedUriPermissions.size() <= 0) {
                showGrantFolderDialog();
            } else {
                // Posted 100 ms later on this thread's looper, so the load runs after onCreateView
                // has returned.
                new Handler().postDelayed(new VideosReloadRunnable(this), 100);
            }


        }
    }

    /**
     * Empty items show the message; otherwise the grid gets a newly built MediaAdapter each call.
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
     * Not cancelable: only Grant, which opens the picker, or Cancel, which only dismisses, closes
     * it.
     */
    private void showGrantFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Folder permission needed!");
        builder.setMessage("Please grant folder permissions to access the folder");
        builder.setPositiveButton("Grant", new GrantVideoFolderClickListener(this));
        builder.setNegativeButton("Cancel", new CancelVideoFolderClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the grid and empty view before loadVideos, which writes to them through
     * updateListVisibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_status_list, container, false);
        recyclerView = view.findViewById(R.id.rvStatusList);
        emptyView = view.findViewById(R.id.tvNoStatusFound);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadVideos();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the picker request code is handled; a canceled picker returns no data and nothing
        // changes.
        if (Build.VERSION.SDK_INT >= 19 && requestCode == MediaSaver.SELECT_DIR_REQUEST_CODE) {
            Log.d("====", "ResultCode : " + resultCode);
            Log.d("====", "requestCode : " + requestCode);
            if (resultData != null && resultData.getData() != null) {
                Uri data = resultData.getData();
                Log.d("====", "SELECT_DIR_REQUEST_CODE resultData = " + resultData);
                // Persists read and write access to the picked tree, which loadVideos later
                // checks for. The flag is then stored and a reload posted after 100 ms.
                getActivity().getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(MediaSaver.appSpecificPermissionKey, true).apply();
                // The reload uses the fixed AppConstants.STATUS_TREE_URI, not the URI the picker
                // returned.
                new Handler().postDelayed(new VideosReloadAfterPickRunnable(this), 100);
            }
        }
    }

}
