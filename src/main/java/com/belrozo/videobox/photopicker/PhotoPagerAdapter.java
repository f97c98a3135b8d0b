/*
 * Pages full-size images from a list of path strings, choosing for each page between ZMGifView for
 * GIFs and a Glide load for other images. Each path becomes a Uri according to its prefix: http
 * and content paths are parsed, and anything else is treated as a local file. instantiateItem
 * inflates and adds each page, and destroyItem removes it and cancels its Glide request; an image
 * tap goes to the optional click listener.
 */
package com.belrozo.videobox.photopicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.MimeTypeUtil;
import com.belrozo.videobox.view.ZMGifView;

import java.io.File;
import java.util.List;

import us.zoom.androidlib.util.ContextUtil;
import us.zoom.androidlib.util.FileUtil;
import us.zoom.androidlib.util.StringUtil;

public class PhotoPagerAdapter extends PagerAdapter {
    private OnItemClickListener listener;
    private List<String> paths;
    private RequestManager requestManager;

    public PhotoPagerAdapter(RequestManager requestManager2, List<String> paths2, OnItemClickListener listener2) {
        this.paths = paths2;
        this.requestManager = requestManager2;
        this.listener = listener2;
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, which makes the pager rebuild every page on notifyDataSetChanged so
        // that list changes always show.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.zm_picker_picker_item_pager, container, false);
        ImageView imageView = view.findViewById(R.id.viewImage);
        ZMGifView gifView = view.findViewById(R.id.viewGif);
        String path = this.paths.get(position);
        Uri uri = null;
        boolean isNeedDecode = false;
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else if (path.startsWith("content:")) {
            uri = Uri.parse(path);
            String mimeType = FileUtil.getMimeType(context, uri);
            if (!StringUtil.isEmptyOrNull(mimeType)) {
                isNeedDecode = "image/gif".equals(mimeType);
            }
        } else {
            uri = Uri.fromFile(new File(path));
        }
        boolean canLoad = ContextUtil.isValid(context);
        // GIF detection by path uses MimeTypeUtil and is separate from the content Uri probe
        // above.
        boolean isGifImage = "image/gif".equals(MimeTypeUtil.getMimeType(path));
        if (canLoad) {
            if (isGifImage) {
                // A path-detected GIF plays only when an image checker exists and approves the
                // path; otherwise the error drawable is shown.
                if (PTApp.getInstance().getImageChecker() == null || !PTApp.getInstance().getImageChecker().isGifDisplayable(path)) {
                    gifView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.zm_image_download_error);
                } else {
                    gifView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    gifView.setGifResourse(path);
                }
            } else if (isNeedDecode) {
                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                gifView.setGifResourse(path);
            } else {
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                // Fixed 800 by 800 target with no transformation, showing a one-tenth thumbnail
                // first.
                options.dontAnimate().dontTransform().override(800, 800).placeholder(R.drawable.zm_image_placeholder).error(R.drawable.zm_image_download_error);
                this.requestManager.setDefaultRequestOptions(options).load(uri).thumbnail(0.1f).into(imageView);
            }
        }
        // The listener is attached even when the context was invalid and nothing was loaded.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoPagerAdapter.this.listener != null) {
                    PhotoPagerAdapter.this.listener.onItemClick(view);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clears the Glide request on the page's image view so that a finished load does not
        // target a detached view.
        this.requestManager.clear((View) view.findViewById(R.id.viewImage));
    }
}
