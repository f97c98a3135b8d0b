package com.belrozo.videobox.upgrade;

import android.content.Context;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the app's update service: the new version that the store offers, and its download.
 * Status 0 nothing offered, 1 a version ready to download, 2 downloading, 3 download failed.
 * The listeners hear type 1 when a download starts, 4 for each part received (with the sizes),
 * 5 when it is complete and 3 when it fails. Parts arrive through {@link #receive(long)}.
 */
public class UpgradeManager {

    public static final int TYPE_STARTED = 1;
    public static final int TYPE_FAILED = 3;
    public static final int TYPE_PROGRESS = 4;
    public static final int TYPE_DONE = 5;

    /** Told of the download's progress. */
    public interface DownloadListener extends IListener {
        void onDownloadProgress(int type, int cur, int max);
    }

    private static final UpgradeManager instance = new UpgradeManager();

    private final ListenerList listeners = new ListenerList();
    private int status;
    private long totalSize;
    private long downloadedSize;
    private String version;

    /** The one manager; the context is the caller's, for the engine's checks. */
    public static UpgradeManager getInstance(Context context) {
        return instance;
    }

    /** The store offers version, of size bytes: status 1. */
    public synchronized void setNewVersion(String version, long size) {
        this.version = version;
        totalSize = size;
        downloadedSize = 0;
        status = 1;
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    public synchronized long getDownloadedSize() {
        return downloadedSize;
    }

    /** Starts (or restarts) downloading the offered version: status 2; false when none is offered. */
    public boolean startDownload(Context context) {
        synchronized (this) {
            if (status == 0) {
                return false;
            }
            status = 2;
            downloadedSize = 0;
        }
        tell(TYPE_STARTED);
        return true;
    }

    /** Bytes of the download arrived; at the total size it is complete and nothing is offered. */
    public void receive(long bytes) {
        boolean done;
        synchronized (this) {
            if (status != 2) {
                return;
            }
            downloadedSize = Math.min(totalSize, downloadedSize + bytes);
            done = downloadedSize == totalSize;
            if (done) {
                status = 0;
            }
        }
        tell(TYPE_PROGRESS);
        if (done) {
            tell(TYPE_DONE);
        }
    }

    /** The download broke off: status 3. */
    public void fail() {
        synchronized (this) {
            if (status != 2) {
                return;
            }
            status = 3;
        }
        tell(TYPE_FAILED);
    }

    /** Stops the download; the version stays offered (status 1). */
    public synchronized void stopDownload(Context context) {
        if (status == 2 || status == 3) {
            status = 1;
            downloadedSize = 0;
        }
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void tell(int type) {
        int cur;
        int max;
        synchronized (this) {
            cur = (int) downloadedSize;
            max = (int) totalSize;
        }
        for (IListener listener : listeners.getAll()) {
            ((DownloadListener) listener).onDownloadProgress(type, cur, max);
        }
    }
}
