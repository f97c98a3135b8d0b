/*
 * Declares a class whose only member is a supported() query.
 */
package com.belrozo.videobox.confapp;

public class PlaceholderFlag {
   public boolean supported() {
      throw null;
   }
}
