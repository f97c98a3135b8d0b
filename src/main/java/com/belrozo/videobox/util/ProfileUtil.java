/*
 * Answers meeting-scheduling questions from the signed-in user's profile, a MeetingItem and stored
 * preferences. Most setting checks follow one rule: a setting locked in the profile takes the
 * profile's value; otherwise the meeting item decides, or the config preference under a
 * schedule_opt key, which defaults to the profile's value. getDisplayName turns an email into a
 * readable name, and the two has*Changed methods compare lists position by position.
 */
package com.belrozo.videobox.util;

import app.ui.drawable.R;
import android.content.Context;

import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.MeetingItem;

import java.util.List;

import us.zoom.androidlib.util.StringUtil;

public class ProfileUtil
{
  /**
   * An empty email gives the zm_lbl_everyone_101105 string; a case-insensitive match with the
   * signed-in profile's email gives zm_lbl_content_me; otherwise the first participant with a
   * matching email gets a first and last name formatted for the display-name locale, and no match
   * falls back to the everyone string.
   */
  public static String getDisplayName(Context context, String paramString)
  {
    if (StringUtil.isEmptyOrNull(paramString))
      return context.getString(R.string.zm_lbl_everyone_101105);
    if (PTApp.getInstance().isSignedIn())
    {
      PTUserProfile localPTUserProfile = PTApp.getInstance().getCurrentUserProfile();
      if ((localPTUserProfile != null) && (paramString.equalsIgnoreCase(localPTUserProfile.getEmail())))
        return context.getString(R.string.zm_lbl_content_me);
    }
    PTApp localPTApp = PTApp.getInstance();
    int i = localPTApp.getMeetingParticipantCount();
    for (int j = 0; j < i; j++)
    {
      MeetingParticipant localMeetingParticipant = localPTApp.getMeetingParticipantAt(j);
      if ((localMeetingParticipant != null) && (paramString.equalsIgnoreCase(localMeetingParticipant.getEmail())))
        return StringUtil.formatPersonName(localMeetingParticipant.getFirstName(), localMeetingParticipant.getLastName(), PTApp.getInstance().getDisplayNameLocale());
    }
    return context.getString(R.string.zm_lbl_everyone_101105);
  }

  /**
   * Null against non-null counts as changed and two nulls as unchanged; otherwise the lists differ
   * when their sizes differ or any position holds a different user ID, compared ignoring case, so
   * a reordering also counts as a change.
   */
  public static boolean hasParticipantListChanged(List<MeetingParticipant> paramList1, List<MeetingParticipant> paramList2)
  {
    if ((paramList1 != null) && (paramList2 == null))
      return true;
    if ((paramList1 == null) && (paramList2 != null))
      return true;
    if (paramList1 == null)
      return false;
    if (paramList1.size() != paramList2.size())
      return true;
    for (int i = 0; i < paramList1.size(); i++)
    {
      MeetingParticipant localMeetingParticipant1 = paramList1.get(i);
      MeetingParticipant localMeetingParticipant2 = paramList2.get(i);
      if (!localMeetingParticipant1.getUserId().equalsIgnoreCase(localMeetingParticipant2.getUserId()))
        return true;
    }
    return false;
  }

  /**
   * A locked profile value wins; otherwise the meeting item's attendee-video-off flag, inverted,
   * decides. The host-video and join-before-host checks below follow the same pattern.
   */
  public static boolean isAttendeeVideoOn(PTUserProfile paramPTUserProfile, MeetingItem paramMeetingItem)
  {
    if (paramPTUserProfile.isAttendeeVideoLocked())
      return paramPTUserProfile.isAttendeeVideoOn();
    return !paramMeetingItem.isAttendeeVideoOff();
  }

  public static boolean isHostVideoOn(PTUserProfile paramPTUserProfile, MeetingItem paramMeetingItem)
  {
    if (paramPTUserProfile.isHostVideoLocked())
      return paramPTUserProfile.isHostVideoOn();
    return !paramMeetingItem.isHostVideoOff();
  }

  public static boolean isJoinBeforeHost(PTUserProfile paramPTUserProfile, MeetingItem paramMeetingItem)
  {
    if (paramPTUserProfile.isJbhLocked())
      return paramPTUserProfile.isJbhEnabled();
    return paramMeetingItem.canJoinBeforeHost();
  }

  /**
   * A null profile gives false; when unlocked, the stored schedule_opt.attendee_video_on
   * preference decides, defaulting to the profile value. isHostVideoOnDefault,
   * isJoinBeforeHostEnabled and isWaitingRoomEnabled repeat this with their own keys.
   */
  public static boolean isVideoOnForAttendee(PTUserProfile paramPTUserProfile)
  {
    if (paramPTUserProfile == null)
      return false;
    if (paramPTUserProfile.isAttendeeVideoLocked())
      return paramPTUserProfile.isAttendeeVideoOn();
    return Prefs.getBoolean2("schedule_opt.attendee_video_on", paramPTUserProfile.isAttendeeVideoOn());
  }

  /**
   * Same null rules as hasParticipantListChanged, with each position compared through
   * StringUtil.isSameString.
   */
  public static boolean hasStringListChanged(List<String> paramList1, List<String> paramList2)
  {
    if ((paramList1 != null) && (paramList2 == null))
      return true;
    if ((paramList1 == null) && (paramList2 != null))
      return true;
    if ((paramList1 == null) && (paramList2 == null))
      return false;
    if (paramList1.size() != paramList2.size())
      return true;
    for (int i = 0; i < paramList1.size(); i++)
    {
      if (!StringUtil.isSameString(paramList1.get(i), paramList2.get(i)))
        return true;
    }
    return false;
  }

  public static boolean isHostVideoOnDefault(PTUserProfile paramPTUserProfile)
  {
    if (paramPTUserProfile == null)
      return false;
    if (paramPTUserProfile.isHostVideoLocked())
      return paramPTUserProfile.isHostVideoOn();
    return Prefs.getBoolean2("schedule_opt.host_video_on", paramPTUserProfile.isHostVideoOn());
  }

  public static boolean isJoinBeforeHostEnabled(PTUserProfile paramPTUserProfile)
  {
    if (paramPTUserProfile == null)
      return false;
    if (paramPTUserProfile.isJbhLocked())
      return paramPTUserProfile.isJbhEnabled();
    return Prefs.getBoolean2("schedule_opt.jbh", paramPTUserProfile.isJbhEnabled());
  }

  /**
   * No lock check here: the stored preference decides, defaulting to the profile's default-PMI
   * flag.
   */
  public static boolean isUsePmiEnabled(PTUserProfile paramPTUserProfile)
  {
    if (paramPTUserProfile == null)
      return false;
    return Prefs.getBoolean2("schedule_opt.use_pmi", paramPTUserProfile.isDefaultUsePmi());
  }

  /**
   * Reverse priority: an explicit setting on the meeting item wins over the profile, and no lock
   * is consulted.
   */
  public static boolean isWaitingRoom(PTUserProfile paramPTUserProfile, MeetingItem paramMeetingItem)
  {
    if (paramMeetingItem.isWaitingRoomSet())
      return paramMeetingItem.isWaitingRoomEnabled();
    return paramPTUserProfile.isWaitingRoomEnabled();
  }

  public static boolean isWaitingRoomEnabled(PTUserProfile paramPTUserProfile)
  {
    if (paramPTUserProfile == null)
      return false;
    if (paramPTUserProfile.isWaitingRoomLocked())
      return paramPTUserProfile.isWaitingRoomEnabled();
    return Prefs.getBoolean2("schedule_opt.enable_waiting_room", paramPTUserProfile.isWaitingRoomEnabled());
  }
}
