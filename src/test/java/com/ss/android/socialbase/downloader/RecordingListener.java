/*
 * Builds a DownloadListener as a dynamic proxy so tests can see the order of callbacks. Each
 * interface callback appends "name.method" to the given list and returns null. hashCode, equals
 * and toString are answered from proxy identity and the name without logging, so storing the
 * listener in collections leaves the log untouched.
 */
package com.ss.android.socialbase.downloader;

import com.ss.android.socialbase.downloader.listener.DownloadListener;

import java.lang.reflect.Proxy;
import java.util.List;

/** A DownloadListener that writes "name.method" to the log for each callback. */
public final class RecordingListener {

    public static DownloadListener create(List<String> log, String name) {
        return (DownloadListener) Proxy.newProxyInstance(DownloadListener.class.getClassLoader(),
                new Class<?>[]{DownloadListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return name;
                        default:
                            log.add(name + "." + method.getName());
                            return null;
                    }
                });
    }
}
