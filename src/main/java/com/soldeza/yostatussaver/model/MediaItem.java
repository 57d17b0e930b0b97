package com.soldeza.yostatussaver.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One status or saved file. Parcelable, so the image viewer can receive the whole list.
 */
public class MediaItem implements Parcelable {
    private String path;
    private String filePath;
    private String name;
    private Uri uri;
    private boolean video;

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        this.path = in.readString();
        this.filePath = in.readString();
        this.name = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.video = in.readByte() != 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(filePath);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (video ? 1 : 0));
    }
}
