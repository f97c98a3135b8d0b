package com.belrozo.videobox.view.mm.addon;

/**
 * An add-on part of a chat message (a button or link that a chat app put into the message), as a
 * row reports it when tapped.
 */
public class AddonItem {
}
