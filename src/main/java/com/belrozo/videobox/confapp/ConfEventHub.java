/*
 * Keeps one lazily created hub that registers itself with ConfUI and passes each conference status
 * change and user event on to every registered ConfEventListener. addListener first drops any
 * existing registration of the same object, so a listener is not added twice. The hub also keeps
 * three user-id lists. getActiveUserIds returns a copy of one of them, and clearAll empties all
 * three.
 */
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.confapp.qa.ZoomQAUI;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class ConfEventHub implements ConfUI.ConfUIListener, ZoomQAUI.ZoomQAUIListener {
   private static ConfEventHub instance;
   private static int refCount;
   private ArrayList<Long> activeUserIds = new ArrayList<>();
   private ArrayList<Long> pendingUserIds = new ArrayList<>();
   private ArrayList<Long> removedUserIds = new ArrayList<>();
   private ListenerList listeners = new ListenerList();

   private ConfEventHub() {
   }

   public static synchronized void releaseRef() {
      --refCount;
   }

   /**
    * Creates the hub and registers it with ConfUI only on the first call, so later calls never add
    * a second ConfUI listener. The method is synchronized so that two threads cannot both create
    * an instance.
    */
   public static synchronized ConfEventHub getInstance() {
      if (instance == null) {
         instance = new ConfEventHub();
         ConfUI.getInstance().addListener(instance);
      }

      return instance;
   }

   public static synchronized void acquireRef() {
      ++refCount;
   }

   /**
    * Returns a new list, so callers can change it without affecting the hub's own list.
    */
   public List<Long> getActiveUserIds() {
      ArrayList<Long> result = new ArrayList<>();
      result.addAll(this.activeUserIds);
      return result;
   }

   /**
    * Relays the event to a snapshot array taken from getAll. The hub always reports true to
    * ConfUI, whatever each listener returns.
    */
   @Override
   public boolean onConfStatusChanged(int state, long data) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         for (IListener listener : all) {
            ((ConfEventListener)listener).onConfStatusChanged(state, data);
         }

      }
      return true;
   }

   /**
    * Compares by reference. An object that is already registered is removed and then added again,
    * so it ends up registered once. A null listener is ignored.
    */
   public void addListener(ConfEventHub.ConfEventListener listener) {
      if (listener != null) {
         IListener[] all = this.listeners.getAll();

         for(int i = 0; i < all.length; ++i) {
            if (all[i] == listener) {
               this.removeListener((ConfEventListener)all[i]);
            }
         }

         this.listeners.add(listener);
      }
   }

   public void clearAll() {
      this.activeUserIds.clear();
      this.pendingUserIds.clear();
      this.removedUserIds.clear();
   }

   public void removeListener(ConfEventHub.ConfEventListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public boolean onUserEvent(int event, long value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         for (IListener listener : all) {
            ((ConfEventListener)listener).onUserEvent(event, value);
         }
      }

      return true;
   }

   public interface ConfEventListener extends ConfUI.ConfUIListener, ZoomQAUI.ZoomQAUIListener {
   }

   /**
    * Base class for listeners that handle only some callbacks. Each callback that is not
    * overridden returns false.
    */
   public abstract static class ConfEventAdapter implements ConfEventHub.ConfEventListener {
      @Override
      public boolean onConfStatusChanged(int state, long data) {
         return false;
      }

      @Override
      public boolean onUserEvent(int event, long value) {
         return false;
      }
   }
}
