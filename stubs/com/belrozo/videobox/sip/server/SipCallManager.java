package com.belrozo.videobox.sip.server;

import android.content.Context;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.SipAccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's phone (SIP) manager: the phone account, and the text messages
 * sent, listed per number. The phone is available once an account is set, and ready while the
 * user is also signed in.
 */
public class SipCallManager {

    private static final SipCallManager instance = new SipCallManager();

    private SipAccountInfo accountInfo;
    private final Map<String, List<String>> sentMessages = new HashMap<>();

    private SipCallManager() {
    }

    public static SipCallManager getInstance() {
        return instance;
    }

    /** The phone account, or null when none is set. */
    public synchronized SipAccountInfo getSipAccountInfo() {
        return accountInfo;
    }

    public synchronized void setSipAccountInfo(SipAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /** The context is the app's, for the device checks the engine makes; the stand-in makes none. */
    public synchronized boolean isAvailable(Context context) {
        return accountInfo != null;
    }

    public boolean isReady(Context context) {
        return isAvailable(context) && PTApp.getInstance().isSignedIn();
    }

    /** Sends a text message to the number; it is stored under the number. */
    public synchronized void sendMessage(String to, String message) {
        List<String> messages = sentMessages.get(to);
        if (messages == null) {
            messages = new ArrayList<>();
            sentMessages.put(to, messages);
        }
        messages.add(message);
    }

    /** The messages sent to the number, oldest first. */
    public synchronized List<String> getSentMessages(String to) {
        List<String> messages = sentMessages.get(to);
        return messages == null ? Collections.<String>emptyList() : new ArrayList<>(messages);
    }

    private final us.zoom.androidlib.util.ListenerList callListeners = new us.zoom.androidlib.util.ListenerList();
    private int callCount;

    public void addListener(SIPCallEventListenerUI.SipCallListener listener) {
        callListeners.add(listener);
    }

    public void removeListener(SIPCallEventListenerUI.SipCallListener listener) {
        callListeners.remove(listener);
    }

    /** Sets how many phone calls are going on, and tells the listeners. */
    public void setCallCount(int count) {
        synchronized (this) {
            callCount = count;
        }
        for (us.zoom.androidlib.util.IListener listener : callListeners.getAll()) {
            ((SIPCallEventListenerUI.SipCallListener) listener).onCallsChanged(count);
        }
    }

    public synchronized boolean hasCalls() {
        return callCount > 0;
    }

    /** The phone is offered once an account is set. */
    public synchronized boolean isSipPhoneEnabled() {
        return accountInfo != null;
    }

    /** The phone is set up when its account has a country code to dial with. */
    public synchronized boolean isSipPhoneConfigured() {
        return accountInfo != null && accountInfo.getCountryCode() != null && !accountInfo.getCountryCode().isEmpty();
    }

    private com.belrozo.videobox.ptapp.SipCallInfo sipCallInfo;
    private final ISIPCallConfigration callConfiguration = new ISIPCallConfigration();
    private boolean callQueueAvailable;
    private boolean callQueueOn;
    private boolean slgAvailable;
    private boolean slgOn;

    /** The registration settings, or null when the phone has none. */
    public synchronized com.belrozo.videobox.ptapp.SipCallInfo getSipCallInfo() {
        return sipCallInfo;
    }

    public synchronized void setSipCallInfo(com.belrozo.videobox.ptapp.SipCallInfo sipCallInfo) {
        this.sipCallInfo = sipCallInfo;
    }

    public ISIPCallConfigration getCallConfiguration() {
        return callConfiguration;
    }

    /** Whether the account may choose to receive calls of its call queues. */
    public synchronized boolean isReceiveCallQueueCallsAvailable() {
        return callQueueAvailable;
    }

    public synchronized void setReceiveCallQueueCallsAvailable(boolean available) {
        callQueueAvailable = available;
    }

    public synchronized boolean isReceiveCallQueueCallsOn() {
        return callQueueOn;
    }

    /** Turns receiving call-queue calls on or off: 0, or 1 when the account may not choose. */
    public int setReceiveCallQueueCalls(boolean on, boolean fromUser) {
        synchronized (this) {
            if (!callQueueAvailable) {
                return 1;
            }
            callQueueOn = on;
        }
        notifyReceiveSettingChanged();
        return 0;
    }

    /** Whether the account may choose to receive calls of its shared line groups. */
    public synchronized boolean isReceiveSlgCallsAvailable() {
        return slgAvailable;
    }

    public synchronized void setReceiveSlgCallsAvailable(boolean available) {
        slgAvailable = available;
    }

    public synchronized boolean isReceiveSlgCallsOn() {
        return slgOn;
    }

    /** Turns receiving shared-line-group calls on or off: 0, or 1 when the account may not choose. */
    public int setReceiveSlgCalls(boolean on, boolean fromUser) {
        synchronized (this) {
            if (!slgAvailable) {
                return 1;
            }
            slgOn = on;
        }
        notifyReceiveSettingChanged();
        return 0;
    }

    private void notifyReceiveSettingChanged() {
        for (us.zoom.androidlib.util.IListener listener : callListeners.getAll()) {
            ((SIPCallEventListenerUI.SipCallListener) listener).onReceiveSettingChanged();
        }
    }
}
