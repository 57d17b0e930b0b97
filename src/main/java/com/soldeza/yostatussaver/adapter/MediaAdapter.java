/*
 * Shows status media in a RecyclerView where each cell shows a play icon for videos and loads its
 * thumbnail with Glide, from the content URI under scoped storage or from the file path otherwise.
 * A tap opens the viewer through OpenMediaClickListener, which reads this adapter's context, saved
 * flag and shared items list to build the intent.
 */
package com.soldeza.yostatussaver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldeza.yostatussaver.R;
import com.soldeza.yostatussaver.model.MediaItem;
import com.soldeza.yostatussaver.util.MediaSaver;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Forwarded unchanged to the viewer as KEY_IS_SAVED.
     */
    boolean saved;
    private RecyclerView recyclerView;
    /**
     * Holds the caller's list by reference, so later changes to it show up here once the adapter
     * is notified.
     */
    ArrayList<MediaItem> items;

    public MediaAdapter(boolean saved, Context context, ArrayList<MediaItem> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.saved = saved;
        this.recyclerView = recyclerView;
    }

    // item count
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // creates the view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_img, viewGroup, false));
    }

    // binds the item at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MediaItem item = this.items.get(position);
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        if (viewHolder.icon != null) {
            if (item.isVideo()) {
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
        }
        if (viewHolder.picture != null) {
            // Falls back to the file path when the URI is null, even under scoped storage.
            if (MediaSaver.isScopedStorage() && item.getUri() != null) {
                Glide.with(this.context).load(item.getUri()).into(viewHolder.picture);
            } else {
                Glide.with(this.context).load(item.getPath()).into(viewHolder.picture);
            }
        }
        if (viewHolder.picture != null) {
            // The listener captures this item and its position at bind time.
            viewHolder.picture.setOnClickListener(new OpenMediaClickListener(this, item, position));
        }
    }

    // view type: every sixth position (except the first) is type 2
    @Override
    public int getItemViewType(int position) {
        // Positions 6, 12 and 18 get type 2, while 0 and 7 get type 1, and onCreateViewHolder
        // ignores the type and inflates the same layout for both.
        if (position == 0 || position % 6 != 0) {
            return 1;
        }
        return 2;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView picture;

        public MediaViewHolder(View view) {
            super(view);
            this.picture = view.findViewById(R.id.ivPic);
            this.icon = view.findViewById(R.id.ivIcon);
        }
    }
}
