package us.zoom.androidlib.widget;

import android.content.Context;

/**
 * The menu adapter of popup and dialog menus; rows as {@link MenuAdapter} shows them.
 */
public class ZMMenuAdapter<T extends BaseMenuItem> extends MenuAdapter<T> {

    public ZMMenuAdapter(Context context, boolean centered) {
        super(context, centered);
    }
}
