/*
 * Drives ShareSessionMgr for one renderer session: showing or hiding the stream's content, setting
 * position, region and rectangle, and keeping a border picture. When bordered, a bitmap with a
 * grey stroke is built to the renderer's size and added to the manager as picture 2 by
 * createFrame, which keeps the returned id in frameRef; releaseFrame removes it. attach suspends
 * frame changes and attach2 resumes them. Each manager call is skipped when getShareSessionMgr
 * returns null.
 */
package com.belrozo.videobox.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.ShareSessionMgr;

import us.zoom.androidlib.util.UiUtil;

public class ShareRenderer implements ShareStateCallback {
    private long sessionId;
    private int width;
    private int height;
    private int top;
    private int left;

    /**
     * Zero means no stream handle is attached.
     */
    private long streamId = 0;
    /**
     * Set by attach and cleared by attach2; while set, createFrame and releaseFrame do nothing.
     */
    private boolean suspended = false;
    /**
     * Set once createFrame reaches the manager, and cleared only when removePicture succeeds.
     */
    private boolean started = false;
    private boolean hidden = false;
    private boolean bordered = false;

    /**
     * Non-null once the manager accepted the border picture; holds its id and the size it was
     * added with.
     */
    private ShareStateCallback.Size frameRef;
    private Bitmap frameBitmap;

    public ShareRenderer(long sessionId, ConfRect rect) {
        this.sessionId = sessionId;
        // A null rect leaves position and size at zero.
        if ( rect != null) {
            left = rect.left;
            top = rect.top;
            width = rect.width;
            height = rect.height;
        }
    }

    private boolean isSameRect(ConfRect rect) {
        if (rect == null)
            return false;
        if (left==rect.left && top==rect.top
                && width==rect.width && height==rect.height
            )
            return true;
        return false;
    }

    private Bitmap createBorderBitmap() {
        Bitmap bmpnew = null;
        try {
            // If allocation throws, for example for a zero width or height, no border bitmap is
            // kept.
            bmpnew = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bmpnew);
        // This local width shadows the field: it is the stroke width, 2dp in pixels, while
        // this.width is the bitmap width.
        float width = UiUtil.dip2px(MeetingSession.getContext(), 2.0f);

        Paint paint = new Paint();
        int color = 0xffe0e0e0;
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);

        // The stroke is centred on the rectangle edge, so insetting by half its width keeps it
        // inside the bitmap; a 4px stroke on a 100x50 bitmap draws from (2,2) to (97,47).
        float w = width / 2;
        float h = width / 2;
        float h_offset = width / 2;
        float w_offset = width / 2;
        canvas.drawRect(w_offset, h_offset, this.width - w - 1, this.height - h - 1, paint);
        return bmpnew;
    }

    private void recreateBorder(){
        recycleBorder();
        frameBitmap = createBorderBitmap();
        // Nulled so the next createFrame adds the new bitmap instead of resizing the old picture.
        frameRef = null;
    }

    private void recycleBorder() {
        if ( frameBitmap != null ) {
            frameBitmap.recycle();
            frameBitmap = null;
            frameRef = null;
        }
    }

    private void releaseFrame() {
        if(!started) return;
        if (suspended)
            return;

        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr == null)
            return;
        // started and frameRef are cleared only on a successful removal, so a failed one is
        // retried on the next call.
        if (mgr.removePicture(sessionId, 2)) {
            frameRef = null;
            started = false;
        }
    }

    private void createFrame() {
        if (null == frameBitmap)
            return;
        if (suspended)
            return;
        if (null == frameBitmap && frameRef == null)
            return;

        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (null == mgr)
            return;
        int width, height;
        if (frameRef != null) {
            width = frameRef.width;
            height = frameRef.height;
        } else {
            width = frameBitmap.getWidth();
            height = frameBitmap.getHeight();
        }
        // First add: any earlier picture in slot 2 is removed first. A zero id means the add
        // failed, so frameRef stays null and the next call adds again.
        if ( frameRef == null ) {
            mgr.removePicture(sessionId, 2);
            long renderId = mgr.addPicture(sessionId, 2, frameBitmap, 255, 0, 0, 0, width, height);
            if ( renderId != 0) {
                frameRef = new ShareStateCallback.Size(renderId, frameBitmap.getWidth(), frameBitmap.getHeight());
            }
        } else {
            // An existing picture is only resized to the size it was first added with.
            mgr.movePicture(sessionId, 2, 0, 0, width, height);
        }
        // Set even when the add failed, so onRefresh will not retry it until releaseFrame
        // succeeds.
        started = true;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public void setPosition(int x, int y) {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (null == mgr)
            return;
        mgr.setRendererPosition(sessionId, x, y);
    }

    public void setRegion(int x, int y, int w, int h) {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (null == mgr)
            return;
        mgr.setRendererRegion(sessionId, x, y, w, h);
    }

    public void setStreamId(long handleId) {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr == null)
            return;

        // A different nonzero handle first clears the old one, hiding it and releasing the frame;
        // the first handle or a repeat of the same handle skips that.
        if ( streamId != 0  && streamId != handleId) {
            this.clearHandle();
        }
        streamId = handleId;
        // While hidden, the handle is stored but shown only when onShow runs.
        if (!hidden)
            mgr.showShareContent(sessionId, streamId, true);
    }

    public void updateRect(ConfRect rect, int rotation, int positionInOrder) {
        if (rect == null)
            return;
        if (isSameRect(rect))
            return;
        // Computed before the fields are overwritten; the border is rebuilt only on a size change,
        // since the bitmap matches the renderer size.
        boolean sizeChange = (width != rect.width || height != rect.height);
        left = rect.left;
        top = rect.top;
        width = rect.width;
        height = rect.height;

        if (bordered && sizeChange) {
            recycleBorder();
            recreateBorder();
        }

        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr == null)
            return;
        mgr.updateRendererRect(sessionId, rect, rotation, positionInOrder);
        // Re-adds the rebuilt border, or resizes the existing picture when only the position
        // moved.
        if (started) {
            createFrame();
        }
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean isBordered() {
        return bordered;
    }

    @Override
    public void onShow() {
        // Acts only on a hidden-to-shown change; the flag flips even when no manager is present.
        if(hidden) {
            hidden = false;
            if(streamId != 0) {
                ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
                if (mgr == null)
                    return;
                mgr.showShareContent(sessionId, streamId, true);
            }
        }
    }

    @Override
    public long getHandle() {
        return streamId;
    }

    @Override
    public void onHide() {
        if (!hidden) {
            hidden = true;
            if(streamId != 0) {
                ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
                if (mgr == null)
                    return;
                mgr.showShareContent(sessionId, streamId, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Adds the border frame when it has not been added yet.
        if (isBordered() && !started) {
            this.createFrame();
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void clearHandle() {
        // Cleared before the manager check, so the handle is dropped even without a manager; the
        // hide call then carries the previous handle.
        long oldStreamId = streamId;
        streamId = 0;
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if(mgr == null)
            return;
        mgr.showShareContent(sessionId, oldStreamId, false);
        releaseFrame();
    }

    // recreates the border if needed and resumes frame updates
    public void attach2() {
        // The border bitmap is rebuilt only if missing, and before frame changes are allowed
        // again.
        if (isBordered()) {
            if (frameBitmap == null) {
                this.recreateBorder();
            }
        }
        suspended = false;
    }

    // releases this renderer from the share session and suspends frame updates
    @Override
    public void attach() {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr == null)
            return;
        mgr.releaseRenderer(this);
        // Without a manager this returns before suspending.
        suspended = true;
    }
}
