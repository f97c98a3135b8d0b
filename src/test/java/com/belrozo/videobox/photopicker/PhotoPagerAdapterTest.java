/*
 * Writes three files into a temporary folder and has PhotoPagerAdapter build a page for each
 * inside a plain FrameLayout. The files are a real GIF, a .gif file whose bytes are not a GIF, and
 * a .jpg whose bytes are not an image. The test checks which of the two image views each page
 * shows, that a tap on a still image reaches the callback, and that destroying a page takes it out
 * of the container.
 */
package com.belrozo.videobox.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrozo.videobox.R;
import com.bumptech.glide.Glide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Full-screen photos; GIFs go to the GIF view when the checker lets them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerAdapterTest {

    /**
     * Gives each test its own folder, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 1x1 GIF. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    /**
     * Writes the bytes under the given name and returns the path that is handed to the adapter.
     */
    private String file(String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content);
        return file.getPath();
    }

    @Test
    public void pagesShowGifsStillImagesOrTheErrorImage() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> taps = new ArrayList<>();
        List<String> paths = List.of(file("a.gif", GIF), file("b.gif", "not a gif".getBytes(StandardCharsets.US_ASCII)),
                file("c.jpg", "jpeg".getBytes(StandardCharsets.US_ASCII)));
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(Glide.with(activity), paths, taps::add);
        FrameLayout container = new FrameLayout(activity);

        // Each instantiateItem call adds its page to the container, so three calls leave three
        // children.
        View gif = (View) adapter.instantiateItem(container, 0);
        View badGif = (View) adapter.instantiateItem(container, 1);
        View photo = (View) adapter.instantiateItem(container, 2);

        assertEquals(3, adapter.getCount());
        assertEquals(3, container.getChildCount());
        assertEquals(View.VISIBLE, gif.findViewById(R.id.viewGif).getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.viewImage).getVisibility());
        assertNotNull(((ImageView) gif.findViewById(R.id.viewGif)).getDrawable());
        // The .gif name alone is not enough: content that does not decode as a GIF falls back to
        // the still image view.
        assertEquals(View.GONE, badGif.findViewById(R.id.viewGif).getVisibility());
        assertEquals(View.VISIBLE, badGif.findViewById(R.id.viewImage).getVisibility());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.viewImage).getVisibility());

        photo.findViewById(R.id.viewImage).performClick();
        assertEquals(1, taps.size());

        // destroyItem takes the page view back out of the container.
        adapter.destroyItem(container, 2, photo);
        assertEquals(2, container.getChildCount());
    }
}
