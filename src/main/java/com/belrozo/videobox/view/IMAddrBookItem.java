package com.belrozo.videobox.view;

import java.io.Serializable;

/**
 * A contact from the address book or the chat buddies, as contact pickers pass it around.
 */
public class IMAddrBookItem implements Serializable {

    private String itemId;
    private String jid;
    private String accountEmail;
    private int accountStatus;
    private boolean alternativeHost;

    public IMAddrBookItem() {
    }

    public IMAddrBookItem(String itemId, String jid, String accountEmail, int accountStatus,
            boolean alternativeHost) {
        this.itemId = itemId;
        this.jid = jid;
        this.accountEmail = accountEmail;
        this.accountStatus = accountStatus;
        this.alternativeHost = alternativeHost;
    }

    public String getItemId() {
        return itemId;
    }

    public String getJid() {
        return jid;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /** Chosen as an alternative host of a meeting being scheduled. */
    public boolean isAlternativeHost() {
        return alternativeHost;
    }

    /** This person is one of my chat contacts (asked and accepted). */
    public boolean isMyContact() {
        com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy = findBuddy();
        return buddy != null && !buddy.isPending();
    }

    /** I asked this person to be a contact, and they have not accepted yet. */
    public boolean isPendingContact() {
        com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy = findBuddy();
        return buddy != null && buddy.isPending();
    }

    /** This person among the chat contacts (myself left out); null when not there. */
    private com.belrozo.videobox.ptapp.mm.ZoomBuddy findBuddy() {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger =
                com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        if (messenger == null || jid == null || jid.equals(messenger.getMyself().getJid())) {
            return null;
        }
        return messenger.getBuddyWithJID(jid);
    }

    /**
     * A round picture with the first letter of the contact's email (or JID) in white on a colour
     * chosen by the JID, 96 dp across.
     */
    public android.graphics.Bitmap getAvatarBitmap(android.content.Context context) {
        int size = Math.round(96 * context.getResources().getDisplayMetrics().density);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        String key = jid != null ? jid : String.valueOf(accountEmail);
        paint.setColor(0xFF000000 | (key.hashCode() & 0x7F7F7F));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        String name = accountEmail != null && !accountEmail.isEmpty() ? accountEmail : key;
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        canvas.drawText(name.substring(0, 1).toUpperCase(java.util.Locale.getDefault()), size / 2f,
                size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }

    private String screenName;
    private String avatarPath;
    private String customMessage;
    private int priority;
    private boolean external;
    private boolean pendingRequest;
    private boolean roomDevice;
    private boolean marked;

    /**
     * The contact as the chat screens show it; external when its email domain differs from the
     * user's. Null for a null buddy.
     */
    public static IMAddrBookItem fromZoomBuddy(com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy) {
        if (buddy == null) {
            return null;
        }
        IMAddrBookItem item = new IMAddrBookItem(buddy.getJid(), buddy.getJid(), buddy.getEmail(), 0, false);
        item.screenName = buddy.getScreenName();
        item.avatarPath = buddy.getLocalPicturePath();
        item.customMessage = buddy.getCustomStatus();
        item.pendingRequest = buddy.isPending();
        item.priority = 1;
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger =
                com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        item.external = buddy.isExternal()
                || messenger != null && !domain(buddy.getEmail()).equals(domain(messenger.getMyself().getEmail()));
        item.roomDevice = buddy.isRoomDevice();
        return item;
    }

    private static String domain(String email) {
        return email == null || email.indexOf('@') < 0 ? "" : email.substring(email.indexOf('@') + 1).toLowerCase(java.util.Locale.ROOT);
    }

    public String getScreenName() {
        return screenName != null ? screenName : accountEmail;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    /** Above 0 for a chat contact (its data is kept fresh), 0 for an address book entry. */
    public int getPriority() {
        return priority;
    }

    public String getSortKey() {
        return us.zoom.androidlib.util.StringUtil.getSortKey(getScreenName(), java.util.Locale.getDefault());
    }

    /** From another organisation. */
    public boolean isExternal() {
        return external;
    }

    /** A contact request is still waiting for an answer. */
    public boolean isPendingRequest() {
        return pendingRequest;
    }

    /** A meeting room device rather than a person. */
    public boolean isRoomDevice() {
        return roomDevice;
    }

    /** Chat is open with an accepted person. */
    public boolean canChat() {
        return jid != null && !pendingRequest && !roomDevice;
    }

    /** Marked as looked at in full. */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public AvatarView.AvatarParams getAvatarParams() {
        AvatarView.AvatarParams params = new AvatarView.AvatarParams();
        params.setNameAndJid(getScreenName(), jid);
        params.setImage(avatarPath);
        return params;
    }

    /** The command prefix of a chat bot (such as "/weather"); null for a person. */
    public String getRobotCmdPrefix() {
        com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy = findBuddy();
        return buddy == null ? null : buddy.getRobotCmdPrefix();
    }

    /** The slash commands of a chat bot; empty for a person. */
    public java.util.List<com.belrozo.videobox.ptapp.PhoneNumber> getRobotCommands() {
        com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy = findBuddy();
        return buddy == null ? new java.util.ArrayList<com.belrozo.videobox.ptapp.PhoneNumber>()
                : buddy.getRobotCommands();
    }

    private int selectionState;

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** How the contact was picked: {@link com.belrozo.videobox.view.mm.SelectableBuddy#STATE_SELECTED} and the like. */
    public int getSelectionState() {
        return selectionState;
    }

    public void setSelectionState(int selectionState) {
        this.selectionState = selectionState;
    }
}
