/*
 * Exercises the annotation manager singleton inside a meeting joined as conference 777. Before
 * each test, join enters the meeting and routes every tip into the tips list. tearDown zeroes the
 * session, resets the manager and leaves the meeting, so the shared instance's items and tool
 * carry nothing into the next test. The tests cover tool, colour, item and page calls forwarded to
 * the share session; removing and resetting items along with their temp images; the values
 * returned when no meeting exists; and copying images that need saving into a folder named for the
 * meeting.
 */
package com.belrozo.annotate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnotateManagerTest {

    /**
     * One instance is shared by every test, and its item list is static, which is why tearDown
     * must reset it.
     */
    private final AnnotateManager manager = AnnotateManager.getInstance();
    private final List<AnnotateAction.Tip> tips = new ArrayList<>();
    private ShareSessionMgr shareMgr;

    @Before
    public void join() {
        ConfMgr.getInstance().joinConference(777L, false, new CmmUser(1L, "Me", "me@school.example", 0));
        shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        // Keeps only the tip and drops its argument, so a test can compare the exact sequence of
        // tips raised.
        manager.setTipHandler((tip, arg) -> tips.add(tip));
    }

    @After
    public void tearDown() {
        // Zeroes the session id and size a test may have set before reset clears the rest.
        manager.initSession(0L, 0, 0);
        manager.reset();
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Adds a bare item straight to the static list, skipping the share session. The key serves as
     * both item id and file key. needsSave decides whether saveAnnotations copies the file at
     * path.
     */
    private AnnotateItem item(int key, String path, boolean needsSave) {
        AnnotateItem item = new AnnotateItem();
        item.itemId = key;
        item.fileKey = key;
        item.filePath = path;
        item.needsSave = needsSave;
        AnnotateManager.getItems().add(item);
        return item;
    }

    // The state and the forwarding to the share session.
    @Test
    public void toolsColorsAndItemsGoToTheShareSession() {
        manager.initSession(5L, 800, 600);
        assertEquals(5L, ConfMgr.getInstance().getZoomAnnotate().getSessionId());

        manager.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_HIGHLIGHTER);
        assertEquals(AnnotateToolType.ANNO_TOOL_TYPE_HIGHLIGHTER, manager.getCurrentTool());
        // Twelve is the width the manager reports for the highlighter once it is the current tool.
        assertEquals(12, manager.getToolWidth(AnnotateToolType.ANNO_TOOL_TYPE_HIGHLIGHTER));

        // Colours cross as BGR and come back as opaque RGB.
        manager.setPenColor(0x80112233);
        // The 0x80 alpha is not kept: both getters read back alpha 0xFF with the same red, green
        // and blue bytes.
        assertEquals(0xFF112233, manager.getToolColor(AnnotateToolType.ANNO_TOOL_TYPE_PEN));
        assertEquals(0xFF112233, manager.getCurrentToolColor());
        assertArrayEquals(new int[] {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK}, manager.loadColors());
        assertEquals(Color.BLUE, manager.getColorAt(3));
        // Index 9 lies past the five palette entries and still gives red. Plain modulo would give
        // 9 mod 5 = 4, which is black.
        assertEquals(Color.RED, manager.getColorAt(9));

        // Items added to the share session under session 5 show up in the manager's count, and the
        // newest one becomes current.
        AnnotateItem first = shareMgr.addItem(5L, "a");
        AnnotateItem second = shareMgr.addItem(5L, "b");
        assertEquals(2, manager.getItemCount());
        assertEquals(second.itemId, manager.getCurrentItem().itemId);
        // The flag equals the ordinal of the highlighter, the tool that was current when the item
        // was added.
        assertEquals(AnnotateToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal(), manager.getShapeFlag(first.itemId));
        manager.undo();
        assertEquals(first.itemId, manager.getCurrentItem().itemId);
        manager.redo();
        assertEquals(2, manager.getItemCount());
        // Page 1 has none of page 0's items, yet its layer reports visible. Back on page 0,
        // clearPage leaves no items and no current item.
        manager.setCurrentPage(1);
        assertEquals(0, manager.getItemCount());
        assertTrue(manager.isLayerVisible(1));
        manager.setCurrentPage(0);
        manager.clearPage();
        assertEquals(0, manager.getItemCount());
        assertNull(manager.getCurrentItem());
    }

    @Test
    public void removingAnItemDeletesItsImageAndDropsIt() throws Exception {
        AnnotateItem drawn = shareMgr.addItem(0L, "stroke");
        item(drawn.itemId, null, false);
        // The image is written where the manager's own name for this item id points, which is
        // where removeItem will look for it.
        File image = new File(manager.getTempDir(), manager.getImageFileName(drawn.itemId));
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1});

        // Removal has to delete the file and drop the entry from both the static list and the
        // session count.
        manager.removeItem(drawn.itemId);
        assertFalse(image.exists());
        assertTrue(AnnotateManager.getItems().isEmpty());
        assertEquals(0, manager.getItemCount());

        // reset drops the items and the temp folder, and tells the engine.
        item(99, null, false);
        // The pen is chosen first so the check below shows that reset returns the tool to NONE.
        manager.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_PEN);
        manager.reset();
        assertTrue(AnnotateManager.getItems().isEmpty());
        assertFalse(new File(manager.getTempDir()).exists());
        assertEquals(AnnotateToolType.ANNO_TOOL_TYPE_NONE, manager.getCurrentTool());
    }

    @Test
    public void withoutAMeetingTheCallsAreSkipped() {
        // Leaving first makes every call below run without a meeting. The setter then has no
        // effect, and the getters give zero, false or null.
        ConfMgr.getInstance().leaveConference();
        manager.setCurrentTool(AnnotateToolType.ANNO_TOOL_TYPE_PEN);
        assertEquals(AnnotateToolType.ANNO_TOOL_TYPE_NONE, manager.getCurrentTool());
        assertEquals(0, manager.getItemCount());
        assertEquals(0, manager.getToolColor(AnnotateToolType.ANNO_TOOL_TYPE_PEN));
        assertFalse(manager.isSaved());
        assertNull(manager.getCurrentItem());
        assertNull(manager.loadColors());
    }

    @Test
    public void savingCopiesTheImagesThatNeedItAndShowsTheTip() throws Exception {
        // Both items point at one real file holding the bytes of "png", so the copy can be
        // compared by content.
        File source = File.createTempFile("anno", ".png");
        Files.write(source.toPath(), "png".getBytes(StandardCharsets.UTF_8));
        item(7, source.getPath(), true);
        item(8, source.getPath(), false);

        // Only item 7 is flagged needsSave, so only it is copied, into a path containing the
        // meeting id. One save tip is raised for the whole save.
        manager.saveAnnotations();
        File saved = new File(manager.getSaveFilePath(7));
        assertTrue(saved.getPath().contains("DCIM/zoom/777/"));
        assertEquals("png", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(manager.getSaveFilePath(8)).exists());
        assertEquals(List.of(AnnotateAction.Tip.ANNO_SAVE_TIP), tips);
    }

    @Test
    public void aSaveThatCopiesNothingShowsNoTip() {
        // The path lies in the temp dir, but no file is written there, so nothing can be copied
        // and no tip is raised.
        item(9, new File(manager.getTempDir(), "missing.png").getPath(), true);
        manager.saveAnnotations();
        assertFalse(new File(manager.getSaveFilePath(9)).exists());
        assertTrue(tips.isEmpty());
    }
}
