package us.zoom.androidlib.widget.adapter;

/**
 * A list item that tells which kind of row shows it.
 */
public interface TypedItem {

    int getItemType();
}
