/*
 * Shows a dialog whose title and message are built from an email and a domain. Its buttons open a
 * details URL, and then either skip or sign out. present() wraps the four inputs in
 * JoinAccountParams and drops them when a url or email is missing. It also returns without showing
 * anything when BaseDialogFragment.shouldShow returns false for the fragment manager, tag and
 * params. Otherwise it passes the params as a Parcelable argument. onCreateDialog() reads them
 * back into a field that the button listeners use later. JoinAccountParams writes its fields to a
 * Parcel in a fixed order and compares all four fields in equals and hashCode.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.AccountUtil;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * 请加入所属 Zoom 账户对话框
 *
 */
public class JoinAccountDialog extends BaseDialogFragment {
    /**
     * Set in onCreateDialog; the positive-button listener reads its url when clicked.
     */
    private JoinAccountParams params;

    public JoinAccountDialog() {
        this.setCancelable(false);
    }
    
    public static void present(FragmentManager fm, String tag, String url, boolean isAllowSkip, String email, String domain) {
        JoinAccountParams params = new JoinAccountParams(url, isAllowSkip, email, domain);
        // For example, url "x" with a null email fails isValid, and the dialog is not shown. The
        // domain may be null.
        if (!params.isValid()) {
            return;
        }
        // The caller's tag and the params are both handed to shouldShow. When it returns false, no
        // fragment is created.
        if (!BaseDialogFragment.shouldShow(fm, tag, params)) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("dialog_fragment_parameters", params);
        JoinAccountDialog dlg = new JoinAccountDialog();
        dlg.setArguments(args);
        dlg.show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }
        // The params are checked again here because this runs again when the fragment is rebuilt
        // from its saved arguments.
        params = args.getParcelable("dialog_fragment_parameters");
        if (params == null || !params.isValid()) {
            return createEmptyDialog();
        }
        DialogBuilder builder = new DialogBuilder(getActivity());
        // isValid does not check the domain, so it may be null. Email and domain both go through
        // safeString before being used as format arguments.
        builder.setTitle(getString(R.string.zm_title_join_zoom_account_114850, StringUtil.safeString(params.getEmail())));
        builder.setMessage(getString(R.string.zm_msg_notice_choose_domain_114850, StringUtil.safeString(params.getEmail()), StringUtil.safeString(params.getDomain())));
        builder.setVerticalOptionStyle(false);
        builder.setPositiveButton(R.string.zm_btn_view_detail_choose_114850,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The click can arrive after the fragment is detached. A null activity
                        // then ends the click without opening the URL.
                        BaseActivity activity = (BaseActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The cast to Context selects the openUrl overload that takes a Context.
                        // This button does not dismiss the dialog itself.
                        UiUtil.openUrl((Context) activity, params.getUrl());
                    }
                });
        // With skipping allowed, the negative button calls skipJoinAccount. Otherwise it signs out
        // with AccountUtil.signOut(true, false). Both paths then call dismiss.
        if (params.isSkipAllowed()) {
            builder.setNegativeButton(R.string.zm_btn_skip_this_time_114850,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PTApp.getInstance().skipJoinAccount();
                            dismiss();
                        }
                    });
        } else {
            builder.setNegativeButton(R.string.zm_btn_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AccountUtil.signOut(true, false);
                            dismiss();
                        }
                    });
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    public static class JoinAccountParams implements Parcelable {
        /**
         * Rebuilds instances through the protected Parcel constructor, which reads the fields in
         * the same order writeToParcel writes them.
         */
        public static final Creator<JoinAccountParams> CREATOR = new Creator<JoinAccountParams>() {
            @Override
            public JoinAccountParams createFromParcel(Parcel in) {
                return new JoinAccountParams(in);
            }

            @Override
            public JoinAccountParams[] newArray(int size) {
                return new JoinAccountParams[size];
            }
        };

        private String url;
        private boolean allowSkip;
        private String email;
        private String domain;
        
        /**
         * Leaves every string null and allowSkip false, so isValid returns false until the fields
         * are set.
         */
        public JoinAccountParams() {
            
        }
        
        public JoinAccountParams(String url, boolean allowSkip, String email, String domain) {
            this.url = url;
            this.allowSkip = allowSkip;
            this.email = email;
            this.domain = domain;
        }

        protected JoinAccountParams(Parcel in) {
            url = in.readString();
            // The boolean takes one byte: any nonzero value reads back as true, and writeToParcel
            // only writes 1 or 0.
            allowSkip = in.readByte() != 0;
            email = in.readString();
            domain = in.readString();
        }
        
        public String getEmail() {
            return this.email;
        }
        
        public String getUrl() {
            return this.url;
        }
        
        public String getDomain() {
            return this.domain;
        }
        
        public boolean isSkipAllowed() {
            return this.allowSkip;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Requires a non-empty url and email; the domain is not checked. Example: url "u" with
         * email "" gives false.
         */
        public boolean isValid() {
            return !StringUtil.isEmptyOrNull(this.url) && !StringUtil.isEmptyOrNull(this.email);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Compares exact classes, so an instance of a subclass never equals an instance of
            // this class.
            if (o == null || JoinAccountDialog.JoinAccountParams.class != o.getClass()) {
                return false;
            }

            JoinAccountDialog.JoinAccountParams that = (JoinAccountDialog.JoinAccountParams)o;

            if (allowSkip != that.allowSkip) {
                return false;
            }
            // Null-safe comparison: two null urls count as equal, and a null url never equals a
            // non-null one. The same rule holds for email and domain.
            if (url != null ? !url.equals(that.url) : that.url != null) {
                return false;
            }
            if (email != null ? !email.equals(that.email) : that.email != null) {
                return false;
            }
            return domain != null ? domain.equals(that.domain) : that.domain == null;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields as equals, with a multiplier of 31. A null string
            // contributes 0 and the skip flag contributes 1 or 0, so equal params always hash
            // equally.
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (allowSkip ? 1 : 0);
            result = 31 * result + (email != null ? email.hashCode() : 0);
            result = 31 * result + (domain != null ? domain.hashCode() : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order url, allowSkip, email, domain must match the read order in the
            // Parcel constructor.
            dest.writeString(url);
            dest.writeByte((byte)(allowSkip ? 1 : 0));
            dest.writeString(email);
            dest.writeString(domain);
        }
    }
}
