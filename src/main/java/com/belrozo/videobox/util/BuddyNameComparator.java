/*
 * Orders buddy items for display through a chain of tie-breaks. When pinnedFirst is set, pinned
 * items go ahead of unpinned ones. When mutedLast is set, unmuted items go ahead of muted ones,
 * then active ahead of inactive, then zero-flag ahead of nonzero. Last comes a locale collator
 * over each item's display name. Each check returns as soon as it separates the two items, so the
 * names are compared only when every enabled check ties.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.view.BuddyItem2;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.util.StringUtil;

/**
 * 用户名字排序。
 */
public class BuddyNameComparator implements Comparator<BuddyItem2> {
    private Collator collator;
    private boolean pinnedFirst = false;
    private boolean mutedLast = false;

    public BuddyNameComparator(Locale locale, boolean pinnedFirst, boolean mutedLast) {
        collator = Collator.getInstance(locale);
        collator.setStrength(Collator.NO_DECOMPOSITION);
        this.pinnedFirst = pinnedFirst;
        this.mutedLast = mutedLast;
    }

    /**
     * 自定义比较
     */
    @Override
    public int compare(BuddyItem2 b1, BuddyItem2 b2) {
        if (b1 == b2) {
            return 0;
        }
        // 把置顶放在前面
        if (pinnedFirst) {
            // Only pinned against unpinned is decided here; e.g. pinnedOrder 3 against 0 gives -1,
            // but 3 against 1 falls through to the later checks.
            if (b1.pinnedOrder > 0 && b2.pinnedOrder == 0) {
                return -1;
            }
            if (b2.pinnedOrder > 0 && b1.pinnedOrder == 0) {
                return 1;
            }
        }

        if (mutedLast) {
            if (b1.muted && !b2.muted) {
                return 1;
            }
            if (!b1.muted && b2.muted) {
                return -1;
            }
            if (b1.inactive && !b2.inactive) {
                return 1;
            }
            if (b2.inactive && !b1.inactive) {
                return -1;
            }
            if (b1.flags != b2.flags) {
                int ret = compareFlags(b1.flags, b2.flags);
                if (ret != 0) {
                    return ret;
                }

            }
        }
        String name1 = displayName(b1);
        String name2 = displayName(b2);
        return collator.compare(name1, name2);
    }

    private int compareFlags(int f1, int f2) {
        // A zero flags value sorts before any nonzero one, and two different nonzero values tie;
        // e.g. 2 against 4 returns 0 and the caller falls back to the names.
        if (f1 == 0 && f2 != 0) {
            return -1;
        } else if (f2 == 0 && f1 != 0) {
            return 1;
        }
        return 0;
    }

    private String displayName(final BuddyItem2 item) {
        String name = item.name;
        // An empty or null name falls back to the email and then to an empty string, so the
        // collator never receives null.
        if (StringUtil.isEmptyOrNull(name)) {
            name = item.email;
            if (name == null) {
                name = "";
            }
        }
        return name;
    }
}
