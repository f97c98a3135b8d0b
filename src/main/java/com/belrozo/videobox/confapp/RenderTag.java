/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package com.belrozo.videobox.confapp;

public interface RenderTag {
}
