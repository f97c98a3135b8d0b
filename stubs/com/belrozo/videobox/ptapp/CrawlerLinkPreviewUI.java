package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's hub of link preview events (no web page is fetched here): it
 * holds the listeners.
 */
public class CrawlerLinkPreviewUI {

    /** Told when a link's preview is ready. */
    public interface CrawlerLinkPreviewUIListener extends IListener {
        default void onLinkPreviewReady(String url) {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class CrawlerLinkPreviewUIAdapter implements CrawlerLinkPreviewUIListener {
    }

    private static final CrawlerLinkPreviewUI instance = new CrawlerLinkPreviewUI();

    private final ListenerList listeners = new ListenerList();

    public static CrawlerLinkPreviewUI getInstance() {
        return instance;
    }

    public void addListener(CrawlerLinkPreviewUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CrawlerLinkPreviewUIListener listener) {
        listeners.remove(listener);
    }
}
