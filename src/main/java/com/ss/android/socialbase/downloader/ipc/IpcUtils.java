package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.constants.ListenerType;

public final class IpcUtils {

    /**
     * Maps a listener type's ordinal, as it crossed the binder, back to the type.
     */
    public static ListenerType toListenerType(int type) {
        // values() builds a new array each call; a type outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return ListenerType.values()[type];
    }
}
