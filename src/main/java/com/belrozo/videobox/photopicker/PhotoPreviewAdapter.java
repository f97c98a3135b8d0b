/*
 * Shows a horizontal strip of thumbnails from path strings and highlights the one at
 * selectedPosition. PhotoSelectListener decides for each path whether it can be selected: refused
 * items get a cover and taps on them are ignored. An accepted tap records the position, notifies
 * the listener and then rebinds all rows, so only the new item shows as selected.
 */
package com.belrozo.videobox.photopicker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belrozo.videobox.R;

import java.io.File;
import java.util.List;

import us.zoom.androidlib.util.ContextUtil;
import us.zoom.androidlib.util.OsUtil;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PreviewViewHolder> {
    private PhotoSelectListener listener;
    private List<String> paths;
    private RequestManager requestManager;
    private int selectedPosition;
    /**
     * Read from a dimension in onCreateViewHolder; it is 0 until the first holder is created,
     * which comes before any binding.
     */
    private int thumbSize = 0;

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        View coverView;
        ImageView imageView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_photo);
            this.coverView = itemView.findViewById(R.id.cover);
        }
    }

    public PhotoPreviewAdapter(RequestManager requestManager2, List<String> paths2, PhotoSelectListener listener2) {
        this.paths = paths2;
        this.requestManager = requestManager2;
        this.listener = listener2;
    }

    @Override
    public void onViewRecycled(PreviewViewHolder holder) {
        this.requestManager.clear(holder.imageView);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, final int position) {
        if (ContextUtil.isValid(holder.imageView.getContext())) {
            RequestOptions options = new RequestOptions();
            // Paths are parsed as Uris when OsUtil requires URI loading and are otherwise read as
            // files; a 0.2 thumbnail shows first.
            options.centerCrop().dontAnimate().override(this.thumbSize, this.thumbSize).placeholder(R.drawable.zm_image_placeholder).error(R.drawable.zm_image_download_error);
            (OsUtil.isUriLoadingRequired() ? this.requestManager.setDefaultRequestOptions(options).load(Uri.parse(this.paths.get(position))) : this.requestManager.setDefaultRequestOptions(options).load(new File(this.paths.get(position)))).thumbnail(0.2f).into(holder.imageView);
        }
        PhotoSelectListener canSelectListener = this.listener;
        // Without a listener every item counts as selectable.
        boolean canSelect = canSelectListener != null ? canSelectListener.canSelect(this.paths.get(position), position) : true;
        holder.coverView.setVisibility(canSelect ? View.GONE : View.VISIBLE);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean canSelect2 = true;
                if (PhotoPreviewAdapter.this.listener != null) {
                    // canSelect is asked again when the click happens rather than reusing the
                    // result from bind time.
                    canSelect2 = PhotoPreviewAdapter.this.listener.canSelect((String) PhotoPreviewAdapter.this.paths.get(position), position);
                }
                if (canSelect2) {
                    PhotoPreviewAdapter.this.selectedPosition = position;
                    if (PhotoPreviewAdapter.this.listener != null) {
                        PhotoPreviewAdapter.this.listener.onPhotoClick(view, (String) PhotoPreviewAdapter.this.paths.get(position), position);
                    }
                    PhotoPreviewAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // The highlight depends only on selectedPosition, which starts at 0, so the first item is
        // highlighted until that changes.
        holder.imageView.setSelected(this.selectedPosition == position);
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PreviewViewHolder holder = new PreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_picker_horizental_item_photo, parent, false));
        this.thumbSize = parent.getResources().getDimensionPixelSize(R.dimen.zm_picker_bottom_photo_size);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    /**
     * Rebinds every row so that both the old and the new item redraw their highlight; the position
     * is not bounds-checked.
     */
    public void setSelectedPosition(int selectedPosition2) {
        this.selectedPosition = selectedPosition2;
        notifyDataSetChanged();
    }
}
