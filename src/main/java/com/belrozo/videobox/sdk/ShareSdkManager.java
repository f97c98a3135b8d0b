/*
 * Lazily created singleton behind a synchronized getInstance; its package-private dispatch takes a
 * ShareSource and performs no work.
 */
package com.belrozo.videobox.sdk;

public class ShareSdkManager {
    private static ShareSdkManager instance;

    private ShareSdkManager() {

    }

    public static synchronized ShareSdkManager getInstance() {
        if (instance == null) {
            instance = new ShareSdkManager();
        }
        return instance;
    }

    void dispatch(ShareSource source) {

    }
}
