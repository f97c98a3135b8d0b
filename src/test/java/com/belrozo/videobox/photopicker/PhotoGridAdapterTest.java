/*
 * Puts PhotoGridAdapter into a real three-column RecyclerView over four images and taps its tiles.
 * The tests check the optional camera tile, the selection marks, the limit, and the covers shown
 * on tiles that cannot be chosen. Every mark tap is followed by a fresh layout so the checks read
 * rebound views. The adapter's action callback is logged as path=count strings in actions.
 */
package com.belrozo.videobox.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.photopicker.model.BucketImage;
import com.belrozo.videobox.photopicker.model.ImageBucket;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The picker grid, its camera tile and its selection within the limit. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridAdapterTest {

    private final List<String> actions = new ArrayList<>();
    private RecyclerView grid;

    private PhotoGridAdapter show(int max, boolean camera) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BucketImage> images = new ArrayList<>();
        // Four images, p0 to p3; with the camera tile on, adapter position 1 shows p0.
        for (int i = 0; i < 4; i++) {
            images.add(new BucketImage(Uri.parse("content://media/images/" + i), "/sdcard/DCIM/p" + i + ".jpg"));
        }
        List<ImageBucket> buckets = new ArrayList<>();
        buckets.add(new ImageBucket(images));
        PhotoGridAdapter adapter = new PhotoGridAdapter(activity, Glide.with(activity), buckets, max);
        adapter.setShowCamera(camera);
        adapter.setActionListener((position, image, count) -> actions.add(image.getPath() + "=" + count));
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        layout();
        return adapter;
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        // An explicit 900 by 2000 layout gives every tile a view holder.
        // findViewHolderForAdapterPosition returns null for positions that were not laid out, and
        // tile() would then throw.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 2000);
    }

    private View tile(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tapMark(int position) {
        tile(position, R.id.v_selected).performClick();
        // Laying out again after the tap lets changed tiles rebind, so covers and marks reflect
        // the new selection.
        layout();
    }

    @Test
    public void cameraTileComesFirstAndMarksChooseUpToTheLimit() {
        PhotoGridAdapter adapter = show(2, true);
        List<View> cameraTaps = new ArrayList<>();
        adapter.setCameraClickListener(cameraTaps::add);

        // Four photos plus the camera tile.
        assertEquals(5, adapter.getItemCount());
        assertEquals(View.GONE, tile(0, R.id.v_selected).getVisibility());
        tile(0, R.id.iv_photo).performClick();
        assertEquals(1, cameraTaps.size());

        tapMark(1);
        tapMark(2);
        assertEquals(List.of("/sdcard/DCIM/p0.jpg", "/sdcard/DCIM/p1.jpg"), adapter.getSelectedPaths());
        // The count handed on is the count after the tap.
        assertEquals(List.of("/sdcard/DCIM/p0.jpg=1", "/sdcard/DCIM/p1.jpg=2"), actions);
        assertTrue(tile(1, R.id.v_selected).isSelected());
    }

    @Test
    public void fullGridCoversTheOtherTilesAndRefusesMore() {
        PhotoGridAdapter adapter = show(2, false);
        tapMark(0);
        tapMark(1);

        // With two of two chosen, the other tiles are covered and their marks stop taking clicks,
        // while chosen tiles stay uncovered.
        assertFalse(adapter.hasRoom());
        assertEquals(View.VISIBLE, tile(2, R.id.cover).getVisibility());
        assertFalse(tile(2, R.id.v_selected).isClickable());
        assertEquals(View.GONE, tile(0, R.id.cover).getVisibility());

        // A tap on a covered tile leaves the choice at two.
        tapMark(2);
        assertEquals(2, adapter.getSelectedPaths().size());

        // Unmarking p0 frees room, so the cover on tile 2 goes away.
        tapMark(0);
        assertEquals(List.of("/sdcard/DCIM/p1.jpg"), adapter.getSelectedPaths());
        assertEquals(View.GONE, tile(2, R.id.cover).getVisibility());
    }

    @Test
    public void limitOfOneReplacesTheChoice() {
        PhotoGridAdapter adapter = show(1, false);
        tapMark(0);
        // With a limit of one, the second tap moves the choice to p2, and unchosen tiles stay
        // uncovered, unlike in the full grid above.
        tapMark(2);

        assertEquals(List.of("/sdcard/DCIM/p2.jpg"), adapter.getSelectedPaths());
        assertFalse(tile(0, R.id.v_selected).isSelected());
        assertEquals(View.GONE, tile(3, R.id.cover).getVisibility());
    }
}
