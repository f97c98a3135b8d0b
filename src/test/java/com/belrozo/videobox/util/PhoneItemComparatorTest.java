/*
 * Builds a conference in ConfMgr, wraps its users in PhoneListItem rows, and checks the order
 * PhoneItemComparator gives. Each sort first runs applyPhoneItemStates over the rows, then sorts
 * the list in place. tearDown leaves the conference so the next test starts with none.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.PhoneListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The participant list puts myself, the host, cohosts and raised hands first.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneItemComparatorTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    private static List<Long> sortedIds(List<PhoneListItem> items) {
        // The copy holds the same item objects, so state applied through it is seen by the sort;
        // the items list itself is reordered in place.
        PhoneItemComparator.applyPhoneItemStates(new ArrayList<>(items));
        Collections.sort(items, new PhoneItemComparator(Locale.US));
        List<Long> ids = new ArrayList<>();
        for (PhoneListItem item : items) {
            ids.add(item.userId);
        }
        return ids;
    }

    @Test
    public void myselfHostCohostAndRaisedHandsComeFirst() throws InterruptedException {
        ConfMgr mgr = ConfMgr.getInstance();
        mgr.joinConference(1L, false, new CmmUser(1, "Me", null, CmmUser.ROLE_HOST));
        mgr.onUserJoined(new CmmUser(2, "zed", null, 0));
        mgr.onUserJoined(new CmmUser(3, "Cohost", null, CmmUser.ROLE_COHOST));
        mgr.onUserJoined(new CmmUser(4, "Ann", null, 0));
        mgr.onUserJoined(new CmmUser(5, "Bob", null, 0));
        mgr.onUserJoined(new CmmUser(6, "Caller", null, CmmUser.ROLE_PHONE_ONLY));
        // The earlier hand sorts first.
        mgr.onUserHandChanged(5, true);
        // Sleeping a few milliseconds gives the two hands distinct raise times, so their order is
        // fixed.
        Thread.sleep(5);
        mgr.onUserHandChanged(2, true);

        List<PhoneListItem> items = new ArrayList<>();
        // Rows are added in reverse id order, so the asserted order cannot come from insertion
        // order.
        for (long id = 6; id >= 1; id--) {
            items.add(new PhoneListItem(mgr.getUserById(id)));
        }

        // Me (also host), cohost, hands by time, then audio on (the phone caller), then by name.
        assertEquals(List.of(1L, 3L, 5L, 2L, 6L, 4L), sortedIds(items));
    }

    @Test
    public void namesCompareWithoutCaseAndItemsWithoutUserGoLast() {
        ConfMgr mgr = ConfMgr.getInstance();
        mgr.joinConference(1L, false, new CmmUser(1, "Host", null, CmmUser.ROLE_HOST));
        mgr.onUserJoined(new CmmUser(2, "bella", null, 0));
        mgr.onUserJoined(new CmmUser(3, "Adam", null, 0));
        mgr.onUserJoined(new CmmUser(4, "Gone", null, 0));
        List<PhoneListItem> items = new ArrayList<>();
        for (long id = 4; id >= 2; id--) {
            items.add(new PhoneListItem(mgr.getUserById(id)));
        }
        // Index 2 is bella here, since rows were added as 4, 3, 2.
        items.get(2).avatarPath = "/pictures/bella.png";
        mgr.handleUserCmd(30, 4);

        // bella has a picture, so she goes before Adam; the user who left goes last.
        assertEquals(List.of(2L, 3L, 4L), sortedIds(items));
        // The previous sort reordered items in place, so index 0 is now bella; without her picture
        // she falls back behind Adam by name.
        items.get(0).avatarPath = null;
        assertEquals(List.of(3L, 2L, 4L), sortedIds(items));
    }
}
