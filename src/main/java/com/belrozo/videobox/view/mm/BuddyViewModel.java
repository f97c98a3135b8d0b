package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A chat contact as a row shows it: JID, name, picture and its address book item.
 */
public class BuddyViewModel {

    private final String jid;
    private final String screenName;
    private final String avatarPath;
    private final IMAddrBookItem addrItem;

    public BuddyViewModel(ZoomBuddy buddy, IMAddrBookItem addrItem) {
        this.jid = buddy.getJid();
        this.screenName = buddy.getScreenName();
        this.avatarPath = buddy.getLocalPicturePath();
        this.addrItem = addrItem;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    /** The local path of the picture, or null. */
    public String getAvatarParams() {
        return avatarPath;
    }

    public IMAddrBookItem getAddrItem() {
        return addrItem;
    }
}
