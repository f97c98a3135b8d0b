/*
 * Singleton that forwards annotation actions for the current share session to the share manager
 * and keeps the image files behind each annotation item. Most methods fetch the share manager and
 * quietly return a default when it is null; none of them throw for that case. Items live in a
 * static list that removeItem, saveAnnotations, clearSavedFlags and reset each work on. Images sit
 * in a temp directory and are copied to a folder under external DCIM named after the recording
 * path. initSession sets the session id that later calls pass to the share manager.
 */
package com.belrozo.annotate;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;

import com.belrozo.cmmlib.CmmStoragePaths;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.share.ShareTipListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.FileUtils;
import us.zoom.androidlib.util.UiUtil;

public class AnnotateManager {

    /**
     * Session id sent with every share manager call; it stays 0 until initSession stores one.
     */
    private long sessionId = 0;
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Static, so every instance sees the same list, and each constructor call replaces it with a
     * new empty list.
     */
    public static List<AnnotateItem> items;
    private List<PointF> points;
    /**
     * Filled by loadColors and reused by getColorAt after that; reset does not clear it.
     */
    private int[] colorCache = null;
    private ShareTipListener tipHandler;
    /**
     * Cached folder name ending in a separator; while it is empty, resolveFolderName tries again
     * on each call.
     */
    private String folderName = "";
    private boolean active;
    private boolean locked;

    private boolean autoDetect = false;

    private AnnotateToolType currentTool = AnnotateToolType.ANNO_TOOL_TYPE_NONE;

    private static AnnotateManager sharedInstance;

    public AnnotateManager() {
        items = new ArrayList<>();
        points = new ArrayList<>();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterward.
     */
    public static AnnotateManager getInstance() {
        if (AnnotateManager.sharedInstance == null)
            AnnotateManager.sharedInstance = new AnnotateManager();
        return AnnotateManager.sharedInstance;
    }

    public static List<AnnotateItem> getItems() {
        return items;
    }

    /**
     * Takes the last segment of the recording path, so "/sdcard/rec/meeting1" gives "meeting1/".
     * When there is no record manager or no path, it returns the empty name, and the save
     * directory is then DCIM/zoom/ itself.
     */
    private String resolveFolderName() {
        if (this.folderName.isEmpty()) {

            RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
            if (recordMgr == null) {
                return folderName;
            }
            final String folder = recordMgr.getRecordingPath();
            if (folder == null){
                return folderName;
            }
            folderName = folder.substring(folder.lastIndexOf("/") + 1) + File.separator;
        }

        return folderName;
    }

    private String getSaveDir() {
        String path = this.resolveFolderName();
        // Ends in a separator once the folder is resolved, which lets getSaveFilePath append a
        // file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "zoom" + File.separator + path;
    }

    /**
     * Tells the annotate component the current locked, active and session values. It does nothing
     * when that component is absent.
     */
    private void notifyAnnotateChanged() {
        ZoomAnnotate zoomAnno = ConfMgr.getInstance().getZoomAnnotate();
        if (zoomAnno != null) {
            zoomAnno.onAnnotateStateChanged(locked, active, sessionId);
        }
    }

    /**
     * The notification goes out even when there are no items, and it is sent before the temp files
     * are removed. Only the local tool field is reset; the share manager is not told.
     */
    public void reset() {
        this.points.clear();
        this.locked = false;
        this.currentTool = AnnotateToolType.ANNO_TOOL_TYPE_NONE;

        this.notifyAnnotateChanged();

        if (items.isEmpty()) return;

        final String tempDir = this.getTempDir();
        deleteDirectory(new File(tempDir));
        items.clear();
    }

    public boolean isLayerVisible(int index) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return false;
        }
        return shareMgr.isLayerVisible(sessionId, index);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return this.active;
    }

    public void initSession(long sessionId, int pageWidth, int pageHeight) {
        // While locked, the given id is dropped and 0 is stored instead, so initSession(42, w, h)
        // keeps sessionId at 0.
        this.sessionId = locked ? 0 : sessionId;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;

        this.notifyAnnotateChanged();
    }

    public void setTipHandler(ShareTipListener handler) {
        this.tipHandler = handler;
    }

    public AnnotateToolType getCurrentTool() {
        return currentTool;
    }

    public void setCurrentTool(AnnotateToolType tool) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        // The enum ordinal is sent, so reordering AnnotateToolType changes the value the share
        // manager receives. The local field changes only when a share manager exists.
        shareMgr.setCurrentTool(this.sessionId, tool.ordinal());
        currentTool = tool;
    }

    public void setPaused(boolean paused) {

    }

    public void setStrokeColor(long color) {
        // Runs before the share manager check, so it happens even when the color cannot be set.
        this.removeCurrentItem();

        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        shareMgr.setStrokeColor(this.sessionId, color);
    }

    public void setPenColor(int color) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        // the native side expects red in the low byte
        int rgba = Color.argb(255, Color.blue(color), Color.green(color), Color.red(color));
        shareMgr.setPenColor(this.sessionId, rgba);
    }

    public void removeCurrentItem() {
        AnnotateItem item = this.getCurrentItem();
        if (item != null) {
            getShapeFlag(item.itemId);
        }
    }

    /**
     * Item 12 maps to "12.png".
     */
    public String getImageFileName(int itemId) {
        return String.valueOf(itemId) + ".png";
    }

    public String getImagePath(int itemId) {
        String fileName = getImageFileName(itemId);
        String tempDir = this.getTempDir();
        return tempDir + File.separator + fileName;
    }

    /**
     * Returns true only when the file existed before deletion. A missing file or an exception
     * gives false.
     */
    private boolean deleteImageFile(int itemId) {
        String tempDir = this.getTempDir();
        String fileName = this.getImageFileName(itemId);
        try {
            File file = new File(tempDir + fileName);
            if (file.exists()) {
                file.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each step gates the next: the share manager removal, then deleting the image file, then
     * dropping the first list entry whose fileKey equals the id. Returning right after the remove
     * keeps the loop from indexing into the shortened list.
     */
    public void removeItem(int itemId) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        boolean ok = shareMgr.removeItem(this.sessionId, (long) itemId);
        if (!ok) return;
        if (!this.deleteImageFile(itemId)) return;

        for (int i = 0; i < items.size(); ++i) {
            AnnotateItem item = items.get(i);
            if (itemId == item.fileKey) {
                items.remove(item);
                return;
            }
        }
    }

    public String getTempDir() {
        // Ends in a separator, so a file name can be appended to it directly.
        return CmmStoragePaths.getDataPath(true, true) + File.separator + "temp" + File.separator;
    }

    /**
     * Deletes the tree depth first. Files go first and the media scanner is told about each one so
     * the gallery drops it. Subdirectories are handled by recursion, and the directory itself
     * comes last because File.delete fails on a non-empty directory.
     */
    public void deleteDirectory(File path) {
        if (path == null || !path.exists()) {
            return;
        }

        if (!path.isDirectory()) {
            return;
        }

        File[] files = path.listFiles();
        if (null == files) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                file.delete();
                UiUtil.notifyMediaScanner(ConfMgr.getAppContext(), file);
            } else if (file.isDirectory()) {
                deleteDirectory(file);
            }
        }

        path.delete();
    }

    /**
     * Copies each item marked needsSave from its filePath to the save folder as fileKey.png, then
     * tells the media scanner. One tip is shown if at least one copy worked. setTipHandler must
     * have been called before such a save. The flags are not cleared here; clearSavedFlags does
     * that.
     */
    public void saveAnnotations() {
        String saveDir = this.getSaveDir();

        try {
            File dirFile = new File(saveDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int nSaved = 0;
        File file;
        for (int i = 0; i < items.size(); ++i) {
            AnnotateItem item = items.get(i);
            String path = this.getSaveFilePath(item.fileKey);
            if (item.needsSave && FileUtils.copyFile(item.filePath, path)) {
                ++nSaved;
                file = new File(path);
                UiUtil.notifyMediaScanner(ConfMgr.getAppContext(), file);
            }
        }

        if (nSaved > 0) {
            this.tipHandler.showTip(AnnotateAction.Tip.ANNO_SAVE_TIP, 0);
        }
    }

    public void undo() {
        // The current item is handled before the undo reaches the share manager, even when no
        // manager exists.
        this.removeCurrentItem();
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        shareMgr.undo(this.sessionId);
    }

    public void redo() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        shareMgr.redo(this.sessionId);
    }

    public void clearPage() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        shareMgr.clearPage(this.sessionId);
    }

    public AnnotateItem getCurrentItem() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return null;
        }
        return shareMgr.getCurrentItem(this.sessionId);
    }

    public void setCurrentPage(int pageNum) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        shareMgr.setCurrentPage(this.sessionId, pageNum);
    }

    public boolean isSaved() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return false;
        }
        return shareMgr.isSaved(this.sessionId);
    }

    /**
     * The argument is used as an item id for the file name, and saveAnnotations passes fileKey
     * here.
     */
    public String getSaveFilePath(int index) {
        final String fileName = this.getImageFileName(index);
        final String saveDir = this.getSaveDir();
        return saveDir + fileName;
    }

    public void clearSavedFlags() {
        for (int i = 0; i < items.size(); ++i) {
            AnnotateItem item = items.get(i);
            item.needsSave = false;
        }
    }

    public void setAutoDetect(boolean autoDetect) {
        this.autoDetect = autoDetect;
    }

    public void addPoint(float x, float y) {
        // Coordinates are cut to whole numbers before storing, so (3.7, -1.2) is stored as (3,
        // -1). reset clears the list.
        PointF point = new PointF((int) x, (int) y);
        this.points.add(point);
    }

    public boolean isAutoDetect() {
        return this.autoDetect;
    }

    public void setShowHint(boolean showHint) {

    }

    public int getItemCount() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return 0;
        }
        return shareMgr.getItemCount(this.sessionId);
    }

    /**
     * Loads the colors on the first use. An index past the end falls back to the first color, so
     * index 7 with five colors returns colors[0]. When no colors can be loaded the result is 0.
     */
    public int getColorAt(int index) {
        final int[] colors = colorCache != null ? colorCache : loadColors();
        if (colors == null) {
            return 0;
        }

        if (index < colors.length) {
            return colors[index];
        }

        return colors[0];
    }

    public int getToolColor(AnnotateToolType toolType) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return 0;
        }
        // With bgr 0x00FF8040, the low byte 0x40 becomes red, 0x80 green and 0xFF blue, giving
        // 0xFF4080FF.
        int bgr = shareMgr.getToolColor(this.sessionId, toolType.ordinal());
        int b = (int) (0xFF & bgr);
        int g = (int) (0xFF & (bgr >>= 8));
        int r = (int) (0xFF & (bgr >>= 8));
        // the low byte holds the red component
        return Color.rgb(b, g, r);
    }

    public int getCurrentToolColor() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return 0;
        }
        AnnotateToolType currentTool = getCurrentTool();
        // Decodes the current tool's color in the same byte order as getToolColor.
        int bgr = shareMgr.getToolColor(this.sessionId, currentTool.ordinal());
        int b = (int) (0xFF & bgr);
        int g = (int) (0xFF & (bgr >>= 8));
        int r = (int) (0xFF & (bgr >>= 8));
        return Color.rgb(b, g, r);
    }

    public int getToolWidth(AnnotateToolType toolType) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return 0;
        }
        return shareMgr.getToolWidth(this.sessionId, toolType.ordinal());
    }

    public int getShapeFlag(int index) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return 0;
        }
        return shareMgr.getShapeFlag(this.sessionId, index);
    }

    /**
     * Stores the result in colorCache as well as returning it. When there is no manager or no
     * color array it returns null and leaves the old cache as it was.
     */
    public int[] loadColors() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return null;
        }
        long[] bgrValues = shareMgr.getColors(this.sessionId);
        if (bgrValues == null) {
            return null;
        }

        colorCache = new int[bgrValues.length];
        for (int i = 0; i < bgrValues.length; ++i) {
            long bgr = bgrValues[i];
            int alpha = 0xFF;
            int b = (int) (bgr & 0xFF);
            int g = (int) ((bgr >>= 8) & 0xFF);
            int r = (int) ((bgr >>= 8) & 0xFF);
            // Alpha is forced to 255, and the low byte becomes the first color argument, as in
            // getToolColor.
            colorCache[i] = Color.argb(alpha, b, g, r);
        }

        return colorCache;
    }
}
