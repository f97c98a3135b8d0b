package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list of choices for a dialog: each row shows its label, and the selected row also shows the
 * selection mark (a drawable) and is read out with the given accessibility text.
 */
public class SelectListAdapter<T extends SelectListItem> extends ArrayAdapter<T> {

    private final int selectedMarkRes;
    private final String selectedDescription;

    public SelectListAdapter(Context context, int selectedMarkRes, String selectedDescription) {
        super(context, 0);
        this.selectedMarkRes = selectedMarkRes;
        this.selectedDescription = selectedDescription;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        T item = getItem(position);
        row.setText(item.getLabel());
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isSelected() ? selectedMarkRes : 0, 0);
        row.setContentDescription(item.isSelected() ? item.getLabel() + ", " + selectedDescription : item.getLabel());
        return row;
    }
}
