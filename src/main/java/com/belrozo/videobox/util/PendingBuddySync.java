/*
 * Batches buddy ids on the main looper and hands them to the messenger in periodic flushes.
 * addItem collects ids into pendingIds, a set, and optional extra ids into queuedIds, a list. The
 * handler loop started by the constructor copies pendingIds into batchIds and passes the queued
 * ids not already in the batch to refreshBuddies. It then passes the batch to requestBuddies.
 * pendingIds is cleared only when requestBuddies returns 0, so ids from a failed request go out
 * again on the next tick.
 */
package com.belrozo.videobox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PendingBuddySync {
    private static volatile PendingBuddySync sInstance;
    private Set<String> pendingIds = new HashSet<>();
    private List<String> batchIds = new ArrayList<>();
    private List<String> queuedIds = new ArrayList<>();

    private PendingBuddySync() {
        // Starts the flush loop; handleMessage reschedules itself, so this one message keeps the
        // loop going.
        handler.sendEmptyMessage(0);
    }

    public static PendingBuddySync getInstance() {
        if (null != sInstance) {
            return sInstance;
        }
        synchronized (PendingBuddySync.class) {
            if (null == sInstance) {
                sInstance = new PendingBuddySync();
            }
        }
        return sInstance;
    }

    public void addItem(String uid, String extraUid) {
        if ( null == uid ) {
            return;
        }
        // Ids with this prefix are dropped without touching queuedIds, even when extraUid is
        // given.
        if (uid.startsWith("IMAddrBookItem")) {
            return;
        }
        pendingIds.add(uid);
        if (null != extraUid) queuedIds.add(extraUid);
    }

    // Flushes the pending ids every 500 ms; retries after 3 s while the messenger is unavailable.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                handler.sendEmptyMessageDelayed(0, 3000);
                return;
            }
            batchIds.clear();
            if (pendingIds.size() > 0) {
                batchIds.addAll(pendingIds);
            }
            if (queuedIds.size() > 0) {
                if (batchIds.size() > 0) {
                    // Example: pendingIds {a, b} and queuedIds [b, c] send [c] to refreshBuddies
                    // and [a, b] to requestBuddies.
                    queuedIds.removeAll(batchIds);
                }
                if (queuedIds.size() > 0) {
                    zoomMessenger.refreshBuddies(queuedIds);
                    queuedIds.clear();
                }
            }
            if (batchIds.size() > 0) {
                if (zoomMessenger.requestBuddies(batchIds, 2) == 0) {
                    pendingIds.clear();
                }
            }
            sendEmptyMessageDelayed(0, 500);
        }
    };
}
