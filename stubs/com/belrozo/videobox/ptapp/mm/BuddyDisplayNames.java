package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * Stand-in for the native engine's naming of contacts: the name that a contact is shown by.
 */
public class BuddyDisplayNames {

    /**
     * The buddy's screen name, else its email; without a buddy, the address-book item's email;
     * null when neither is given.
     */
    public static String getDisplayName(ZoomBuddy buddy, IMAddrBookItem item) {
        if (buddy != null) {
            String name = buddy.getScreenName();
            return name == null || name.isEmpty() ? buddy.getEmail() : name;
        }
        return item == null ? null : item.getAccountEmail();
    }
}
