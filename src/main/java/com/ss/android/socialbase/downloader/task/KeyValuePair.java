/*
 * Immutable string pair, used for request headers, that Android can pass between components as a
 * Parcelable. writeToParcel writes the key and then the value, and the Parcel constructor reads
 * them back in that same order. Changing either order would mix up keys and values.
 */
package com.ss.android.socialbase.downloader.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @see DownloadTask
 */
public class KeyValuePair implements Parcelable {

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        @Override
        public final KeyValuePair createFromParcel(Parcel parcel) {
            return new KeyValuePair(parcel);
        }

        @Override
        public final KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };
    private final String key;
    private final String value;

    protected KeyValuePair(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.key);
        out.writeString(this.value);
    }
}
