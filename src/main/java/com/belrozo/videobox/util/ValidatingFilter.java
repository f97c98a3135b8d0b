/*
 * Passes a string through when StringUtil.isValid accepts it, otherwise returns null.
 */
package com.belrozo.videobox.util;

import us.zoom.androidlib.util.StringUtil;

public class ValidatingFilter implements StringTransformer {

    @Override
    public String transform(String str) {
        return StringUtil.isValid(str) ? str : null;
    }
}
