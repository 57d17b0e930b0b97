/*
 * Builds the saved-files list in onCreateView and again on each later resume, reading the save
 * folder with File APIs. Names containing .mp4 are marked as videos before the items go to
 * MediaAdapter.
 */
package com.soldeza.yostatussaver.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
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

import java.io.File;
import java.util.ArrayList;

/**
 * Lists files already saved under "YO Status Saver" in MediaSaver's storage root, in a
 * two-column grid.
 */
public class SavedFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Replaced by a new list on each load, never appended to.
     */
    ArrayList<MediaItem> items;

    /**
     * Lists the folder's direct entries and derives each item's name from its path and its video
     * flag from an .mp4 substring, then shows the grid or the empty message. For example, an entry
     * ending in /YO Status Saver/a.mp4 gets name a.mp4 and video true.
     */
    private void loadSavedFiles() {
        items = new ArrayList<>();

        // A missing or unreadable folder makes listFiles return null, which is handled like an
        // empty folder.
        File[] files = new File(MediaSaver.getStorageRoot() + "/YO Status Saver/").listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                MediaItem statusItem = new MediaItem();
                statusItem.setPath(file.getAbsolutePath());
                // The name is what follows the last separator of the absolute path.
                statusItem.setName(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separator) + 1));
                statusItem.setFilePath(file.getAbsolutePath());
                // Substring test, so clip.mp4.jpg also counts as a video.
                if (file.getAbsolutePath().contains(".mp4")) {
                    statusItem.setVideo(true);
                } else {
                    statusItem.setVideo(false);
                }
                items.add(statusItem);
            }
        }


        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Passes true as the first argument, where the status lists pass false.
            MediaAdapter mediaAdapter = new MediaAdapter(true, getActivity(), items, recyclerView);
            recyclerView.setAdapter(mediaAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // recyclerView is set only after onCreateView(...) has inflated the view. This guard keeps the reload
        // from touching views that do not exist yet.
        if (recyclerView != null)
            loadSavedFiles();
    }

    /**
     * Views are bound before loadSavedFiles, which writes to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_saved, container, false);
        recyclerView = view.findViewById(R.id.rvSaved);
        emptyView = view.findViewById(R.id.tvNoStatusFound);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadSavedFiles();
        return view;
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }


    /**
     * Reloads only when request 123 returns with its first permission granted; any other result
     * for that request shows a toast, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            //Check whether user has given the permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadSavedFiles();
            } else {
                Toast.makeText(getActivity(), "Please Allow External Storage Permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
