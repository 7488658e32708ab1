/*
 * Holds one download's target path, its request details, its retry and timeout limits and twelve
 * boolean switches, and carries them across processes as a Parcelable. Apart from parcelling, only
 * the Builder sets the fields; build derives the id from the save path and the file name, then
 * writes the info into a Parcel and reads it back through CREATOR. The Parcel constructor and
 * writeToParcel must move the fields in the same order, with the switches packed into one boolean
 * array.
 */
package com.ss.android.socialbase.downloader.task;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * The settings of one download, built by {@link Builder} when the task is enqueued.
 */
public class DownloadInfo implements Parcelable {

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * No setter exists: build assigns it from the save path and the file name before parcelling.
     */
    private int id;
    private String savePath;
    private String fileName;
    private String title;
    private String mimeType;
    private String userAgent;
    private String referer;
    private String cookie;
    private String etag;
    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list stays null
     * and each element comes back through KeyValuePair.CREATOR.
     */
    private List<KeyValuePair> headers;
    private int retryCount;
    private int connectTimeout;
    private int readTimeout;
    private boolean allowResume;
    private boolean resumeEnabled;
    private boolean allowNetworkRetry;
    private boolean allowBackground;
    private boolean wifiOnly;
    private boolean forceReplace;
    private boolean forceDownload;
    private boolean ignoreSize;
    private boolean showNotification;
    private boolean silentMode;
    private boolean deleteOnFail;
    private boolean notifyOnComplete;

    private DownloadInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go in at the same place in
     * both, or every later value is read from the wrong slot.
     */
    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        savePath = in.readString();
        fileName = in.readString();
        title = in.readString();
        mimeType = in.readString();
        userAgent = in.readString();
        referer = in.readString();
        cookie = in.readString();
        etag = in.readString();
        headers = in.createTypedArrayList(KeyValuePair.CREATOR);
        retryCount = in.readInt();
        connectTimeout = in.readInt();
        readTimeout = in.readInt();
        // Indexes 0 to 11 match the order of the array literal in writeToParcel; an array shorter
        // than twelve makes these reads throw.
        boolean[] flags = in.createBooleanArray();
        allowResume = flags[0];
        resumeEnabled = flags[1];
        allowNetworkRetry = flags[2];
        allowBackground = flags[3];
        wifiOnly = flags[4];
        forceReplace = flags[5];
        forceDownload = flags[6];
        ignoreSize = flags[7];
        showNotification = flags[8];
        silentMode = flags[9];
        deleteOnFail = flags[10];
        notifyOnComplete = flags[11];
    }

    /**
     * The id is derived from the target file, so two tasks saving to the same file share it.
     */
    public final int getId() {
        return id;
    }

    /**
     * A download needs a folder and a file name to write to.
     */
    public final boolean isDownloadAllowed() {
        // TextUtils.isEmpty counts null and "" alike: savePath "/sdcard/dl" with fileName "" gives
        // false, and with fileName "a.apk" gives true.
        return !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is the contract with the Parcel constructor: the id, eight strings, the
        // headers, three ints, then the flags array.
        out.writeInt(id);
        out.writeString(savePath);
        out.writeString(fileName);
        out.writeString(title);
        out.writeString(mimeType);
        out.writeString(userAgent);
        out.writeString(referer);
        out.writeString(cookie);
        out.writeString(etag);
        out.writeTypedList(headers);
        out.writeInt(retryCount);
        out.writeInt(connectTimeout);
        out.writeInt(readTimeout);
        // The switches keep a fixed order; a new one goes at the end here and is read at index 12
        // in the constructor.
        out.writeBooleanArray(new boolean[]{allowResume, resumeEnabled, allowNetworkRetry, allowBackground,
                wifiOnly, forceReplace, forceDownload, ignoreSize, showNotification, silentMode, deleteOnFail,
                notifyOnComplete});
    }

    public static final class Builder {

        /**
         * The one info that every setter changes; build leaves it in place, so settings carry over
         * to the next build until reset.
         */
        private DownloadInfo info = new DownloadInfo();

        /**
         * Each build returns its own copy, so later settings do not change a built info.
         */
        public DownloadInfo build() {
            // For savePath "/sdcard/dl" and fileName "a.apk" this hashes "/sdcard/dl/a.apk" on
            // Android, where the separator is "/"; an unset part joins in as the text null, so an
            // info with neither set still gets the hash of "null/null".
            info.id = (info.savePath + File.separator + info.fileName).hashCode();
            // The round trip through a Parcel serves as the copy step, so a field left out of
            // writeToParcel would come back as its default.
            Parcel parcel = Parcel.obtain();
            try {
                info.writeToParcel(parcel, 0);
                // Rewinds to the start, because writing left the position at the end and reading
                // begins at the current position.
                parcel.setDataPosition(0);
                return CREATOR.createFromParcel(parcel);
            } finally {
                // Runs whether or not reading fails, and returns the Parcel to the pool.
                parcel.recycle();
            }
        }

        /**
         * Starts over with a new info, so every setting, the id included, is dropped; infos
         * already built are not touched.
         */
        public Builder reset() {
            info = new DownloadInfo();
            return this;
        }

        public Builder setSavePath(String savePath) {
            info.savePath = savePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            info.fileName = fileName;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            info.mimeType = mimeType;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            info.userAgent = userAgent;
            return this;
        }

        public Builder setReferer(String referer) {
            info.referer = referer;
            return this;
        }

        public Builder setCookie(String cookie) {
            info.cookie = cookie;
            return this;
        }

        public Builder setEtag(String etag) {
            info.etag = etag;
            return this;
        }

        /**
         * The list is held by reference until build, which gives the built info a new list read
         * back from the parcel.
         */
        public Builder setHeaders(List<KeyValuePair> headers) {
            info.headers = headers;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            info.retryCount = retryCount;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            info.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            info.readTimeout = readTimeout;
            return this;
        }

        public Builder setAllowResume(boolean allowResume) {
            info.allowResume = allowResume;
            return this;
        }

        public Builder setResumeEnabled(boolean resumeEnabled) {
            info.resumeEnabled = resumeEnabled;
            return this;
        }

        public Builder setAllowNetworkRetry(boolean allowNetworkRetry) {
            info.allowNetworkRetry = allowNetworkRetry;
            return this;
        }

        public Builder setAllowBackground(boolean allowBackground) {
            info.allowBackground = allowBackground;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            info.wifiOnly = wifiOnly;
            return this;
        }

        public Builder setForceReplace(boolean forceReplace) {
            info.forceReplace = forceReplace;
            return this;
        }

        public Builder setForceDownload(boolean forceDownload) {
            info.forceDownload = forceDownload;
            return this;
        }

        public Builder setIgnoreSize(boolean ignoreSize) {
            info.ignoreSize = ignoreSize;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            info.showNotification = showNotification;
            return this;
        }

        public Builder setSilentMode(boolean silentMode) {
            info.silentMode = silentMode;
            return this;
        }

        public Builder setDeleteOnFail(boolean deleteOnFail) {
            info.deleteOnFail = deleteOnFail;
            return this;
        }

        public Builder setNotifyOnComplete(boolean notifyOnComplete) {
            info.notifyOnComplete = notifyOnComplete;
            return this;
        }
    }
}
