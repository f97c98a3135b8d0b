/*
 * Orders BuddyItemView rows by screen name with a locale-aware Collator set to strength 0, falling
 * back to the email when the screen name is empty or null, and to an empty string when the email
 * is null too.
 */
package com.belrozo.videobox.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import com.belrozo.videobox.view.BuddyItemView;
import us.zoom.androidlib.util.StringUtil;

public class NameComparator
  implements Comparator<BuddyItemView>
{
  private Collator collator;

  public NameComparator(Locale paramLocale)
  {
    this.collator = Collator.getInstance(paramLocale);
    this.collator.setStrength(0);
  }

  /**
   * Example: a row with no screen name and a null email sorts as an empty string against the other
   * row's name.
   */
  public int compare(BuddyItemView paramBuddyItemView1, BuddyItemView paramBuddyItemView2)
  {
    String str1 = paramBuddyItemView1.getScreenName();
    String str2 = paramBuddyItemView2.getScreenName();
    if (StringUtil.isEmptyOrNull(str1))
    {
      str1 = paramBuddyItemView1.getEmail();
      if (str1 == null)
        str1 = "";
    }
    if (StringUtil.isEmptyOrNull(str2))
    {
      str2 = paramBuddyItemView2.getEmail();
      if (str2 == null)
        str2 = "";
    }
    return this.collator.compare(str1, str2);
  }
}
