package com.belrozo.videobox;

/**
 * The meeting screen that is started when the configuration names no other.
 */
public class ConfActivityNormal extends ConfActivity2 {
}
