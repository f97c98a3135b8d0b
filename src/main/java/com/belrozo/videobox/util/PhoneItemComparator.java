/*
 * Orders phone participant list items for display. applyPhoneItemStates must run first: it copies
 * the user, host flag, raise-hand time, hand-raised flag and audio info from the conference
 * singletons into each item's state, and compare reads only the items' states. Items without a
 * user go last; the rest rank by myself, host, co-host, raised hand (earlier raise first), video,
 * audio, presence of audio info, user type and avatar, and finally by screen name through a locale
 * collator.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.view.PhoneListItem;
import com.belrozo.videobox.view.PhoneListItemState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.util.CollectionUtil;

public class PhoneItemComparator implements Comparator<PhoneListItem> {
  /**
   * Built once per comparator with PRIMARY strength, so screen names that differ only in case or
   * accents compare as equal and yield 0.
   */
  Collator	collator;

  public static void applyPhoneItemStates(final ArrayList<PhoneListItem> items) {
    if (CollectionUtil.isEmpty(items))
      return;

    final ConfMgr confMgr = ConfMgr.getInstance();
    final CmmConfStatus confStatus = confMgr.getConfStatus();
    final ConfUI confUI = ConfUI.getInstance();

    for (final PhoneListItem item : items) {
      final PhoneListItemState state = item.getState();

      //update the states in item
      state.setUser(confMgr.getUserById(item.userId));
      // Without a conference status the host flag keeps whatever value the state already held.
      if (null != confStatus)
        state.setHost(confStatus.isHostUser(item.userId));
      state.setRaiseHandTime(confUI.getRaiseHandTime(item.userId));
      state.setHandRaised(confUI.isHandRaised(item.userId));
      state.setAudioInfo(item.audioInfo);
    }
  }

  public PhoneItemComparator(final Locale locale) {
    collator = Collator.getInstance(locale);

    collator.setStrength(Collator.PRIMARY);
  }

  @Override
  public int compare(final PhoneListItem item1, final PhoneListItem item2) {
    final PhoneListItemState stat1 = item1.getState();
    final PhoneListItemState stat2 = item2.getState();

    // Items with no resolved user sort after all others, and two such items count as equal, so
    // none of the later rules apply to them.
    if (stat1.getUser() == null && stat2.getUser() == null)
      return 0;

    if (null == stat1.getUser())
      return 1;

    if (null == stat2.getUser())
      return -1;
    //compare each state and return
    if (stat1.isMyself() && !stat2.isMyself()) {
      return -1;//stat1 goes to front
    } else if (!stat1.isMyself() && stat2.isMyself()) {
      return 1;
    } else if (stat1.isHost() && !stat2.isHost()) {
      return -1;//stat1 goes to front
    } else if (stat2.isHost() && !stat1.isHost()) {
      return 1;
    } else if (stat1.isCoHost() && !stat2.isCoHost()) {
      return -1;//stat1 goes to front
    } else if (stat2.isCoHost() && !stat1.isCoHost()) {
      return 1;
    } else if (stat1.isHandRaised() != stat2.isHandRaised()) {
      if (stat1.isHandRaised())
        return -1;
      else
        return 1;
    } else if (stat1.isHandRaised()) {
      // Both hands are raised here, so the earlier raise comes first; for example times 100 and
      // 250 give a difference of -150 and item1 goes first. Equal times fall through to the video
      // check.
      long timeDiff = stat1.getRaiseHandTime() - stat2.getRaiseHandTime();

      if (timeDiff > 0)
        return 1;
      else if (timeDiff < 0)
        return -1;
    }
    if (stat1.isVideoOn() && !stat2.isVideoOn()) {
      return -1;//stat1 goes to front
    } else if (stat2.isVideoOn() && !stat1.isVideoOn()) {
      return 1;
    } else if (stat1.isAudioOn() && !stat2.isAudioOn()) {
      return -1;//stat1 goes to front
    } else if (stat2.isAudioOn() && !stat1.isAudioOn()) {
      return 1;
    } else {
      // Once video and audio tie, items without audio info go after those that have it.
      if (stat1.getAudioInfo() == null && stat2.getAudioInfo() == null) {
        return 0;
      }
      if (stat1.getAudioInfo() == null) {
        return 1;
      }
      if (stat2.getAudioInfo() == null) {
        return -1;
      }
      // A user type of 2 sorts after any other type, ahead of the avatar and name checks.
      if (stat1.getUserType() != 2L && stat2.getUserType() == 2L)
        return -1;
      else if (stat1.getUserType() == 2L && stat2.getUserType() != 2L)
        return 1;
      else if (!stat1.hasNoAvatar() && stat2.hasNoAvatar())
        return -1;//avatar first
      else if (stat1.hasNoAvatar() && !stat2.hasNoAvatar())
        return 1;

      return collator.compare(stat1.getScreenName(), stat2.getScreenName());
    }
  }
}
