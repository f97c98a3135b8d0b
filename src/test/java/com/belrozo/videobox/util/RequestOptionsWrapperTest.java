/*
 * Checks that RequestOptionsWrapper.applyOptions throws NullPointerException on a freshly built
 * wrapper, both for a real centre-crop option set and for a null argument.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertThrows;

import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestOptionsWrapperTest {

    @Test
    public void applyOptionsIsNotSupported() {
        final RequestOptionsWrapper wrapper = new RequestOptionsWrapper();
        assertThrows(NullPointerException.class, () -> wrapper.applyOptions(new RequestOptions().centerCrop()));
        assertThrows(NullPointerException.class, () -> wrapper.applyOptions(null));
    }
}
