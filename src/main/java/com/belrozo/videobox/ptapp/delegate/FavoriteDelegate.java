/*
 * Looks up and loads favorites from a local FavoriteMgr when one was given, otherwise through
 * IPTService. Remote loading receives a serialized list as bytes and reads it with an
 * ObjectInputStream. That stream resolves only classes accepted by isFavoriteClass. Any failure
 * yields null or false instead of an exception.
 */
package com.belrozo.videobox.ptapp.delegate;

import android.os.RemoteException;

import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.FavoriteMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;

public class FavoriteDelegate
{
  private FavoriteMgr favoriteMgr;
  
  protected FavoriteDelegate() {}
  
  protected FavoriteDelegate(FavoriteMgr paramFavoriteMgr)
  {
    this.favoriteMgr = paramFavoriteMgr;
  }
  
  /**
   * Returns null when no service is bound or the remote call fails.
   */
  public String lookupFavorite(String paramString)
  {
    FavoriteMgr localFavoriteMgr = this.favoriteMgr;
    if (localFavoriteMgr != null) {
      return localFavoriteMgr.lookupFavorite(paramString);
    }
    IPTService localService = MeetingSession.getInstance().getPTService();
    if (localService == null) {
      return null;
    }
    try
    {
      return localService.lookupFavorite(paramString);
    }
    catch (RemoteException localRemoteException) {}
    return null;
  }
  
  /**
   * Appends to the caller's list rather than replacing it; returns false for null data or any
   * exception, including a rejected class or a payload that is not a List.
   */
  public boolean loadFavorites(String paramString, List<BuddyData> paramList)
  {
    FavoriteMgr localFavoriteMgr = this.favoriteMgr;
    if (localFavoriteMgr != null) {
      return localFavoriteMgr.loadFavorites(paramString, paramList);
    }
    IPTService localService = MeetingSession.getInstance().getPTService();
    if (localService == null) {
      return false;
    }
    try
    {
      byte[] arrayOfByte = localService.getFavoriteData(paramString);
      if (arrayOfByte == null) {
        return false;
      }
      // The remote side sends the favorites as a serialized list
      try (ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
           ObjectInputStream localObjectInputStream = new ObjectInputStream(localByteArrayInputStream)
           {
             @Override
             protected Class<?> resolveClass(ObjectStreamClass paramObjectStreamClass)
               throws IOException, ClassNotFoundException
             {
               // Rejecting here stops the stream before any object of the named class is built.
               if (!isFavoriteClass(paramObjectStreamClass.getName())) {
                 throw new InvalidClassException(paramObjectStreamClass.getName(), "Unexpected class in favorite data");
               }
               return super.resolveClass(paramObjectStreamClass);
             }
           })
      {
        paramList.addAll((List)localObjectInputStream.readObject());
        return true;
      }
    }
    catch (Exception localException) {}
    return false;
  }
  
  /**
   * Strips array markers, accepts primitive element codes, and unwraps the L...; form before
   * checking the prefix. Example: "[Ljava.lang.String;" becomes "java.lang.String" and passes, and
   * "[I" becomes "I" and passes by its length of 1.
   */
  private static boolean isFavoriteClass(String paramString)
  {
    String str = paramString;
    while (str.startsWith("[")) {
      str = str.substring(1);
    }
    if (str.length() == 1) {
      return true;
    }
    if ((str.startsWith("L")) && (str.endsWith(";"))) {
      str = str.substring(1, str.length() - 1);
    }
    String localPackage = BuddyData.class.getName();
    // Keeping the trailing dot means only classes directly in or below BuddyData's package match,
    // not a sibling package sharing the same leading text.
    localPackage = localPackage.substring(0, localPackage.lastIndexOf('.') + 1);
    return (str.startsWith("java.lang.")) || (str.startsWith("java.util.")) || (str.startsWith(localPackage));
  }
}
