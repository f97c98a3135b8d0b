/*
 * Binds a RecyclerView grid of bucket images, with an optional camera tile at the front and
 * per-photo selection capped by maxCount. When isCameraShown() is true, adapter positions are one
 * ahead of item indexes: binding subtracts one, while callbacks get raw adapter positions. A tap
 * on the selection badge changes state through the inherited selection methods, reports to the
 * action listener and, when room to select more flips, rebinds every row so that allowMore and the
 * covers stay consistent. All listeners are optional and may be set after construction.
 */
package com.belrozo.videobox.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belrozo.videobox.R;
import com.belrozo.videobox.photopicker.model.BucketImage;
import com.belrozo.videobox.photopicker.model.ImageBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.util.ContextUtil;
import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.UiUtil;

public class PhotoGridAdapter extends SelectableAdapter<PhotoGridAdapter.PhotoGridViewHolder> {
    private OnPhotoActionListener actionListener = null;
    private View.OnClickListener cameraClickListener = null;
    private OnItemCheckListener checkListener = null;
    /**
     * Cached result of hasRoom(); while false, unselected tiles are unclickable and covered.
     */
    private boolean allowMore = true;
    private boolean checkable = true;
    private int columnCount = 3;
    /**
     * Square pixel size used for image loads: the display width divided by the column count, e.g.
     * 1080 / 3 = 360.
     */
    private int itemSize;
    /**
     * The selection cap; a value of 1 or less switches to single-select, where a tap replaces the
     * previous choice.
     */
    private int maxCount = 9;
    private RequestManager requestManager;
    private boolean showCamera = true;

    public PhotoGridAdapter(Context context, RequestManager requestManager2, List<ImageBucket> buckets, int count) {
        items = buckets;
        this.requestManager = requestManager2;
        updateItemSize(context, this.columnCount);
        this.maxCount = count;
    }

    /**
     * Sizes again for the given column count after the delegating constructor has sized for three
     * columns; the selected paths are copied into a new list, which stays empty when null is
     * passed.
     */
    public PhotoGridAdapter(Context context, RequestManager requestManager2, List<ImageBucket> buckets, ArrayList<String> selectedPaths, int columnCount2, int maxCount) {
        this(context, requestManager2, buckets, maxCount);
        updateItemSize(context, columnCount2);
        this.selectedPaths = new ArrayList<>();
        if (selectedPaths != null) {
            this.selectedPaths.addAll(selectedPaths);
        }
    }

    private void updateItemSize(Context context, int columnCount2) {
        this.columnCount = columnCount2;
        // itemSize changes only when the window service is available; otherwise it keeps its
        // earlier value, which is 0 on the first call.
        if (((WindowManager) context.getSystemService("window")) != null) {
            this.itemSize = UiUtil.getDisplayWidth(context) / this.columnCount;
        }
    }

    public void setCameraClickListener(View.OnClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setActionListener(OnPhotoActionListener listener) {
        this.actionListener = listener;
    }

    public void setCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public void onViewRecycled(PhotoGridViewHolder holder) {
        // Cancels any pending load for the recycled view so that a late result cannot land in a
        // reused row.
        this.requestManager.clear(holder.imageView);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(PhotoGridViewHolder holder, int position) {
        // 101 is a photo row; 100 is the camera tile, which only gets its icon.
        if (getItemViewType(position) == 101) {
            int index = position;
            // With the camera shown, position 3 reads item index 2.
            if (isCameraShown()) {
                index = position - 1;
            }
            final BucketImage image = (BucketImage) getItems().get(index);
            // Image loading is skipped when the context is no longer valid, but the selection
            // state below is still bound.
            if (ContextUtil.isValid(holder.imageView.getContext())) {
                RequestOptions options = new RequestOptions();
                // Loads by content Uri when OsUtil requires it and otherwise from the file path,
                // showing a half-size thumbnail first.
                options.centerCrop().dontAnimate().override(this.itemSize, this.itemSize).placeholder(R.drawable.zm_image_placeholder).error(R.drawable.zm_image_download_error);
                (OsUtil.isUriLoadingRequired() ? this.requestManager.setDefaultRequestOptions(options).load(image.getUri()) : this.requestManager.setDefaultRequestOptions(options).load(new File(image.getPath()))).thumbnail(0.5f).into(holder.imageView);
            }
            boolean isSelected = isSelected(image);
            holder.selectedView.setSelected(isSelected);
            holder.imageView.setSelected(isSelected);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PhotoGridAdapter.this.checkListener != null) {
                        // The position is read when the click happens, not when the row was bound.
                        int itemPosition = holder.getAdapterPosition();
                        // When not checkable, an image tap acts as a badge tap; either way nothing
                        // happens without a check listener.
                        if (PhotoGridAdapter.this.checkable) {
                            PhotoGridAdapter.this.checkListener.onItemCheck(view, itemPosition, PhotoGridAdapter.this.isCameraShown());
                        } else {
                            holder.selectedView.performClick();
                        }
                    }
                }
            });
            holder.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position2 = holder.getAdapterPosition();
                    // Projects the count after the toggle: +1 when selecting, -1 when deselecting.
                    // With maxCount 9 and 9 already selected, tapping an unselected photo gives
                    // 10, which is outside the limit, so nothing toggles.
                    boolean isWithin = PhotoGridAdapter.this.isWithinLimit(PhotoGridAdapter.this.getSelectedItems().size() + (!PhotoGridAdapter.this.isSelected(image) ? 1 : -1));
                    boolean isRequire = PhotoGridAdapter.this.maxCount > 1;
                    if (isWithin && isRequire) {
                        PhotoGridAdapter.this.toggleSelection(image);
                        PhotoGridAdapter.this.notifyItemChanged(position2);
                    }
                    // Single-select: clear, then toggle the tapped image, and rebind all rows so
                    // that the previous choice's badge is redrawn.
                    if (PhotoGridAdapter.this.maxCount <= 1) {
                        PhotoGridAdapter.this.clearSelection();
                        PhotoGridAdapter.this.toggleSelection(image);
                        PhotoGridAdapter.this.notifyDataSetChanged();
                    }
                    if (PhotoGridAdapter.this.actionListener != null) {
                        PhotoGridAdapter.this.actionListener.onPhotoAction(position2, image, PhotoGridAdapter.this.getSelectedItems().size());
                    }
                    // A full rebind is needed only when room flips, because that changes
                    // clickability and the cover on every unselected tile; rows are rebound in a
                    // later layout pass, so they see the updated allowMore.
                    boolean isHasRoom = PhotoGridAdapter.this.hasRoom();
                    if (isHasRoom != PhotoGridAdapter.this.allowMore) {
                        PhotoGridAdapter.this.notifyDataSetChanged();
                        PhotoGridAdapter.this.allowMore = isHasRoom;
                    }
                }
            });
            // Selected tiles stay clickable once the cap is reached, so they can still be
            // deselected; the other tiles get the cover.
            boolean isClickable = this.allowMore;
            if (!isClickable) {
                isClickable = isSelected;
            }
            holder.selectedView.setClickable(isClickable);
            holder.imageView.setClickable(isClickable);
            holder.coverView.setVisibility(isClickable ? View.GONE : View.VISIBLE);
            return;
        }
        holder.imageView.setImageResource(R.drawable.zm_picker_camera);
    }

    /**
     * Replaces the selection in place and rebinds every row; paths must not be null, since addAll
     * would throw.
     */
    public void setSelectedPaths(List<String> paths) {
        List<String> list = this.selectedPaths;
        if (list != null) {
            list.clear();
        } else {
            this.selectedPaths = new ArrayList<>();
        }
        this.selectedPaths.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public PhotoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoGridViewHolder holder = new PhotoGridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_picker_item_photo, parent, false));
        // Camera tile: the badge is hidden, the icon is centered and clicks go to
        // cameraClickListener. This is set once here because rows of type 100 are never rebound as
        // photos.
        if (viewType == 100) {
            holder.selectedView.setVisibility(View.GONE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PhotoGridAdapter.this.cameraClickListener != null) {
                        PhotoGridAdapter.this.cameraClickListener.onClick(view);
                    }
                }
            });
        }
        return holder;
    }

    public void setCheckable(boolean checkable2) {
        this.checkable = checkable2;
    }

    @Override
    public int getItemCount() {
        int count = this.items.size() == 0 ? 0 : getItems().size();
        // Adds one slot for the camera tile when it is shown.
        return isCameraShown() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isCameraShown() && position == 0) {
            return 100;
        }
        return 101;
    }

    public void setShowCamera(boolean showCamera2) {
        this.showCamera = showCamera2;
    }

    /**
     * True at or below the cap, and always true in single-select mode. With a max of 9, 9 passes
     * and 10 fails.
     */
    public boolean isWithinLimit(int selectedItemCount) {
        int max = this.maxCount;
        return selectedItemCount <= max || max <= 1;
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns a new list copied from selectedPaths; getSelectedCount() only sets its starting
        // capacity.
        ArrayList<String> arrayList = new ArrayList<>(super.getSelectedCount());
        Iterator<String> it = this.selectedPaths.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    /**
     * Strictly below the cap, unlike isWithinLimit: with a max of 9 and 9 selected there is no
     * room.
     */
    public boolean hasRoom() {
        int selectCount = super.getSelectedCount();
        int max = this.maxCount;
        return selectCount < max || max <= 1;
    }

    public void updateAllowMore() {
        this.allowMore = hasRoom();
    }

    public boolean isCameraShown() {
        // The camera tile appears only when it is enabled and the inherited mode is 0.
        return this.showCamera && this.mode == 0;
    }

    /**
     * Holds the photo view, the selection badge and the cover drawn over tiles that cannot be
     * selected.
     */
    public static class PhotoGridViewHolder extends RecyclerView.ViewHolder {
        private View coverView;
        private ImageView imageView;
        private View selectedView;

        public PhotoGridViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_photo);
            this.selectedView = itemView.findViewById(R.id.v_selected);
            this.coverView = itemView.findViewById(R.id.cover);
        }
    }
}
