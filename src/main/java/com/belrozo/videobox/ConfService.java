package com.belrozo.videobox;

/**
 * The conference's service; ServiceHelper never starts it.
 */
public class ConfService extends BaseService {
}
