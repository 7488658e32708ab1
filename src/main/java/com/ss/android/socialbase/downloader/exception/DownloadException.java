/*
 * An exception that carries an int error code next to its message and can cross processes as a
 * Parcelable; only the code and the message are parcelled, so the cause does not cross.
 */
package com.ss.android.socialbase.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadException extends Exception implements Parcelable {

    public static final Creator<DownloadException> CREATOR = new Creator<DownloadException>() {
        @Override
        public DownloadException createFromParcel(Parcel in) {
            // Reads the code and then the message, the order in which writeToParcel writes them.
            return new DownloadException(in.readInt(), in.readString());
        }

        @Override
        public DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };

    private final int errorCode;

    public DownloadException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * Throwable sets the message to the cause's toString when the cause is non-null, and that text
     * is what a parcel carries.
     */
    public DownloadException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(errorCode);
        out.writeString(getMessage());
    }
}
