/*
 * Builds a cancelable dialog that greets the user by the name from an FbUserProfile and shows the
 * profile's email and a terms text with clickable links. It reports a create-account choice to the
 * host activity. show() stores the profile in the arguments under the FbUserProfile class name,
 * and onAttach keeps the host as the ResultListener. onCreateDialog calls createContentView, which
 * reads the profile back; when the arguments or the profile are missing it returns null and an
 * empty dialog is used instead. The button handler calls the listener with request 0 and
 * createAccountResultCode, then dismisses.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.MeetingLimitUtil;
import com.belrozo.videobox.util.UrlLauncher;

import app.ui.drawable.DrawableResources;
import app.ui.drawable.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.LinkSpanUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.thirdparty.login.facebook.FbUserProfile;

/**
 * Asks the user to confirm creating an account from a Facebook profile.
 */
public class FbConfirmDialogFragment extends ZMDialogFragment {
	/**
	 * Also used as the fragment tag in show(), so the fragment manager registers this dialog under
	 * the class name.
	 */
	private final static String TAG = FbConfirmDialogFragment.class.getName();
	
	/**
	 * Passed as the second onResult argument when the create button is tapped; being a mutable
	 * static, a change applies to every instance.
	 */
	public static int createAccountResultCode = 1;

	//cache listener
	private ResultListener listener;

	public FbConfirmDialogFragment() {
		setCancelable(true);
	}

	private View createContentView() {
		Context context = new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material_RoundRect);
		View v = View.inflate(context, R.layout.zm_fb_confirm_create_account, null);
		
		ImageView avatarImageView = v.findViewById(R.id.avatarView);
		TextView txtHi = v.findViewById(R.id.txtHi);
		TextView txtEmail = v.findViewById(R.id.txtEmail);
		TextView txtTerms = v.findViewById(R.id.txtTerms);
		View btnCreateAccount = v.findViewById(R.id.btnCreateAccount);
		
		btnCreateAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so the host cached by onAttach receives the
				// result; with no listener the dialog still dismisses.
				if (listener != null) {
					listener.onResult(0, createAccountResultCode, null);
				}
				dismiss();
			}
		});
		
		// Returning null makes onCreateDialog show the empty dialog instead; the key read here
		// must match the one show() writes.
		Bundle args = getArguments();
		if (args == null) {
			return null;
		}
		
		FbUserProfile fbUserProfile = args.getParcelable(FbUserProfile.class.getName());
		if (fbUserProfile == null) {
			return null;
		}
		
		txtHi.setText(getString(R.string.zm_msg_confirm_hi_create_account_31350, StringUtil.safeString(fbUserProfile.getName())));
		txtEmail.setText(fbUserProfile.getEmail());
		
		txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
		// Link spans are applied only when a URL of type 10 is available, otherwise the layout's
		// own terms text stays; link taps go through UrlLauncher with this fragment.
		String termsUrl = PTApp.getInstance().getURLByType(10);
		if (!StringUtil.isEmptyOrNull(termsUrl)) {
			CharSequence ss = LinkSpanUtil.createLinkText(getString(R.string.zm_msg_confirm_terms_create_account_31350,
					termsUrl,
					MeetingLimitUtil.getPrivacyPolicyUrl()),
					new LinkSpanUtil.OnUrlClickListener() {

						@Override
						public void onUrlClick(View widget, String urlText,
								String urlAddress) {
							UrlLauncher.openUrl(FbConfirmDialogFragment.this, urlText, urlAddress);
						}
			});
			txtTerms.setText(ss);
		}
		
		// The avatar request uses a circular crop with the default avatar as both placeholder and
		// error image.
		RequestOptions options = new RequestOptions().circleCrop()
		        .placeholder(DrawableResources.zm_no_avatar).error(DrawableResources.zm_no_avatar);
		com.bumptech.glide.Glide.with(this).load((String) null).apply(options).into(avatarImageView);
					
		return v;
	}

	/**
	 * Does nothing when no activity is given; a null profile is still stored and later makes
	 * createContentView return null.
	 */
	public static void show(ZMActivity fragmentManager, FbUserProfile fbUserProfile) {
		if (fragmentManager == null) {
			return;
		}
		FbConfirmDialogFragment fbConfirmDialogFragment = new FbConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(FbUserProfile.class.getName(), fbUserProfile);
		fbConfirmDialogFragment.setArguments(args);
		fbConfirmDialogFragment.show(fragmentManager.getSupportFragmentManager(), FbConfirmDialogFragment.TAG);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Context activity) {
		// The host activity must implement ResultListener, otherwise this cast throws
		// ClassCastException when the dialog attaches.
		super.onAttach(activity);
		//cache listener
		listener = (ResultListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = createContentView();
		if (view == null) {
			return createEmptyDialog();// Dismiss this dialog directly 
		}
		ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTheme(R.style.ZMDialog_Material_RoundRect);
		builder.setView(view);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
