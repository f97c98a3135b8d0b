package com.belrozo.videobox.view;

/**
 * A contact in a pick list: its title and where it sorts (primary, then secondary order, then
 * weight).
 */
public class BuddyItem {

    private final String title;
    private final int primaryOrder;
    private final int secondaryOrder;
    private final int weight;

    public BuddyItem(String title, int primaryOrder, int secondaryOrder, int weight) {
        this.title = title;
        this.primaryOrder = primaryOrder;
        this.secondaryOrder = secondaryOrder;
        this.weight = weight;
    }

    public String getTitle() {
        return title;
    }

    public int getPrimaryOrder() {
        return primaryOrder;
    }

    public int getSecondaryOrder() {
        return secondaryOrder;
    }

    public int getWeight() {
        return weight;
    }

    private com.belrozo.videobox.ptapp.BuddyData buddy;

    /** A person who may be made a favourite, titled by name. */
    public BuddyItem(com.belrozo.videobox.ptapp.BuddyData buddy) {
        this(buddy.getName(), 0, 0, 0);
        this.buddy = buddy;
    }

    public com.belrozo.videobox.ptapp.BuddyData getBuddy() {
        return buddy;
    }

    public String getJid() {
        return buddy.getJid();
    }

    /** The avatar: the name's initial, coloured by the JID. */
    public AvatarView.Params getAvatar() {
        AvatarView.Params params = new AvatarView.Params();
        params.setName(title, buddy.getJid());
        return params;
    }
}
