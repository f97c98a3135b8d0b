/*
 * Shows PhotoPreviewAdapter in a horizontal RecyclerView over three paths and checks how a
 * PhotoSelectListener shapes it. Paths the listener refuses get a cover and ignore taps; the
 * others can be tapped to become the selected photo, and the first photo starts selected. The
 * second test passes no listener and expects every photo to be open.
 */
package com.belrozo.videobox.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.R;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The strip of chosen photos, covered where they cannot be chosen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewAdapterTest {

    private final List<String> paths = List.of("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg");
    private RecyclerView strip;

    private void show(PhotoSelectListener listener) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new RecyclerView(activity);
        // A 900 by 200 layout is wide enough for all three items to get the view holders that
        // item() needs.
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new PhotoPreviewAdapter(Glide.with(activity), paths, listener));
        activity.setContentView(strip);
        layout();
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        strip.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 900, 200);
    }

    private View item(int position, int id) {
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void tapOnAChoosablePhotoSelectsItAndCoveredOnesStay() {
        List<String> clicks = new ArrayList<>();
        show(new PhotoSelectListener() {
            @Override
            public boolean canSelect(String path, int position) {
                // Refusing b.jpg leaves position 1 covered.
                return !path.endsWith("b.jpg");
            }

            @Override
            public void onPhotoClick(View view, String path, int position) {
                clicks.add(path);
            }
        });

        assertEquals(View.VISIBLE, item(1, R.id.cover).getVisibility());
        assertEquals(View.GONE, item(2, R.id.cover).getVisibility());
        assertTrue(item(0, R.id.iv_photo).isSelected());

        // The tap on the covered b.jpg never reaches onPhotoClick, so only c.jpg is recorded.
        // layout() afterwards rebinds the items so the selection change shows.
        item(1, R.id.iv_photo).performClick();
        item(2, R.id.iv_photo).performClick();
        layout();

        assertEquals(List.of("/sdcard/c.jpg"), clicks);
        assertTrue(item(2, R.id.iv_photo).isSelected());
        assertFalse(item(0, R.id.iv_photo).isSelected());
    }

    @Test
    public void withoutAListenerEveryPhotoCanBeChosen() {
        // A null listener must be tolerated: nothing is covered, and a tap still moves the
        // selection.
        show(null);

        for (int i = 0; i < paths.size(); i++) {
            assertEquals(View.GONE, item(i, R.id.cover).getVisibility());
        }
        item(1, R.id.iv_photo).performClick();
        layout();
        assertTrue(item(1, R.id.iv_photo).isSelected());
    }
}
