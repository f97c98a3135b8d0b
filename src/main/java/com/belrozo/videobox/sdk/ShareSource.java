/*
 * Marker interface with no members; ShareSdkManager.dispatch accepts values of this type.
 */
package com.belrozo.videobox.sdk;

public interface ShareSource {
}
