/*
 * Builds a list page for one QaMode. onCreateView makes the ListView and its adapter, onResume
 * refills the shared items list from the meeting's Q&A component through isInMode, and the adapter
 * draws its rows from that same list. When nothing matches, or there is no Q&A component, a single
 * notice row keyed by the mode number is added, so the list is never empty.
 */
package com.belrozo.videobox.qa.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;
import com.belrozo.videobox.qa.item.QaListItem;
import com.belrozo.videobox.qa.item.QaNoticeItem;
import com.belrozo.videobox.qa.item.QaPlainItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * One page of the Q&A panel: the meeting's questions of one {@link QaMode} (open, answered or
 * dismissed), each a row with its text and sender, or a notice row when there are none. The rows
 * are made again each time the page is resumed.
 */
public class QaListFragment extends ZMDialogFragment {

    private static final String ARG_MODE = "mode";

    /**
     * Owned by the fragment and read by the adapter; it is cleared and refilled on each resume.
     */
    private final List<QaListItem> items = new ArrayList<>();
    private QaItemAdapter adapter;

    public static QaListFragment newInstance(int mode) {
        QaListFragment fragment = new QaListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /** The QaMode ordinal this page shows. */
    private int getMode() {
        // Set by newInstance; isInMode compares this value against QaMode ordinals.
        return getArguments().getInt(ARG_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new QaItemAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first, so questions already listed are not added twice when the page resumes
        // again.
        items.clear();
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent != null) {
            for (ZoomQAQuestion question : qaComponent.getQuestions()) {
                if (isInMode(question, getMode())) {
                    items.add(new QaPlainItem(question.getItemID(), question));
                }
            }
        }
        if (items.isEmpty()) {
            // The notice row's id is the mode number, e.g. "1" for mode 1; getView draws any row
            // whose question is null as the no-question text.
            items.add(new QaNoticeItem(String.valueOf(getMode()), null));
        }
        // The adapter was created in onCreateView, which the fragment lifecycle runs before
        // onResume.
        adapter.notifyDataSetChanged();
    }

    /** Dismissed questions show only under dismissed; the others under open or answered. */
    static boolean isInMode(ZoomQAQuestion question, int mode) {
        // Worked case: a question that is both answered and dismissed matches only the dismissed
        // mode, because in the answered mode the dismissed check below returns false first. A mode
        // equal to no QaMode ordinal gives false for every question.
        if (mode == QaMode.MODE_DISMISSED_QUESTIONS.ordinal()) {
            return question.isMarkedAsDismissed();
        }
        if (question.isMarkedAsDismissed()) {
            return false;
        }
        if (mode == QaMode.MODE_OPEN_QUESTIONS.ordinal()) {
            return !question.isAnswered();
        }
        return mode == QaMode.MODE_ANSWERED_QUESTIONS.ordinal() && question.isAnswered();
    }

    /** Question rows show the text above the sender; the notice row says there is nothing. */
    private class QaItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public QaListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row positions serve as ids, since the rows are rebuilt on each resume.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both text views are set on every call and a reused row keeps
            // no stale text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TextView text = convertView.findViewById(android.R.id.text1);
            TextView sender = convertView.findViewById(android.R.id.text2);
            ZoomQAQuestion question = getItem(position).getQuestion();
            if (question == null) {
                text.setText(R.string.zm_qa_msg_no_question);
                sender.setText("");
            } else {
                text.setText(question.getText());
                sender.setText(question.getSenderName());
            }
            return convertView;
        }
    }
}
