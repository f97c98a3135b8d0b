package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's SDK meeting context (the native engine is not rebuilt
 * here): the meeting's title, kept in the meeting's options as "title".
 */
public class SDKConfContext {

    private final CmmConfContext confContext;

    SDKConfContext(CmmConfContext confContext) {
        this.confContext = confContext;
    }

    public String getTitle() {
        return confContext.getAppContextParams().getString("title");
    }
}
