/*
 * Static helpers over Android SharedPreferences. Most methods use the file named config; the
 * *FromFile and *ToFile methods take a file name, and the say-hi pair uses a file whose name
 * carries the user's own JID. appContext is shared by every call and must be set through
 * setContext first, because each method dereferences it. Reads open files with mode 4 and writes
 * with mode 0, and every write finishes with a synchronous commit.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.util.StringUtil;

public class Prefs
{
  private static Context appContext;

  /**
   * A null or empty key returns false without reading the file; getBoolean2, getIntFromFile and
   * getSayHiBoolean follow the same pattern and return their default.
   */
  public static boolean contains2(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0))
      return false;
    return appContext.getSharedPreferences("config", 4).contains(paramString);
  }

  /**
   * Example: say_hi becomes say_hi_ followed by the own JID; with no messenger or no own buddy the
   * name comes back unchanged, so the data then goes into the plain say_hi file.
   */
  public static String appendBuddySuffix(String paramString)
  {
    ZoomMessenger localZoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (localZoomMessenger == null)
      return paramString;
    ZoomBuddy localZoomBuddy = localZoomMessenger.getMyself();
    if (localZoomBuddy == null)
      return paramString;
    return paramString + "_" + localZoomBuddy.getJid();
  }

  public static boolean getBoolean2(String paramString, boolean paramBoolean)
  {
    if ((paramString == null) || (paramString.length() == 0))
      return paramBoolean;
    return appContext.getSharedPreferences("config", 4).getBoolean(paramString, paramBoolean);
  }

  public static boolean getBooleanFromFile(String paramString1, String paramString2, boolean paramBoolean)
  {
    if ((paramString2 == null) || (paramString2.length() == 0))
      return paramBoolean;
    return appContext.getSharedPreferences(paramString1, 4).getBoolean(paramString2, paramBoolean);
  }

  /**
   * Unlike the other getters, neither this nor getLong2 checks the key before reading.
   */
  public static int getInt2(String paramString, int paramInt)
  {
    return appContext.getSharedPreferences("config", 4).getInt(paramString, paramInt);
  }

  public static int getIntFromFile(String paramString1, String paramString2, int paramInt)
  {
    if ((paramString2 == null) || (paramString2.length() == 0))
      return paramInt;
    return appContext.getSharedPreferences(paramString1, 4).getInt(paramString2, paramInt);
  }

  public static long getLong2(String paramString, long paramLong)
  {
    return appContext.getSharedPreferences("config", 4).getLong(paramString, paramLong);
  }

  public static boolean getSayHiBoolean(String paramString, boolean paramBoolean)
  {
    if ((paramString == null) || (paramString.length() == 0))
      return paramBoolean;
    return appContext.getSharedPreferences(appendBuddySuffix("say_hi"), 4).getBoolean(paramString, paramBoolean);
  }

  /**
   * An empty or null key yields null, not the given default; getStringFromFile does the same.
   */
  public static String getString2(String paramString1, String paramString2)
  {
    if ((paramString1 == null) || (paramString1.length() == 0))
      return null;
    return appContext.getSharedPreferences("config", 4).getString(paramString1, paramString2);
  }

  public static String getStringFromFile(String paramString1, String paramString2, String paramString3)
  {
    if ((paramString2 == null) || (paramString2.length() == 0))
      return null;
    return appContext.getSharedPreferences(paramString1, 4).getString(paramString2, paramString3);
  }

  /**
   * Returns null for a null or empty set; each missing key maps to the shared default value.
   */
  public static HashMap<String, String> getStrings(Set<String> paramSet, String paramString)
  {
    if ((paramSet == null) || (paramSet.size() == 0))
      return null;
    SharedPreferences localSharedPreferences = appContext.getSharedPreferences("config", 4);
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    for (String str : paramSet)
    {
      localHashMap.put(str, localSharedPreferences.getString(str, paramString));
    }
    return localHashMap;
  }

  /**
   * Skips null or empty keys and applies all removals in one commit, returning its result; with no
   * keys at all it returns false without opening the file.
   */
  public static boolean removeAll(String... paramArrayOfString)
  {
    if ((paramArrayOfString == null) || (paramArrayOfString.length == 0))
      return false;
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    int i = paramArrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String str = paramArrayOfString[j];
      if (!StringUtil.isEmptyOrNull(str))
        localEditor.remove(str);
    }
    return localEditor.commit();
  }

  public static void putBoolean(String paramString, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    localEditor.commit();
  }

  public static void putBooleanToFile(String paramString1, String paramString2, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences(paramString1, 0).edit();
    localEditor.putBoolean(paramString2, paramBoolean);
    localEditor.commit();
  }

  public static void putInt(String paramString, int paramInt)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    localEditor.putInt(paramString, paramInt);
    localEditor.commit();
  }

  public static void putIntToFile(String paramString1, String paramString2, int paramInt)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences(paramString1, 0).edit();
    localEditor.putInt(paramString2, paramInt);
    localEditor.commit();
  }

  public static void putLong(String paramString, long paramLong)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    localEditor.putLong(paramString, paramLong);
    localEditor.commit();
  }

  public static void putSayHiBoolean(String paramString, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences(appendBuddySuffix("say_hi"), 0).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    localEditor.commit();
  }

  /**
   * A null value deletes the key instead of storing it; putStringToFile has no such branch.
   */
  public static void putString(String paramString1, String paramString2)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    if (paramString2 == null)
      localEditor.remove(paramString1);
    else
      localEditor.putString(paramString1, paramString2);
    localEditor.commit();
  }

  public static void putStringToFile(String paramString1, String paramString2, String paramString3)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences(paramString1, 0).edit();
    localEditor.putString(paramString2, paramString3);
    localEditor.commit();
  }

  /**
   * All entries are written through a single editor and one commit.
   */
  public static void putStrings(Map<String, String> paramMap)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    for (String str : paramMap.keySet())
    {
      localEditor.putString(str, paramMap.get(str));
    }
    localEditor.commit();
  }

  public static void remove(String paramString)
  {
    SharedPreferences.Editor localEditor = appContext.getSharedPreferences("config", 0).edit();
    localEditor.remove(paramString);
    localEditor.commit();
  }

  public static void setContext(Context paramContext)
  {
    appContext = paramContext;
  }
}
