package com.belrozo.videobox.confapp;

import com.belrozo.annotate.AnnotateItem;
import com.belrozo.annotate.ZoomAnnotate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the conference engine's screen sharing (the native engine is not rebuilt here):
 * who is presenting. Share status: 0 nobody, 2 I present, 3 another user presents.
 */
public class ShareSessionMgr {

    private long presenterId;

    /** userId starts presenting; 0 stops the share. */
    public void setPresenter(long userId) {
        presenterId = userId;
        ConfUI.getInstance().notifyConfEvent(EVENT_SHARE_STATUS, userId);
    }

    public boolean isPresenter(long userId) {
        return userId != 0 && userId == presenterId;
    }

    public int getShareStatus() {
        if (presenterId == 0) {
            return 0;
        }
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        return status != null && status.isMyself(presenterId) ? 2 : 3;
    }

    // Annotation on the shared screen. Each share session has pages of drawn items, with the
    // undone ones kept for redo, and the tool and colour it draws with. Colours are BGR (red in
    // the low byte), as the engine takes them. The listener is told of each change of the items.

    /** The palette, BGR: red, yellow, green, blue, black. */
    private static final long[] ANNOTATION_COLORS = {0x0000FFL, 0x00FFFFL, 0x00FF00L, 0xFF0000L, 0x000000L};

    /** The annotation engine of this meeting. */
    final ZoomAnnotate zoomAnnotate = new ZoomAnnotate();
    private final Map<Long, Annotations> annotations = new HashMap<>();
    private boolean annotating;
    private boolean autoDetect;
    private int lastItemId;
    private Runnable annotationListener;

    /** One drawn item: its record, the tool it was drawn with and what draws it. */
    private static final class Drawn {
        final AnnotateItem item;
        final int tool;
        final Object drawing;

        Drawn(AnnotateItem item, int tool, Object drawing) {
            this.item = item;
            this.tool = tool;
            this.drawing = drawing;
        }
    }

    /** One share session's annotations. */
    private static final class Annotations {
        final List<Drawn> drawn = new ArrayList<>();
        final List<Drawn> undone = new ArrayList<>();
        int tool;
        int page;
        int color = (int) ANNOTATION_COLORS[0];

        List<Drawn> onPage() {
            List<Drawn> items = new ArrayList<>();
            for (Drawn d : drawn) {
                if (d.item.layer == page) {
                    items.add(d);
                }
            }
            return items;
        }
    }

    private Annotations annotations(long sessionId) {
        Annotations a = annotations.get(sessionId);
        if (a == null) {
            a = new Annotations();
            annotations.put(sessionId, a);
        }
        return a;
    }

    private void annotationsChanged() {
        if (annotationListener != null) {
            annotationListener.run();
        }
    }

    /** Ends the share that is on, if any; the listeners are told. */
    public static void stopShare() {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr != null && mgr.presenterId != 0) {
            mgr.setPresenter(0);
            ConfUI.getInstance().notifyShareEvent(mgr.getShareStatus(), mgr.lastPresenterId);
        }
    }

    /** Whether viewers see the share as being annotated. */
    public void setAnnotating(boolean annotating) {
        this.annotating = annotating;
    }

    public boolean isAnnotating() {
        return annotating;
    }

    /** Whether the engine itself tells when annotating starts and ends. */
    public void setAutoDetect(boolean autoDetect) {
        this.autoDetect = autoDetect;
    }

    public boolean isAutoDetect() {
        return autoDetect;
    }

    public void setAnnotationListener(Runnable listener) {
        this.annotationListener = listener;
    }

    public void setCurrentTool(long sessionId, int tool) {
        annotations(sessionId).tool = tool;
    }

    /** Both the pen and the stroke colour are the colour that new items are drawn with. */
    public void setPenColor(long sessionId, int bgr) {
        annotations(sessionId).color = bgr & 0xFFFFFF;
    }

    public void setStrokeColor(long sessionId, long bgr) {
        annotations(sessionId).color = (int) (bgr & 0xFFFFFF);
    }

    /** Every drawing tool draws with the session's colour. */
    public int getToolColor(long sessionId, int tool) {
        return annotations(sessionId).color;
    }

    /** Line widths in pixels: the highlighter's is wide, the others' thin. */
    public int getToolWidth(long sessionId, int tool) {
        return tool == 2 ? 12 : 4;
    }

    public long[] getColors(long sessionId) {
        return ANNOTATION_COLORS.clone();
    }

    /**
     * Adds a drawn item to the session's current page, drawn with its current tool; the undone
     * items can no longer be redone.
     */
    public AnnotateItem addItem(long sessionId, Object drawing) {
        Annotations a = annotations(sessionId);
        AnnotateItem item = new AnnotateItem();
        item.itemId = ++lastItemId;
        item.fileKey = item.itemId;
        item.layer = a.page;
        item.needsSave = true;
        a.drawn.add(new Drawn(item, a.tool, drawing));
        a.undone.clear();
        annotationsChanged();
        return item;
    }

    /** What draws each item of the session's current page, oldest first. */
    public List<Object> getDrawings(long sessionId) {
        List<Object> drawings = new ArrayList<>();
        for (Drawn d : annotations(sessionId).onPage()) {
            drawings.add(d.drawing);
        }
        return drawings;
    }

    public boolean removeItem(long sessionId, long itemId) {
        Annotations a = annotations(sessionId);
        for (Drawn d : a.drawn) {
            if (d.item.itemId == itemId) {
                a.drawn.remove(d);
                annotationsChanged();
                return true;
            }
        }
        return false;
    }

    /** Takes back the newest item of the current page. */
    public void undo(long sessionId) {
        Annotations a = annotations(sessionId);
        List<Drawn> page = a.onPage();
        if (!page.isEmpty()) {
            Drawn last = page.get(page.size() - 1);
            a.drawn.remove(last);
            a.undone.add(last);
            annotationsChanged();
        }
    }

    /** Puts back the item undone last, on its page. */
    public void redo(long sessionId) {
        Annotations a = annotations(sessionId);
        if (!a.undone.isEmpty()) {
            a.drawn.add(a.undone.remove(a.undone.size() - 1));
            annotationsChanged();
        }
    }

    /** Removes every item of the current page. */
    public void clearPage(long sessionId) {
        Annotations a = annotations(sessionId);
        a.drawn.removeAll(a.onPage());
        a.undone.clear();
        annotationsChanged();
    }

    /** The newest item of the current page, or null. */
    public AnnotateItem getCurrentItem(long sessionId) {
        List<Drawn> page = annotations(sessionId).onPage();
        return page.isEmpty() ? null : page.get(page.size() - 1).item;
    }

    public void setCurrentPage(long sessionId, int page) {
        annotations(sessionId).page = page;
        annotationsChanged();
    }

    public boolean isLayerVisible(long sessionId, int layer) {
        return annotations(sessionId).page == layer;
    }

    public int getItemCount(long sessionId) {
        return annotations(sessionId).onPage().size();
    }

    /** Saved when no drawn item still needs saving. */
    public boolean isSaved(long sessionId) {
        for (Drawn d : annotations(sessionId).drawn) {
            if (d.item.needsSave) {
                return false;
            }
        }
        return true;
    }

    /** The tool that drew the item with this id, 0 when there is none. */
    public int getShapeFlag(long sessionId, int itemId) {
        for (Drawn d : annotations(sessionId).drawn) {
            if (d.item.itemId == itemId) {
                return d.tool;
            }
        }
        return 0;
    }

    private boolean attendeeAnnotationDisabled;
    private boolean showAnnotatorName;

    /** Annotation works on a share while someone presents and the meeting allows it. */
    public boolean isAnnotationSupported(long userId) {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return getShareStatus() != 0 && context != null && !context.isAnnotationDisabled();
    }

    public boolean isAttendeeAnnotationDisabled() {
        return attendeeAnnotationDisabled;
    }

    public void disableAttendeeAnnotation(boolean disable) {
        attendeeAnnotationDisabled = disable;
    }

    public boolean isShowAnnotatorName() {
        return showAnnotatorName;
    }

    public void showAnnotatorName(boolean show) {
        showAnnotatorName = show;
    }

    /** The conf event that tells ConfUI's listeners the share status changed (data: the presenter). */
    public static final int EVENT_SHARE_STATUS = 100;

    /** One share renderer: where it sits, the stream it shows (0 none) and its pictures by slot. */
    private static class Renderer {
        ConfRect rect;
        long shownStreamId;
        final PictureSlots pictures = new PictureSlots();
        int[] region;

        Renderer(ConfRect rect) {
            this.rect = rect;
        }
    }

    private final java.util.Map<Long, Renderer> renderers = new java.util.LinkedHashMap<>();
    private long nextRendererId = 1;
    private long nextPictureId = 1;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;

    public com.belrozo.videobox.sdk.ShareRenderer createRenderer(int width, int height, ConfRect rect, int group) {
        long id = nextRendererId++;
        renderers.put(id, new Renderer(rect));
        return new com.belrozo.videobox.sdk.ShareRenderer(id, rect);
    }

    public void releaseRenderer(com.belrozo.videobox.sdk.ShareRenderer renderer) {
        renderers.remove(renderer.getSessionId());
    }

    /** Shows (or, with show false, stops showing) the share stream in the renderer. */
    public void showShareContent(long rendererId, long streamId, boolean show) {
        Renderer renderer = renderers.get(rendererId);
        if (renderer != null) {
            renderer.shownStreamId = show ? streamId : 0;
        }
    }

    /** The stream the renderer shows, 0 for none or no such renderer. */
    public long getShownStreamId(long rendererId) {
        Renderer renderer = renderers.get(rendererId);
        return renderer == null ? 0 : renderer.shownStreamId;
    }

    public ConfRect getPicture(long rendererId, int slot) {
        Renderer renderer = renderers.get(rendererId);
        return renderer == null ? null : renderer.pictures.get(slot);
    }

    public long addPicture(long rendererId, int slot, android.graphics.Bitmap bitmap, int alpha, int zOrder,
                           int left, int top, int right, int bottom) {
        Renderer renderer = renderers.get(rendererId);
        if (renderer == null || bitmap == null) {
            return 0;
        }
        renderer.pictures.put(slot, left, top, right, bottom);
        return nextPictureId++;
    }

    public boolean removePicture(long rendererId, int slot) {
        Renderer renderer = renderers.get(rendererId);
        return renderer != null && renderer.pictures.remove(slot);
    }

    public void movePicture(long rendererId, int slot, int left, int top, int right, int bottom) {
        Renderer renderer = renderers.get(rendererId);
        if (renderer != null) {
            renderer.pictures.move(slot, left, top, right, bottom);
        }
    }

    /** The renderer fills a view of that size. */
    public void setRendererPosition(long rendererId, int width, int height) {
        Renderer renderer = renderers.get(rendererId);
        if (renderer != null) {
            renderer.rect = new ConfRect(renderer.rect == null ? 0 : renderer.rect.left,
                    renderer.rect == null ? 0 : renderer.rect.top, width, height);
        }
    }

    /** The part of the shared content that the renderer shows. */
    public void setRendererRegion(long rendererId, int x, int y, int width, int height) {
        Renderer renderer = renderers.get(rendererId);
        if (renderer != null) {
            renderer.region = new int[] {x, y, width, height};
        }
    }

    public void updateRendererRect(long rendererId, ConfRect rect, int rotation, int order) {
        Renderer renderer = renderers.get(rendererId);
        if (renderer != null) {
            renderer.rect = rect;
        }
    }

    /** I present. */
    public boolean isSharingOut() {
        return getShareStatus() == 2;
    }

    /** A frame of my shared screen, RGBA rows of rowStride bytes; counted while I present. */
    public void sendRawFrame(int width, int height, int rowStride, java.nio.ByteBuffer frame) {
        if (!isSharingOut() || frame == null || frame.remaining() < rowStride * (height - 1) + width * 4) {
            return;
        }
        frameCount++;
        frameWidth = width;
        frameHeight = height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    private long lastPresenterId;
    private int renderWidth;
    private int renderHeight;
    private final java.util.List<Integer> remoteKeys = new java.util.ArrayList<>();

    /** userId starts sharing; the listeners are told. */
    public void startShare(long userId) {
        setPresenter(userId);
        lastPresenterId = userId;
        ConfUI.getInstance().notifyShareEvent(getShareStatus(), userId);
    }

    /** The user who shares, or who shared last when nobody does; 0 before any share. */
    public long getActiveUserId() {
        return presenterId != 0 ? presenterId : lastPresenterId;
    }

    /** Anyone in the meeting may draw on a running share; user 0 stands for the presenter. */
    public boolean canAnnotate(long userId) {
        return presenterId != 0 && (userId == 0 || ConfMgr.getInstance().getUserById(userId) != null);
    }

    /** Whether the share's audio is muted: it is while force-annotating. */
    public boolean checkShareMuted(boolean forceAnnotation) {
        return forceAnnotation && presenterId != 0;
    }

    public void setRenderSize(int width, int height) {
        renderWidth = width;
        renderHeight = height;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    /** Sends a key to the shared screen under remote control (0 delete, 1 enter). */
    public void sendRemoteControlKey(int key) {
        remoteKeys.add(key);
    }

    /** The keys sent so far, oldest first. */
    public java.util.List<Integer> getRemoteControlKeys() {
        return new java.util.ArrayList<>(remoteKeys);
    }

    private final java.util.Map<Long, Long> pausedStreams = new java.util.HashMap<>();

    /** Makes a share unit of the meeting screen at rect; returns its id. */
    public long createShareUnit(ConfRect rect) {
        long id = nextRendererId++;
        renderers.put(id, new Renderer(rect));
        return id;
    }

    /** Pauses (false) the stream that the unit shows, or (true) shows the paused one again. */
    public void setShareActive(long unitId, boolean active) {
        if (active) {
            Long streamId = pausedStreams.remove(unitId);
            if (streamId != null) {
                showShareContent(unitId, streamId, true);
            }
        } else if (getShownStreamId(unitId) != 0) {
            pausedStreams.put(unitId, getShownStreamId(unitId));
            showShareContent(unitId, 0, false);
        }
    }

    public void setUnitPosition(long unitId, int x, int y) {
        Renderer renderer = renderers.get(unitId);
        if (renderer != null) {
            renderer.rect = new ConfRect(x, y, renderer.rect == null ? 0 : renderer.rect.width,
                    renderer.rect == null ? 0 : renderer.rect.height);
        }
    }

    public void setUnitBounds(long unitId, int left, int top, int right, int bottom) {
        updateUnitLayout(unitId, new ConfRect(left, top, right - left, bottom - top));
    }

    public void updateUnitLayout(long unitId, ConfRect rect) {
        Renderer renderer = renderers.get(unitId);
        if (renderer != null) {
            renderer.rect = rect;
        }
    }

    /** The unit shows nothing any more: no stream, no pictures. */
    public void clearUnit(long unitId) {
        pausedStreams.remove(unitId);
        showShareContent(unitId, 0, false);
        releasePictures(unitId);
    }

    /** Drops the unit's pictures; the unit stays for its next ones. */
    public void releaseShareUnit(ShareRenderUnit unit) {
        releasePictures(unit.getShareId());
    }

    private void releasePictures(long unitId) {
        Renderer renderer = renderers.get(unitId);
        if (renderer != null) {
            renderer.pictures.clear();
        }
    }

    private boolean sharingAudio;

    /** The presenter shares the computer's sound too. */
    public synchronized boolean isSharingAudio() {
        return presenterId != 0 && sharingAudio;
    }

    public synchronized void setSharingAudio(boolean sharing) {
        sharingAudio = sharing;
    }

    public long getPresenterUserId() {
        return presenterId;
    }

    public synchronized void stopAudioShareOfUser(long userId) {
        if (userId == presenterId) {
            sharingAudio = false;
        }
    }
}
