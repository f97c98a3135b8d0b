package com.belrozo.videobox.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * Holds no state. applyOptions never returns a wrapper to chain on.
 */
public class RequestOptionsWrapper {

    // Not supported: always throws a NullPointerException.
    public RequestOptionsWrapper applyOptions(RequestOptions options){
        throw null;
    }
}
