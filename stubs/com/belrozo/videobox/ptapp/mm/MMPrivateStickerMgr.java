package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.StickerSendParams;

/**
 * Stand-in for the native engine's sender of the user's own stickers: a sticker goes into the
 * session as a message whose body is the sticker's file id.
 */
public class MMPrivateStickerMgr {

    /** 1 when sent; 0 when the session or file id is unknown or the messenger is offline. */
    public int sendSticker(StickerSendParams params, String sessionId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || !messenger.isConnected() || params.getFileId().isEmpty()) {
            return 0;
        }
        ZoomChatSession session = messenger.getSessionById(sessionId);
        if (session == null) {
            return 0;
        }
        session.sendMessage(messenger.getMyself().getJid(), params.getFileId());
        return 1;
    }
}
