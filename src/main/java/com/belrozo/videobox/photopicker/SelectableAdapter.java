package com.belrozo.videobox.photopicker;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.photopicker.model.BucketImage;
import com.belrozo.videobox.photopicker.model.ImageBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker list over buckets of pictures that keeps the chosen pictures by path. It shows the
 * pictures of the bucket at index {@code mode}.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<ImageBucket> items = new ArrayList<>();
    protected List<String> selectedPaths = new ArrayList<>();
    protected int mode;

    /** The pictures of the current bucket. */
    public List<BucketImage> getItems() {
        return items.get(mode).getImages();
    }

    public boolean isSelected(BucketImage image) {
        return selectedPaths.contains(image.getPath());
    }

    /** Chooses the picture, or un-chooses it when chosen. */
    public void toggleSelection(BucketImage image) {
        if (!selectedPaths.remove(image.getPath())) {
            selectedPaths.add(image.getPath());
        }
    }

    public void clearSelection() {
        selectedPaths.clear();
    }

    /** The chosen paths, in the order chosen. */
    public List<String> getSelectedItems() {
        return selectedPaths;
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }
}
