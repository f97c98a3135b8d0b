package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Picks chat contacts: the messenger's contacts (or the members of the given group session),
 * those already chosen left out. OK returns the picked ones under "selectedItems", an
 * ArrayList of {@link IMAddrBookItem}; it is off while the pick is empty (unless allowed) or
 * over the limit.
 */
public class ContactPicker extends ZMActivity {

    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_RESULT_DATA = "resultData";
    public static final String RESULT_SELECTED_ITEMS = "selectedItems";

    /** What to pick from, for inviting to a chat. */
    public static class Params implements Serializable {
        public String title;
        public ArrayList<String> preSelectedJids;
        public boolean isMultiSelect;
        public boolean isRestrictedGroup;
        public int searchOption;
        public boolean allowEmptySelection;
        public boolean isSingleChoice;
        public String sessionId;
        public boolean includeSelf;
        public int maxSelectCount;
    }

    /** What to pick from, for a new chat. */
    public static class GroupSelectionParams implements Serializable {
        public String title;
        public boolean multiSelect;
        public boolean includeSelf;
        public int maxSelectCount;
        public boolean includeRoomDevices;
        public boolean includeExternalUsers;
    }

    private final List<ZoomBuddy> candidates = new ArrayList<>();
    private Params params;
    private ListView listView;
    private Button okButton;

    public static void show(Activity activity, Params params, int requestCode, Bundle resultData) {
        activity.startActivityForResult(intent(activity, params, resultData), requestCode);
    }

    public static void show(Fragment fragment, GroupSelectionParams selection, int requestCode, Bundle resultData) {
        Params params = new Params();
        params.title = selection.title;
        params.isMultiSelect = selection.multiSelect;
        params.includeSelf = selection.includeSelf;
        params.maxSelectCount = selection.maxSelectCount;
        fragment.startActivityForResult(intent(fragment.requireActivity(), params, resultData), requestCode);
    }

    /** One contact (or several when multiSelect) from the members of the session's group. */
    public static void show(Fragment fragment, String title, ArrayList<String> preSelectedJids, String okText,
            String instructions, boolean multiSelect, Bundle resultData, boolean singleChoice, int requestCode,
            boolean allowEmpty, String sessionId) {
        Params params = new Params();
        params.title = title;
        params.preSelectedJids = preSelectedJids;
        params.isMultiSelect = multiSelect;
        params.isSingleChoice = singleChoice;
        params.allowEmptySelection = allowEmpty;
        params.sessionId = sessionId;
        fragment.startActivityForResult(intent(fragment.requireActivity(), params, resultData), requestCode);
    }

    private static Intent intent(Activity activity, Params params, Bundle resultData) {
        return new Intent(activity, ContactPicker.class).putExtra(EXTRA_PARAMS, params).putExtra(EXTRA_RESULT_DATA, resultData);
    }

    /** The contacts offered, in the messenger's order. */
    static List<ZoomBuddy> candidates(Params params) {
        List<ZoomBuddy> result = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return result;
        }
        ZoomChatSession session = params.sessionId == null ? null : messenger.getSessionById(params.sessionId);
        ZoomGroup group = session == null ? null : session.getSessionGroup();
        List<ZoomBuddy> all = new ArrayList<>();
        if (group != null) {
            all.addAll(group.getMembers());
        } else {
            for (int i = 0; i < messenger.getBuddyGroup().getBuddyCount(); i++) {
                all.add(messenger.getBuddyGroup().getBuddyAt(i));
            }
            if (params.includeSelf) {
                all.add(0, messenger.getMyself());
            }
        }
        for (ZoomBuddy buddy : all) {
            boolean self = buddy.getJid().equals(messenger.getMyself().getJid());
            boolean chosen = params.preSelectedJids != null && params.preSelectedJids.contains(buddy.getJid());
            if (!chosen && (!self || params.includeSelf)) {
                result.add(buddy);
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (Params) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new Params();
        }
        setTitle(params.title);
        candidates.addAll(candidates(params));
        List<String> names = new ArrayList<>();
        for (ZoomBuddy buddy : candidates) {
            names.add(buddy.getScreenName());
        }
        listView = new ListView(this);
        boolean multi = params.isMultiSelect && !params.isSingleChoice;
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> updateOkButton());
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> finishWithSelection());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(okButton);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateOkButton();
    }

    private ArrayList<IMAddrBookItem> getSelection() {
        ArrayList<IMAddrBookItem> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < candidates.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(IMAddrBookItem.fromZoomBuddy(candidates.get(i)));
            }
        }
        return selected;
    }

    private void updateOkButton() {
        int count = getSelection().size();
        okButton.setEnabled((count > 0 || params.allowEmptySelection)
                && (params.maxSelectCount <= 0 || count <= params.maxSelectCount));
    }

    private void finishWithSelection() {
        Intent data = new Intent().putExtra(RESULT_SELECTED_ITEMS, getSelection());
        Bundle resultData = getIntent().getBundleExtra(EXTRA_RESULT_DATA);
        if (resultData != null) {
            data.putExtras(resultData);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
