/*
 * Lists selectable people and reports the picked entry to a listener. The list holds "everyone",
 * the signed-in user and each meeting participant. showDialog passes the current person id in the
 * arguments and sets the listener on the new fragment. onCreateDialog reads the id, builds the
 * list with createAdapter and routes item clicks to onItemClick, and the entry whose id matches is
 * shown selected.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import app.ui.drawable.DrawableResources;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.SelectableListAdapter;
import us.zoom.androidlib.widget.SelectableListItem;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class PersonSelectDialog extends ZMDialogFragment {

    /**
     * Reused across onCreateDialog calls: createAdapter clears and refills an existing adapter
     * instead of building a new one.
     */
    private SelectableListAdapter<PersonItem> adapter;
    /**
     * Set only through setListener and not stored in the arguments. onItemClick skips the callback
     * while it is null.
     */
    private OnItemSelectedListener listener;
    /**
     * The selection key read from the arguments; it is "" when the key is absent.
     */
    private String personId;

    public PersonSelectDialog() {
        super();
        setCancelable(true);
    }

    public static void showDialog(androidx.fragment.app.FragmentManager fragmentManager, String personId, OnItemSelectedListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("ARG_PERSON_ID", personId);

        PersonSelectDialog fragment = new PersonSelectDialog();
        fragment.setArguments(bundle);
        if (listener != null) {
            fragment.setListener(listener);
        }
        fragment.show(fragmentManager, PersonSelectDialog.class.getName());
    }

    private SelectableListAdapter<PersonItem> createAdapter(Context context) {
        List<PersonItem> itemList = new ArrayList<PersonItem>();
        // "Everyone" has the id "". So the default argument "" selects this first item, because
        // "".equalsIgnoreCase("") is true.
        itemList.add(new PersonItem(context.getString(R.string.zm_lbl_everyone_101105), "", null));

        // The "me" entry is added only when the user is web-signed-on and a profile is returned.
        if (PTApp.getInstance().isWebSignedOn()) {
            PTUserProfile myInfo = PTApp.getInstance().getCurrentUserProfile();
            if (myInfo != null) {
                itemList.add(new PersonItem(context.getString(R.string.zm_lbl_content_me), myInfo.getUserID(), null));
            }
        }

        PTApp sb = PTApp.getInstance();
        int userCount = sb.getMeetingParticipantCount();
        // Null participant entries are skipped. Names are formatted from the first and last name
        // using the app's locale code.
        for (int i = 0; i < userCount; i++) {
            MeetingParticipant p = sb.getMeetingParticipantAt(i);
            if (p != null) {
                String name = StringUtil.formatPersonName(p.getFirstName(), p.getLastName(), PTApp.getInstance().getLocaleCode());
                itemList.add(new PersonItem(name, p.getUserId(), null));
            }
        }

        // Mark the currently chosen person as selected
        for (PersonItem item : itemList) {
            if (personId.equalsIgnoreCase(item.getPersonId())) {
                item.setSelected(true);
                break;
            }
        }

        if (adapter == null) {
            // Built once with the selection drawable, the accessibility label and a 16f text size.
            adapter = new SelectableListAdapter<PersonItem>(getActivity(), DrawableResources.zm_group_type_select, context.getString(R.string.zm_accessibility_icon_item_selected_19247), 16.0f);
        } else {
            adapter.clearItems();
        }

        adapter.addItems(itemList);
        return adapter;
    }

    private void onItemClick(int which) {
        // which is the position in list order: 0 is "everyone", 1 is "me" when present, and
        // participants follow.
        PersonItem item = (PersonItem) adapter.getItem(which);
        if (item != null) {
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        androidx.fragment.app.FragmentActivity context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            personId = bundle.getString("ARG_PERSON_ID", "");
        }

        adapter = createAdapter(context);

        DialogBuilder builder = new DialogBuilder(context);

        // The title's placeholder is filled with an empty string.
        builder.setTitle(getString(R.string.zm_lbl_host_by_title_101105, new Object[]{""}));
        builder.setTitleTextSize(18.0f);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(which);
            }
        });

        Dialog dialog = builder.create();
        // Touching outside closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(PersonItem personItem);
    }

    /**
     * An inner, non-static class, so each item holds a reference to its dialog. Items built here
     * always have a null icon.
     */
    public class PersonItem extends SelectableListItem {
        private String personId;

        public PersonItem(String title, String personId2, Drawable icon) {
            super();
            this.setLabel(title);
            this.setIcon(icon);
            this.personId = personId2;
        }

        public String getPersonId() {
            return personId;
        }
    }

}
