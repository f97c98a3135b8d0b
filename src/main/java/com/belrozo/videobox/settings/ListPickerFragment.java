/*
 * Dialog fragment whose back button hands the press to the host BaseActivity's back handling. Taps
 * on list items are accepted but do nothing.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.view.View;
import android.widget.AdapterView;


import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;

public class ListPickerFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public void refreshList() {
        throw null;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }

    public void onClick(View view) {
        // The cast requires the host activity to be a BaseActivity.
        if (view.getId() == R.id.btnBack) {
            ((BaseActivity) getActivity()).onBackPressed();
        }
    }
}
