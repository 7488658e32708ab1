package com.ixtavio.cmn.view;

/**
 * Runs one view load at a time: load() hands the callback a LoadResult and ignores further calls
 * until that result reports success or failure.
 */
public class ViewLoader {

    public interface LoadCallback {
        void onLoad(LoadResult result);
    }

    public interface LoadResult {
        void onSuccess();

        void onFail();
    }

    private final LoadCallback callback;
    private volatile boolean loading = false;

    public ViewLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void load() {
        // A callback that never reports success or failure blocks every later load.
        if (loading) {
            return;
        }
        loading = true;
        callback.onLoad(new LoadResult() {
            @Override
            public void onSuccess() {
                // Either outcome frees the loader; reporting again only clears the flag again.
                loading = false;
            }

            @Override
            public void onFail() {
                loading = false;
            }
        });
    }
}
