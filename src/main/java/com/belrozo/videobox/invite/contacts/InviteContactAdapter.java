/*
 * Backs a quick-search list with ContactEntry rows, each showing a name, a number and either an
 * add button or an added marker. setItems replaces the backing list and getView binds one row. A
 * tap on a row's add button carries that row's entry through the button tag to the
 * OnInviteListener. getItemSortKey gives the list the buddy's sort key.
 */
package com.belrozo.videobox.invite.contacts;

import app.ui.drawable.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.QuickSearchListView;

class InviteContactAdapter extends QuickSearchListView.QuickSearchAdapter
        implements View.OnClickListener {
    private OnInviteListener listener;
    private List<ContactEntry> items = new ArrayList<>();
    private Context context;

    public interface OnInviteListener {
        void onInvite(ContactEntry entry);
    }

    public InviteContactAdapter(Context context, OnInviteListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Returns convertView untouched for a position past the end. It reuses convertView only when
     * its tag is "ContactItem" and otherwise inflates a fresh row.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {
        ContactEntry entry = getItem(position);
        if (null == entry) {
            return convertView;
        }

        if (null == convertView || !"ContactItem".equals(convertView.getTag())) {
            convertView = View.inflate(context, R.layout.zm_item_contacts_in_zoom, null);
        }

        TextView txtName = convertView.findViewById(R.id.txtContactName);
        TextView txtNumber = convertView.findViewById(R.id.txtContactNumber);
        Button btnAdd = convertView.findViewById(R.id.btnAdd);
        View txtAdded = convertView.findViewById(R.id.txtAdded);
        // Rows without a buddy return before any text, visibility or click wiring is set.
        if (entry.getBuddy() == null) {
            return convertView;
        }
        txtName.setText(entry.getBuddy().displayName);
        txtNumber.setText(entry.getBuddy().phoneNumber);

        // Add is offered when there is no IM item, or when that item is neither a contact nor
        // pending; a pending request shows the added marker instead.
        if (entry.getAddrBookItem() == null
                || (!entry.getAddrBookItem().isMyContact() && !entry.getAddrBookItem().isPendingContact())) {
            btnAdd.setVisibility(View.VISIBLE);
            txtAdded.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.GONE);
            txtAdded.setVisibility(View.VISIBLE);
        }

        btnAdd.setOnClickListener(this);
        // One listener serves every row's button, so the tag is what tells onClick which entry was
        // tapped.
        btnAdd.setTag(entry);

        return convertView;
    }

    @Override
    public String getItemSortKey(Object view) {
        if (view instanceof ContactEntry && ((ContactEntry) view).getBuddy() != null) {
            return ((ContactEntry) view).getBuddy().sortKey;
        }
        return null;
    }

    public void setItems(List<ContactEntry> entryList) {
        this.items.clear();
        if (null != entryList) {
            this.items.addAll(entryList);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactEntry getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (items.size() <= position) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled. The entry comes from the tag set in bindView, and with a
        // null listener the click is dropped.
        int viewId = v.getId();
        if (viewId == R.id.btnAdd) {
            ContactEntry entry = (ContactEntry) v.getTag();
            if (null != listener) {
                listener.onInvite(entry);
            }
        }
    }
}
