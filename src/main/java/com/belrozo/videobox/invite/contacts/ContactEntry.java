/*
 * Holds one row of the invite list, pairing an address-book item with an optional IMAddrBookItem;
 * InviteContactAdapter reads both to fill the row, and either may stay null.
 */
package com.belrozo.videobox.invite.contacts;

import com.belrozo.videobox.ptapp.AddrBookManager.AddrBookItem;
import com.belrozo.videobox.view.IMAddrBookItem;

class ContactEntry {
    private AddrBookItem buddy;
    private IMAddrBookItem addrBookItem;

    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    public void setBuddy(AddrBookItem buddy) {
        this.buddy = buddy;
    }

    public void setAddrBookItem(IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
    }

    public AddrBookItem getBuddy() {
        return buddy;
    }
}
