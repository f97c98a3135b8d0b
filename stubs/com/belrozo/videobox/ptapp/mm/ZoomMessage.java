package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's chat message: when it was sent (milliseconds since the epoch).
 */
public class ZoomMessage {

    private final long timeStamp;

    public ZoomMessage(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /** What a message holds: 0 text, 1 voice, 2 file, 3 code snippet, 4 file shared from a storage service. */
    public static final int KIND_TEXT = 0;
    public static final int KIND_AUDIO = 1;
    public static final int KIND_FILE = 2;
    public static final int KIND_CODE_SNIPPET = 3;
    public static final int KIND_CLOUD_FILE = 4;

    /** Where a shared file lives (the storage service and its link). */
    public static class FileSource {
        public int integrationType;
        public String url;
    }

    /** How far the file of a message has moved: state, bytes done, bytes per second, error code. */
    public static class FileTransferState {
        public int state;
        public long completedSize;
        public long speed;
        public int errorCode;
    }

    /** One emoji given to a message: how many gave it, and whether I am among them. */
    public static class Reaction {
        public final String emoji;
        public int count;
        public boolean mine;

        Reaction(String emoji) {
            this.emoji = emoji;
        }
    }

    private String messageGuid;
    private long serverSideTime;
    private String senderJid;
    private String senderName;
    private String body;
    private int kind;
    private int messageState;
    private String threadId;
    private long threadTime;
    private int commentCount;
    private boolean read = true;
    private com.belrozo.videobox.ptapp.FileTransferInfo fileTransferInfo;
    private FileTransferState fileTransferState;
    private FileSource fileSource;
    private final java.util.List<Reaction> reactions = new java.util.ArrayList<>();

    /** A message with its guid and server time, its sender, its text and what it holds (KIND_*). */
    public ZoomMessage(long timeStamp, String messageGuid, long serverSideTime, String senderJid,
            String senderName, String body, int kind) {
        this(timeStamp);
        this.messageGuid = messageGuid;
        this.serverSideTime = serverSideTime;
        this.senderJid = senderJid;
        this.senderName = senderName;
        this.body = body;
        this.kind = kind;
    }

    public String getMessageID() {
        return messageGuid;
    }

    public long getServerSideTime() {
        return serverSideTime;
    }

    public String getSenderID() {
        return senderJid;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getBody() {
        return body;
    }

    public int getMessageKind() {
        return kind;
    }

    /** 1 sending, 2 sent, 3 delivered, 4 or 5 failed, 6 deleted, 7 read. */
    public synchronized int getMessageState() {
        return messageState;
    }

    public synchronized void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    /** A comment in a thread: the thread's guid and server time. */
    public synchronized void setThread(String threadId, long threadTime) {
        this.threadId = threadId;
        this.threadTime = threadTime;
    }

    public synchronized String getThreadID() {
        return threadId;
    }

    public synchronized long getThreadTime() {
        return threadTime;
    }

    public synchronized boolean isComment() {
        return threadId != null;
    }

    public synchronized int getTotalCommentsCount() {
        return commentCount;
    }

    public synchronized void setTotalCommentsCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public synchronized boolean isRead() {
        return read;
    }

    public synchronized void setRead(boolean read) {
        this.read = read;
    }

    public synchronized com.belrozo.videobox.ptapp.FileTransferInfo getFileTransferInfo() {
        return fileTransferInfo;
    }

    public synchronized void setFileTransferInfo(com.belrozo.videobox.ptapp.FileTransferInfo info) {
        this.fileTransferInfo = info;
    }

    public synchronized FileTransferState getFileTransferState() {
        return fileTransferState;
    }

    /** The transfer moves on: state, bytes done, speed, error code. */
    public synchronized void setFileTransferState(int state, long completedSize, long speed, int errorCode) {
        FileTransferState s = new FileTransferState();
        s.state = state;
        s.completedSize = completedSize;
        s.speed = speed;
        s.errorCode = errorCode;
        this.fileTransferState = s;
    }

    public synchronized FileSource getFileSource() {
        return fileSource;
    }

    public synchronized void setFileSource(int integrationType, String url) {
        FileSource source = new FileSource();
        source.integrationType = integrationType;
        source.url = url;
        this.fileSource = source;
    }

    /** A copy of the reactions, in the order they were first given. */
    public synchronized java.util.List<Reaction> getReactions() {
        java.util.List<Reaction> copy = new java.util.ArrayList<>();
        for (Reaction r : reactions) {
            Reaction c = new Reaction(r.emoji);
            c.count = r.count;
            c.mine = r.mine;
            copy.add(c);
        }
        return copy;
    }

    /**
     * Adds my reaction with this emoji (or takes it back when I already gave it); an emoji that
     * nobody gives any more is dropped. Returns the new count.
     */
    public synchronized int toggleMyReaction(String emoji) {
        Reaction found = null;
        for (Reaction r : reactions) {
            if (r.emoji.equals(emoji)) {
                found = r;
            }
        }
        if (found == null) {
            found = new Reaction(emoji);
            reactions.add(found);
        }
        found.mine = !found.mine;
        found.count += found.mine ? 1 : -1;
        if (found.count <= 0) {
            reactions.remove(found);
            return 0;
        }
        return found.count;
    }

    /** Someone else gives this emoji. */
    public synchronized void addReaction(String emoji) {
        for (Reaction r : reactions) {
            if (r.emoji.equals(emoji)) {
                r.count++;
                return;
            }
        }
        Reaction r = new Reaction(emoji);
        r.count = 1;
        reactions.add(r);
    }
}
