/*
 * Builds a Q&A settings panel that reads the current meeting settings from ConfMgr, shows them in
 * check boxes and a two-choice visibility selector, and sends a numbered command through
 * ConfMgr.handleConfCmd when the user changes one. The views are built either by onCreateView or,
 * for the dialog form, by createDialogView; both fill the same fields and end with refreshState.
 * refreshState and updateOptionViews pull state from ConfMgr and its conference context and push
 * it into the views. Each click handler updates its own view only after the command call returns
 * true. Between onResume and onPause, a ConfUI listener re-runs refreshState on certain status
 * changes.
 */
package com.belrozo.videobox.qa.more;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;


import us.zoom.androidlib.widget.ZmDialog;

/**
 * Handles the more options of the Q&A.
 */
public class QaMoreOptionsFragment extends us.zoom.androidlib.app.BaseDialogFragment implements View.OnClickListener {

    /**
     * Created lazily on the first onResume and then reused, so the instance removed in onPause is
     * the same one added in onResume.
     */
    private ConfUI.ConfUIListener qaListener;

    /// QA Options
    private View allowAskQaOption;
    /**
     * The option rows, not the check views inside them, receive the clicks; the onClick handler
     * dispatches on these row ids.
     */
    private View canCommentOption;
    private View canUpVoteOption;
    private View allQuestionsLayout;
    private View answerQaOnlyLayout;


    /**
     * Checked state is set only from code, after a successful command or during a refresh, so it
     * mirrors ConfMgr rather than the user's tap.
     */
    private CheckedTextView allowAskQaCheck;
    private CheckedTextView canUpVoteCheck;
    private CheckedTextView canCommentCheck;

    private TextView canCommentText;
    private TextView canUpVoteText;

    /**
     * Exactly one of these two icons is VISIBLE at a time, marking the active visibility mode; the
     * other is INVISIBLE so both rows keep their layout space.
     */
    private ImageView allQuestionsIcon;
    private ImageView answerQaOnlyIcon;

    private TextView allQuestionsText;
    private TextView answerQaOnlyText;

    private View divider;
    /**
     * Bound only in onCreateView; the dialog view built by createDialogView never assigns it.
     */
    private Button backButton;

    /**
     * Cancelable so back press or an outside touch can dismiss the fragment when it is shown as a
     * dialog.
     */
    public QaMoreOptionsFragment() {
        setCancelable(true);
    }

    /**
     * Create dialog view.
     *
     * @return view
     */
    private View createDialogView() {
        // Wraps the activity in the dialog theme so the inflated layout is styled the same as the
        // dialog that hosts it.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
                R.style.ZMDialog_Material);
        View view = View.inflate(context, R.layout.zm_dialog_qa_more,
                null);
        this.allowAskQaOption = view.findViewById(R.id.optionChkAllowAskQA);
        this.canCommentOption = view.findViewById(R.id.optionChkCanComment);
        this.canUpVoteOption = view.findViewById(R.id.optionChkCanUpVote);
        this.allowAskQaOption.setOnClickListener(this);
        this.canCommentOption.setOnClickListener(this);
        this.canUpVoteOption.setOnClickListener(this);
        this.allowAskQaCheck =
                (CheckedTextView) view.findViewById(R.id.chkAllowAskQA);
        this.canUpVoteCheck =
                (CheckedTextView) view.findViewById(R.id.chkCanUpVote);
        this.canCommentCheck =
                (CheckedTextView) view.findViewById(R.id.chkCanComment);
        this.canCommentText =
                (TextView) view.findViewById(R.id.txtCanComment);
        this.canUpVoteText =
                (TextView) view.findViewById(R.id.txtCanUpVote);

        this.allQuestionsLayout =
                view.findViewById(R.id.llAllQuestions);
        this.answerQaOnlyLayout =
                view.findViewById(R.id.llAnswerQaOnly);

        this.allQuestionsIcon =
                (ImageView) view.findViewById(R.id.imgSelectedAllQuestions);
        this.answerQaOnlyIcon =
                (ImageView) view.findViewById(R.id.imgSelectedAnswerQaOnly);

        this.allQuestionsText =
                (TextView) view.findViewById(R.id.txtAllQuestions);
        this.answerQaOnlyText =
                (TextView) view.findViewById(R.id.txtAnswerQaOnly);
        this.divider =
                 view.findViewById(R.id.viewDivider);

        this.allQuestionsLayout.setOnClickListener(this);
        this.answerQaOnlyLayout.setOnClickListener(this);

        // Views are bound just above, so the null guard in refreshState passes and the controls
        // start out matching the meeting state.
        refreshState();
        return view;
    }

    /**
     * Show this fragment.
     */
    public static void show(us.zoom.androidlib.app.BaseActivity activity) {
        // The bundle is empty; the fragment reads all of its state from ConfMgr rather than from
        // arguments.
        Bundle args = new Bundle();
        SimpleActivity.show(activity,
                QaMoreOptionsFragment.class.getName(),
                args,
                0);
    }

    /**
     * Switches to showing all questions.
     */
    private void selectAllQuestions() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (!confMgr.isAllQuestionsVisible()) {
            // Only send the command when the mode actually changes.
            if (confMgr.handleConfCmd(122)) {
                // Runs only when handleConfCmd returns true; on failure the icons keep showing the
                // previous mode.
                updateOptionViews(true);
            }
        }
    }

    /**
     * Switches to showing answered questions only.
     */
    private void selectAnswerQaOnly() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.isAllQuestionsVisible()) {
            // Only send the command when the mode actually changes.
            if (confMgr.handleConfCmd(123)) {
                updateOptionViews(false);
            }
        }
    }


    private void onBackClicked() {
        // Passes true to finishFragment.
        finishFragment(true);
    }

    /**
     * Toggles whether attendees may ask questions.
     */
    private void toggleAllowAskQa() {
        ConfMgr confMgr = ConfMgr.getInstance();
        // Holds the current permission, not the new one. Example: if asking is allowed, cmdOP
        // becomes 121 and, on success, the check is cleared. If asking is not allowed, cmdOP
        // becomes 120 and the check is set.
        boolean empty = confMgr.isAllowAskQuestion();
        int cmdOP = empty ? 121 : 120;
        if (confMgr.handleConfCmd(cmdOP)) {
            allowAskQaCheck.setChecked(!empty);
        }
    }

    /**
     * Toggles whether attendees may comment.
     */
    private void toggleCanComment() {
        ConfMgr confMgr = ConfMgr.getInstance();
        boolean empty = confMgr.isAllowComment();
        // Same pattern as toggleAllowAskQa: 127 is sent when comments are currently allowed and
        // 126 when they are not. The check flips only if the call succeeds.
        int cmdOP = empty ? 127 : 126;
        if (confMgr.handleConfCmd(cmdOP)) {
            canCommentCheck.setChecked(!empty);
        }
    }

    /**
     * Toggles whether attendees may up-vote.
     */
    private void toggleCanUpVote() {
        ConfMgr confMgr = ConfMgr.getInstance();
        boolean empty = confMgr.isAllowUpVote();
        // 125 is sent when up-voting is currently allowed and 124 when it is not. A failed call
        // leaves the check unchanged.
        int cmdOP = empty ? 125 : 124;
        if (confMgr.handleConfCmd(cmdOP)) {
            canUpVoteCheck.setChecked(!empty);
        }
    }

    /**
     * Reloads the option states from the meeting.
     */
    private void refreshState() {
        // Returns early until one of the view-building methods has run, so calls from onResume or
        // the ConfUI listener cannot reach unbound views.
        if (allowAskQaCheck == null) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        boolean canAskQA = confMgr.isAllowAskQuestion();
        allowAskQaCheck.setChecked(canAskQA);
        // updateOptionViews also refreshes the comment and up-vote checks, but only in
        // all-questions mode; in the other mode those rows are hidden and left as they were.
        updateOptionViews(confMgr.isAllQuestionsVisible());
    }

    /**
     * Updates the enabled state, colors and visibility of the option views.
     */
    private void updateOptionViews(boolean allQuestions) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        // With no conference context nothing is touched, so the views keep whatever state they
        // last had.
        if (null == confContext) {
            return;
        }
        Resources res = getResources();
        // Greys out the two mode rows and dims them to 0.3 alpha when the context forbids changing
        // visibility. Their click listeners stay attached, but the rows are disabled.
        if (confContext.canChangeQuestionVisibility()) {
            this.allQuestionsLayout.setEnabled(true);
            this.answerQaOnlyLayout.setEnabled(true);
            this.allQuestionsIcon.setAlpha(1.0f);
            this.answerQaOnlyIcon.setAlpha(1.0f);
            this.allQuestionsText.setTextColor(res.getColor(R.color.zm_text_light_dark));
            this.answerQaOnlyText.setTextColor(res.getColor(R.color.zm_text_light_dark));
        } else {
            this.allQuestionsLayout.setEnabled(false);
            this.answerQaOnlyLayout.setEnabled(false);
            this.allQuestionsIcon.setAlpha(0.3f);
            this.answerQaOnlyIcon.setAlpha(0.3f);
            this.allQuestionsText.setTextColor(res.getColor(R.color.zm_text_dim));
            this.answerQaOnlyText.setTextColor(res.getColor(R.color.zm_text_dim));
        }
        // In all-questions mode the comment and up-vote rows are shown, and each is separately
        // enabled or dimmed by its own permission from the conference context.
        if (allQuestions) {
            this.allQuestionsIcon.setVisibility(View.VISIBLE);
            this.answerQaOnlyIcon.setVisibility(View.INVISIBLE);
            this.divider.setVisibility(View.VISIBLE);

            this.canCommentOption.setVisibility(View.VISIBLE);
            this.canUpVoteOption.setVisibility(View.VISIBLE);
            canUpVoteCheck.setChecked(confMgr.isAllowUpVote());
            canCommentCheck.setChecked(confMgr.isAllowComment());
            if (confContext.canChangeUpVote()) {
                this.canUpVoteOption.setEnabled(true);
                this.canUpVoteCheck.setEnabled(true);
                this.canUpVoteText.setTextColor(res.getColor(R.color.zm_text_light_dark));
            } else {
                this.canUpVoteOption.setEnabled(false);
                this.canUpVoteCheck.setEnabled(false);
                this.canUpVoteText.setTextColor(res.getColor(R.color.zm_text_dim));
            }
            if (confContext.canChangeComment()) {
                this.canCommentOption.setEnabled(true);
                this.canCommentCheck.setEnabled(true);
                this.canCommentText.setTextColor(res.getColor(R.color.zm_text_light_dark));
            } else {
                this.canCommentOption.setEnabled(false);
                this.canCommentCheck.setEnabled(false);
                this.canCommentText.setTextColor(res.getColor(R.color.zm_text_dim));
            }
        } else {
            this.allQuestionsIcon.setVisibility(View.INVISIBLE);
            this.answerQaOnlyIcon.setVisibility(View.VISIBLE);
            // GONE, unlike the icons' INVISIBLE, removes the divider and the two option rows from
            // layout, so the panel shrinks in answered-only mode.
            this.divider.setVisibility(View.GONE);

            this.canCommentOption.setVisibility(View.GONE);
            this.canUpVoteOption.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops status callbacks while paused; refreshState in onResume later catches up on
        // anything missed.
        ConfUI.getInstance().removeListener(qaListener);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (qaListener == null) {
            qaListener = new ConfUI.ConfUIAdapter() {
                @Override
                public boolean onConfStatusChanged(int cmd, long para) {
                    // Only status codes 30, 32, 33 and 34 trigger a refresh; every other code is
                    // ignored, and the listener returns true in all cases.
                    switch (cmd) {
                        case 30:
                        case 32:
                        case 33:
                        case 34:
                            refreshState();
                            break;
                    }
                    return true;
                }
            };
        }
        ConfUI.getInstance().addListener(qaListener);
        // Pulls current state right after registering, since settings may have changed while the
        // listener was removed.
        refreshState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflates the same layout as createDialogView but with the plain inflater, and also wires
        // the back button, which the dialog path does not.
        View contentView = inflater.inflate(R.layout.zm_dialog_qa_more,
                container, false);

        this.allowAskQaOption = contentView.findViewById(R.id.optionChkAllowAskQA);
        this.canCommentOption = contentView.findViewById(R.id.optionChkCanComment);
        this.canUpVoteOption = contentView.findViewById(R.id.optionChkCanUpVote);
        this.backButton = contentView.findViewById(R.id.btnBack);
        this.allowAskQaOption.setOnClickListener(this);
        this.canCommentOption.setOnClickListener(this);
        this.canUpVoteOption.setOnClickListener(this);
        this.allowAskQaCheck =
                contentView.findViewById(R.id.chkAllowAskQA);
        this.canUpVoteCheck =
                contentView.findViewById(R.id.chkCanUpVote);
        this.canCommentCheck =
                contentView.findViewById(R.id.chkCanComment);
        this.canCommentText = contentView.findViewById(R.id.txtCanComment);
        this.canUpVoteText = contentView.findViewById(R.id.txtCanUpVote);

        this.allQuestionsLayout = contentView.findViewById(R.id.llAllQuestions);
        this.answerQaOnlyLayout = contentView.findViewById(R.id.llAnswerQaOnly);

        this.allQuestionsIcon =
                contentView.findViewById(R.id.imgSelectedAllQuestions);
        this.answerQaOnlyIcon =
                contentView.findViewById(R.id.imgSelectedAnswerQaOnly);

        this.allQuestionsText = contentView.findViewById(R.id.txtAllQuestions);
        this.answerQaOnlyText = contentView.findViewById(R.id.txtAnswerQaOnly);
        this.divider = contentView.findViewById(R.id.viewDivider);

        this.allQuestionsLayout.setOnClickListener(this);
        this.answerQaOnlyLayout.setOnClickListener(this);

        this.backButton.setOnClickListener(this);

        refreshState();
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZmDialog.Builder builder = new ZmDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTheme(R.style.ZMDialog_Material);
        builder.setView(createDialogView());
        // The listener body is empty, so the cancel button runs no code of its own here.
        builder.setNegativeButton(R.string.zm_btn_cancel, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Dialog dialog = builder.create();
        // Lets a touch outside the dialog cancel it, matching setCancelable in the constructor.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here fall through with no action.
        int id = v.getId();
        if (id == R.id.optionChkAllowAskQA) {
            toggleAllowAskQa();
        } else if (id == R.id.optionChkCanComment) {
            toggleCanComment();
        } else if (id == R.id.optionChkCanUpVote) {
            toggleCanUpVote();
        } else if (id == R.id.llAnswerQaOnly) {
            selectAnswerQaOnly();
        } else if (id == R.id.llAllQuestions) {
            selectAllQuestions();
        } else if (id == R.id.btnBack) {
            onBackClicked();
        }
    }
}
