package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * One contact in the contact picker: who it is, and whether it is picked, was already in before
 * (pre-selected, shown picked and not changeable) or was typed in by hand.
 */
public class SelectableBuddy {

    public static final int STATE_NONE = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_PRESELECTED = 2;

    private final String jid;
    private final String screenName;
    private final String email;
    private int selectionState = STATE_NONE;
    private boolean manualInput;

    public SelectableBuddy(String jid, String screenName, String email) {
        this.jid = jid;
        this.screenName = screenName;
        this.email = email;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getEmail() {
        return email;
    }

    /** The name shown: the screen name, else the email. */
    public String getDisplayName() {
        return screenName != null && !screenName.isEmpty() ? screenName : email;
    }

    public int getSelectionState() {
        return selectionState;
    }

    public void setSelectionState(int selectionState) {
        this.selectionState = selectionState;
    }

    public boolean isManualInput() {
        return manualInput;
    }

    public void setManualInput(boolean manualInput) {
        this.manualInput = manualInput;
    }

    /** This contact as pickers hand it back. */
    public IMAddrBookItem getAddrBookItem() {
        IMAddrBookItem item = new IMAddrBookItem(jid, jid, email, 0, false);
        item.setScreenName(getDisplayName());
        return item;
    }
}
