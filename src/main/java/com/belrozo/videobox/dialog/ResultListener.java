/*
 * Declares a single callback that receives a request code, a result code and a data Bundle.
 */
package com.belrozo.videobox.dialog;

import android.os.Bundle;

public interface ResultListener {

    /**
     * 结果回调
     */
    public void onResult(int requestCode, int resultCode, Bundle data);

}
