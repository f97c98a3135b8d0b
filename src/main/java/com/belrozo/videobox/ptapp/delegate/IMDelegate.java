/*
 * Provides the IM delegate hooks called by DelegationManager and UIEventDispatcher; resetState
 * queries CallDispatcher and setEnabled has an empty body.
 */
package com.belrozo.videobox.ptapp.delegate;

import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.util.CallDispatcher;

public class IMDelegate
{
  protected IMDelegate() {}
  
  protected IMDelegate(IMHelper paramIMHelper) {}
  
  protected synchronized void resetState()
  {
    CallDispatcher.getInstance().isInLocalMeeting();
  }
  
  protected synchronized void setEnabled(boolean paramBoolean) {}
}
