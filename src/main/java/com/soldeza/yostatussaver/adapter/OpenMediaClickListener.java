/*
 * Opens a tapped media item in a full-screen viewer. Videos go to VdoViewActivity with their path,
 * and images go to ImgViewActivity with their path plus the adapter's whole list. Both intents
 * carry the saved flag, the bound position and the URI as a string.
 */
package com.soldeza.yostatussaver.adapter;

import android.content.Intent;
import android.view.View;

import com.soldeza.yostatussaver.ImgViewActivity;
import com.soldeza.yostatussaver.VdoViewActivity;
import com.soldeza.yostatussaver.model.MediaItem;

class OpenMediaClickListener implements View.OnClickListener {
    final MediaAdapter adapter;
    final MediaItem item;
    final int position;

    OpenMediaClickListener(MediaAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (this.item.isVideo()) {
            intent = new Intent(this.adapter.context, VdoViewActivity.class);
            intent.putExtra("KEY_VIDEO_PATH", this.item.getPath());
            intent.putExtra("KEY_IS_SAVED", this.adapter.saved);
            intent.putExtra("KEY_POSITION", this.position);
            if (this.item.getUri() != null) {
                // Videos send their URI under the image key too.
                intent.putExtra("KEY_IMAGE_URI", this.item.getUri().toString());
            } else {
                // Without a URI the extra is still set, to an empty string.
                intent.putExtra("KEY_IMAGE_URI", "");
            }
        } else {
            intent = new Intent(this.adapter.context, ImgViewActivity.class);
            intent.putExtra("KEY_POSITION", this.position);
            intent.putExtra("KEY_IMAGE_PATH", this.item.getPath());
            if (this.item.getUri() != null) {
                intent.putExtra("KEY_IMAGE_URI", this.item.getUri().toString());
            } else {
                intent.putExtra("KEY_IMAGE_URI", "");
            }
            intent.putExtra("KEY_IS_SAVED", this.adapter.saved);
            // Only images carry the list, which travels in the intent as Parcelable items.
            intent.putParcelableArrayListExtra("KEY_IMAGE_LIST", this.adapter.items);
        }
        this.adapter.context.startActivity(intent);
    }
}
