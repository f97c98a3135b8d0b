/*
 * Displays and edits meeting settings as rows of check boxes, and manages scanning for and
 * connecting to Kubi devices over Bluetooth. onCreateView loads stored values from
 * PTSettingHelper, Prefs and MdmPolicyHelper into the boxes, and onClick routes each registered
 * option row to a toggle method that flips its box and writes the new value back. The Kubi part
 * follows the lifecycle: onResume adds a KubiManager listener and registers the Kubi and Bluetooth
 * receivers, and onPause removes them. Service broadcasts for scan results, status changes and
 * failures feed handlers that rebuild the device list and retry connecting. connectKubi is the
 * shared entry point; it asks for Bluetooth first, then location permission, and only then starts
 * a scan.
 */
package com.belrozo.videobox.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.kubi.KubiDevice;
import com.belrozo.videobox.kubi.KubiManager;
import com.belrozo.videobox.kubi.KubiService;
import com.belrozo.videobox.kubi.SettingMeetingKubiItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.Prefs;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.DeviceUtil;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

import java.util.ArrayList;

public class MeetingSettingsFragment extends ZMDialogFragment implements View.OnClickListener,
		KubiManager.KubiListener {

	private Button backButton;
	private CheckedTextView enableDrivingModeCheck;
	private CheckedTextView autoMuteMicCheck;
	private CheckedTextView notOpenCameraCheck;
	private View kubiPanel;
	private CheckedTextView enableKubiCheck;
	private View availableKubisPanel;
	private View scanProgress;
	private TextView kubiInstructionsText;
	private TextView autoConnectAudioText;
	private ViewGroup kubiContainer;

	private CheckedTextView closedCaptionCheck;
	private CheckedTextView showTimerCheck;
	private CheckedTextView driveModeCheck;
	private CheckedTextView showNoVideoCheck;
	private CheckedTextView joinLeaveTipCheck;
	private CheckedTextView turnOnVideoWithoutPreviewCheck;
	private CheckedTextView autoCopyLinkCheck;
	
	private View enableDrivingModeOption;
	private View autoMuteMicOption;
	private View notOpenCameraOption;
	private View enableKubiRobotOption;
	private View closedCaptionOption;
	private View showTimerOption;
	private View driveModeOption;
	private View showNoVideoOption;
	private View autoConnectAudioOption;
	private View joinLeaveTipOption;
	private View reactionSkinToneOption;
	private View turnOnVideoWithoutPreviewOption;
	private View autoCopyLinkOption;
	
	/**
	 * Created with the fragment, it runs the delayed connect and retry runnables, and it is also
	 * the scheduler on which Kubi broadcasts are delivered, so those callbacks run on its thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Non-null only between registerKubiReceiver and unregisterKubiReceiver; a null value means
	 * "not registered" to both methods. bluetoothReceiver below follows the same rule.
	 */
	private BroadcastReceiver kubiReceiver;

	private BroadcastReceiver bluetoothReceiver;

	/**
	 * Latest device list from a scan-complete broadcast. It is null before any scan finishes,
	 * after Kubi is disabled and after Bluetooth turns off. refreshKubiList and
	 * connectToStrongestDevice both read it.
	 */
	private ArrayList<KubiDevice> kubiDevices;

	/**
	 * 显示设置界面
	 * @param activity
	 */
	public static void show(androidx.fragment.app.Fragment activity) {
		// A null host makes this a no-op; otherwise the fragment is opened inside SimpleActivity
		// by class name, with an empty argument bundle and request code 0.
		if (activity == null) {
			return;
		}
		Bundle args = new Bundle();
		SimpleActivity.show(activity, MeetingSettingsFragment.class.getName(), args, 0);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view gets no layout params from container.
		View view = inflater.inflate(R.layout.zm_setting_meeting, null);
		backButton = view.findViewById(R.id.btnBack);
		
		enableDrivingModeCheck = view.findViewById(R.id.chkEnableDrivingMode);
		autoMuteMicCheck = view.findViewById(R.id.chkAutoMuteMic);
		notOpenCameraCheck = view.findViewById(R.id.chkNotOpenCamera);
		kubiPanel = view.findViewById(R.id.panelEnableKubiRobot);
		enableKubiCheck = view.findViewById(R.id.chkEnableKubiRobot);
		kubiInstructionsText = view.findViewById(R.id.txtEnableKubiRobotInstructions);
		closedCaptionCheck = view.findViewById(R.id.chkClosedCaption);
		showTimerCheck = view.findViewById(R.id.chkShowTimer);
		driveModeCheck = view.findViewById(R.id.chkDriveMode);
		showNoVideoCheck = view.findViewById(R.id.chkShowNoVideo);
		joinLeaveTipCheck = view.findViewById(R.id.chkShowJoinLeaveTip);

		enableDrivingModeOption = view.findViewById(R.id.optionEnableDrivingMode);
		autoMuteMicOption = view.findViewById(R.id.optionAutoMuteMic);
		notOpenCameraOption = view.findViewById(R.id.optionNotOpenCamera);
		enableKubiRobotOption = view.findViewById(R.id.optionEnableKubiRobot);
		closedCaptionOption = view.findViewById(R.id.optionCloseCaption);
		showTimerOption = view.findViewById(R.id.optionShowTimer);
		driveModeOption = view.findViewById(R.id.optionDriveMode);
		autoConnectAudioOption = view.findViewById(R.id.optionAutoConnectAudio);
		showNoVideoOption = view.findViewById(R.id.optionShowNoVideo);
		joinLeaveTipOption = view.findViewById(R.id.optionShowJoinLeaveTip);
		reactionSkinToneOption = view.findViewById(R.id.optionReactionSkinTone);
		autoConnectAudioText = view.findViewById(R.id.txtAutoConnectAudioSelection);
		availableKubisPanel = view.findViewById(R.id.panelAvailableKubis);
		turnOnVideoWithoutPreviewOption = view.findViewById(R.id.optionTurnOnVideoWithoutPreview);
		turnOnVideoWithoutPreviewCheck = view.findViewById(
				R.id.chkTurnOnVideoWithoutPreview);
		autoCopyLinkOption = view.findViewById(R.id.optionTurnOnAutoCopyMeetingLink);
		autoCopyLinkCheck = view.findViewById(R.id.chkTurnOnAutoCopyMeetingLink);
		scanProgress = view.findViewById(R.id.progressScanKubi);
		kubiContainer = view.findViewById(R.id.panelKubisContainer);
				
		enableDrivingModeCheck.setChecked(isDrivingModeEnabled());

		boolean autoMicMute = PTSettingHelper.isAutoMuteMic();
		autoMuteMicCheck.setChecked(autoMicMute);

		boolean kubiRobotEnabled = isKubiRobotEnabled();
		enableKubiCheck.setChecked(kubiRobotEnabled);
		
		// Prefs defaults apply when nothing is stored yet: closed caption and drive mode start
		// checked, the timer starts unchecked.
		boolean closedCaptionEnabled = Prefs.getBoolean2("closed_caption_enabled", true);
		closedCaptionCheck.setChecked(closedCaptionEnabled);
		
		boolean showTimerEnabled = Prefs.getBoolean2("show_timer_enabled", false);
		showTimerCheck.setChecked(showTimerEnabled);
		
		boolean driveModeEnabled = Prefs.getBoolean2("drive_mode_enabled", true);
		driveModeCheck.setChecked(driveModeEnabled);

		// The box shows the inverse of the stored preview flag, so checked means video starts
		// without preview; toggleTurnOnVideoWithoutPreview writes the inverse back.
		turnOnVideoWithoutPreviewCheck.setChecked(!PTSettingHelper.isShowVideoPreview());

		boolean autoCopyEnabled = MdmPolicyHelper.isAutoCopyMeetingLinkEnabled();
		autoCopyLinkCheck.setChecked(autoCopyEnabled);;
		
		// Listeners go on the whole option rows, not on the check boxes, and onClick tells them
		// apart by view id.
		backButton.setOnClickListener(this);
		
		enableDrivingModeOption.setOnClickListener(this);
		autoMuteMicOption.setOnClickListener(this);
		notOpenCameraOption.setOnClickListener(this);
		enableKubiRobotOption.setOnClickListener(this);
		closedCaptionOption.setOnClickListener(this);
		showTimerOption.setOnClickListener(this);
		driveModeOption.setOnClickListener(this);
		turnOnVideoWithoutPreviewOption.setOnClickListener(this);
		autoCopyLinkOption.setOnClickListener(this);
		autoConnectAudioOption.setOnClickListener(this);
		showNoVideoOption.setOnClickListener(this);
		joinLeaveTipOption.setOnClickListener(this);
		reactionSkinToneOption.setOnClickListener(this);

		// Support needs both the server profile and the device (see isKubiSupported); onResume
		// makes the instructions visible again only when support holds.
		if (!isKubiSupported()) {
			kubiPanel.setVisibility(View.GONE);
			kubiInstructionsText.setVisibility(View.GONE);
		}

		//update ui of MDM policy
		MdmPolicyHelper.applyNotOpenCameraPolicy(notOpenCameraCheck, notOpenCameraOption);
		// These three check boxes get no stored state above; each is handed, together with its
		// option row, to a MdmPolicyHelper policy method.
		MdmPolicyHelper.applyShowNoVideoPolicy(showNoVideoCheck, showNoVideoOption);
		MdmPolicyHelper.applyJoinLeaveTipPolicy(joinLeaveTipCheck, joinLeaveTipOption);

		return view;
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 1017 is the request code requestBluetoothEnable passes with the system enable-Bluetooth
		// intent. On RESULT_OK the enable prompt is skipped through connectKubi(false), so the
		// flow continues straight to the permission check.
		switch (requestCode) {
			case 1017:
				if (resultCode == Activity.RESULT_OK) {
					connectKubi(false);
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The result is not handled inline. It is pushed as an EventAction to the event task
		// manager, and that action casts the UIElement it receives back to this fragment before
		// calling handlePermissionResult.
		getEventTaskManager().push(new EventAction() {

			@Override
			public void run(UIElement iListener) {
				((MeetingSettingsFragment) iListener).handlePermissionResult(requestCode, permissions, grantResults);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Any id not matched below is ignored.
		int id = v.getId();
		if (id == R.id.btnBack) {
			goBack();
		} else if (id == R.id.optionEnableDrivingMode) {
			toggleDrivingMode();
		} else if (id == R.id.optionAutoMuteMic) {
			toggleAutoMuteMic();
		} else if (id == R.id.optionNotOpenCamera) {
			toggleNotOpenCamera();
		} else if (id == R.id.optionEnableKubiRobot) {
			toggleKubiRobot();
		} else if (id == R.id.optionCloseCaption) {
			toggleClosedCaption();
		} else if (id == R.id.optionShowTimer) {
			toggleShowTimer();
		} else if (id == R.id.optionDriveMode) {
			toggleDriveMode();
		} else if (id == R.id.optionTurnOnVideoWithoutPreview) {
			toggleTurnOnVideoWithoutPreview();
		} else if (id == R.id.optionAutoConnectAudio) {
			openAutoConnectAudio();
		} else if (id == R.id.optionTurnOnAutoCopyMeetingLink) {
			toggleAutoCopyLink();
		} else if (id == R.id.optionShowNoVideo) {
			toggleShowNoVideo();
		} else if (id == R.id.optionShowJoinLeaveTip) {
			toggleJoinLeaveTip();
		} else if (id == R.id.optionReactionSkinTone) {
			openReactionSkinTone();
		}
	}

	private void goBack() {
		// The fragment can be shown as a dialog or as the content of its host activity (see show),
		// so back dismisses the dialog in the first case and finishes the activity in the second.
		if (getShowsDialog()) {
			dismiss();
		} else {
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
		}
	}

	private void toggleDrivingMode() {
		// Toggle pattern shared by the methods below: flip the box first, then pass its new state
		// to the setter. For example, an unchecked box becomes checked and setDrivingMode(true)
		// runs.
		enableDrivingModeCheck.setChecked(!enableDrivingModeCheck.isChecked());
		setDrivingMode(enableDrivingModeCheck.isChecked());
	}

	/**
	 * Enable/disable driving mode
	 * @param enabled Whether driving mode is enabled
	 */
	private void setDrivingMode(boolean enabled) {
		PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
		if (settingHelper == null) {
			return;
		}

		// When the helper rejects the change, the box is reset from the stored value so the UI
		// matches what was actually saved.
		if (!settingHelper.setDrivingModeEnabled(enabled)) {
			enableDrivingModeCheck.setChecked(isDrivingModeEnabled());
		}
	}

	/**
	 * Whether driving mode is enabled.
	 * @return Whether driving mode is enabled
	 */
	private boolean isDrivingModeEnabled() {
		PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
		if (settingHelper == null) {
			return false;
		}

		return settingHelper.isDrivingModeEnabled();
	}

	/**
	 * Toggle auto-mute microphone
	 */
	private void toggleAutoMuteMic() {
		autoMuteMicCheck.setChecked(!autoMuteMicCheck.isChecked());
		setAutoMuteMic(autoMuteMicCheck.isChecked());
	}

	/**
	 * Enable/disable auto-mute microphone 
	 * @param enabled Whether auto-mute microphone is enabled 
	 */
	private void setAutoMuteMic(boolean enabled) {
		PTSettingHelper.setAutoMuteMic(enabled);			
		autoMuteMicCheck.setChecked(enabled);				
	}
	
	private void toggleNotOpenCamera() {
		notOpenCameraCheck.setChecked(!notOpenCameraCheck.isChecked());
		setNotOpenCamera(notOpenCameraCheck.isChecked());
	}

	private void toggleKubiRobot() {
		enableKubiCheck.setChecked(!enableKubiCheck.isChecked());
		setKubiRobotEnabled(enableKubiCheck.isChecked());
	}
	
	private void toggleShowNoVideo() {
		showNoVideoCheck.setChecked(!showNoVideoCheck.isChecked());
		// The stored flag is the inverse of the box: checking "show no video" stores hide = false.
		PTSettingHelper.setHideNoVideoUsers(!showNoVideoCheck.isChecked());
	}

	private void toggleJoinLeaveTip() {
		joinLeaveTipCheck.setChecked(!joinLeaveTipCheck.isChecked());
		// The new state is written to ZMPolicyDataHelper under the numeric key 225; auto-copy
		// below uses key 227 in the same store.
		ZMPolicyDataHelper.getInstance().setBooleanValue(225, joinLeaveTipCheck.isChecked());
	}

	private void toggleTurnOnVideoWithoutPreview() {
		turnOnVideoWithoutPreviewCheck.setChecked(!turnOnVideoWithoutPreviewCheck.isChecked());
		PTSettingHelper.setShowVideoPreview(!turnOnVideoWithoutPreviewCheck.isChecked());
	}
	
	private void toggleAutoCopyLink() {
		autoCopyLinkCheck.setChecked(!autoCopyLinkCheck.isChecked());
		// The initial state comes from MdmPolicyHelper.isAutoCopyMeetingLinkEnabled, while writes
		// go through ZMPolicyDataHelper.
		ZMPolicyDataHelper.getInstance().setBooleanValue(227, autoCopyLinkCheck.isChecked());
	}
	
	private void setNotOpenCamera(boolean enabled) {
		// Without a setting helper nothing is stored and the box keeps the state the toggle gave
		// it.
		PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
		if (settingHelper == null) {
			return;
		}
		settingHelper.setNotOpenCamera(enabled);
		notOpenCameraCheck.setChecked(enabled);
	}

	private void unregisterKubiReceiver() {
		Context context = getActivity();
		if(context == null) {
			return;
		}

		// Clearing the field afterwards lets the next registerKubiReceiver build and register a
		// fresh receiver.
		if (kubiReceiver != null) {
			context.unregisterReceiver(kubiReceiver);
		}

		kubiReceiver = null;
	}

	private void unregisterBluetoothReceiver() {
		Context context = getActivity();
		if(context == null) {
			return;
		}

		if (bluetoothReceiver != null) {
			context.unregisterReceiver(bluetoothReceiver);
		}

		bluetoothReceiver = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors the addListener call in onResume, so Kubi callbacks reach this fragment only
		// while it is resumed.
		KubiManager kubiManager = KubiManager.getInstance(getActivity());
		if(kubiManager != null) {
			kubiManager.removeListener(this);
		}

		unregisterKubiReceiver();
		unregisterBluetoothReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The listener added here is removed in onPause; the receivers are registered only when Kubi is
		// supported.
		PTUI.getInstance().checkStartKubiService();

		KubiManager kubiManager = KubiManager.getInstance(getActivity());
		if(kubiManager != null) {
			kubiManager.addListener(this);
		}

		if (isKubiSupported()) {
			registerKubiReceiver();
			registerBluetoothReceiver();
			kubiInstructionsText.setVisibility(View.VISIBLE);
		}
		
		// The device-list panel is hidden on every resume; only connectKubiService makes it
		// visible again, once a scan has started.
		availableKubisPanel.setVisibility(View.GONE);

		// With Kubi on, the list is first redrawn from the previous scan and the currently
		// connected device, and then connectKubi(true) runs, which may prompt to turn on
		// Bluetooth.
		if (isKubiRobotEnabled()) {

			refreshKubiList();

			connectKubi(true);
			
		}

		// The label is recomputed on each resume, which also covers returning from
		// AutoConnectAudioFragment.
		updateAutoConnectText();
	}

	private void updateAutoConnectText() {
		int connectOption = PTSettingHelper.getAutoConnectAudioType();
		String autoConnectText = getAutoConnectAudioText(connectOption);
		autoConnectAudioText.setText(autoConnectText);
	}
	
	@Override
	public void onKubiServiceDisconnected() {
	}
	
	/**
	 * Check if Bluetooth is enabled.
	 * @return Bluetooth is enabled
	 */
	private boolean isBluetoothEnabled() {
		// A device without a Bluetooth adapter returns null here, and that case counts as
		// disabled.
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null) {
			return false;
		}

		return bluetooth.isEnabled();
	}

	/**
	 * Tries to connect to the device with the strongest Bluetooth signal.
	 */
	private void connectToStrongestDevice() {
		// The list is read here rather than passed in, so the delayed run acts on whatever the
		// latest scan stored.
		if (kubiDevices == null) {
			return;
		}

		if(!isResumed()) {
			return;
		}

		if (!isKubiRobotEnabled()) {
			return;
		}

		// findKubiItem can return null when no row matches; connectDevice then connects without
		// updating any row.
		KubiDevice device = findStrongestDevice(kubiDevices);
		if(device != null) {
			connectDevice(findKubiItem(device), device);
		}
	}

	/**
	 * Starts scanning for Kubi devices, asking for Bluetooth or the location permission first if needed
	 * @param requestEnableBluetooth If the user can be asked to power Bluetooth on
	 */
	private void connectKubi(boolean requestEnableBluetooth) {
		if (!isKubiRobotEnabled()) {
			return;
		}
		// Example: with requestEnableBluetooth true and Bluetooth off, the flow goes to
		// requestBluetoothEnable. With false, the Bluetooth check is skipped even if it is off,
		// and the flow goes straight to the location-permission check.
		if (!requestEnableBluetooth || isBluetoothEnabled()) {

			boolean hasLocationPermission = hasLocationPermission();

			if (hasLocationPermission) {
				connectKubiService();
			} else {
				requestLocationPermission();
			}

		} else {
			requestBluetoothEnable();
		}
	}

	/**
	 * Request the Bluetooth Adapter to power up
	 */
	private void enableBluetooth() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Powers the adapter directly, which needs BLUETOOTH_ADMIN. Completion is reported by
		// ACTION_STATE_CHANGED, and bluetoothReceiver reacts to STATE_ON by calling
		// connectKubi(false).
		if (bluetooth != null && !bluetooth.isEnabled()) {
			bluetooth.enable();
		}
	}

	private void requestBluetoothEnable() {

		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		boolean canEnableBluetooth;

		// canEnableBluetooth is true only when BLUETOOTH_ADMIN is granted. That case shows an
		// in-app dialog whose OK calls enable(); any other case launches the system enable
		// request, and its result comes back to onActivityResult with code 1017.
		PackageManager pm = activity.getPackageManager();
		if (pm != null) {
			int hasPermission = pm.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, activity.getPackageName());
			if (hasPermission == PackageManager.PERMISSION_GRANTED) {
				canEnableBluetooth = true;
			} else {
				canEnableBluetooth = false;
			}
		} else {
			canEnableBluetooth = false;
		}

		if (canEnableBluetooth) {

			ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
			builder.setTitle(R.string.zm_kubi_bluetooth_turn_on_request);
			builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					enableBluetooth();
				}
			});
			builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel shows the setup instructions in place of the device list.
					showKubiInstructions();
				}
			});

			Dialog d = builder.create();
			// Tapping outside cancels the dialog without running either button listener, so the
			// panels stay as they are.
			d.setCanceledOnTouchOutside(true);
			d.show();
		} else {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			ActivityLauncher.startActivityForResult(this, intent, 1017);
		}
	}
	
	private void toggleDriveMode() {
		driveModeCheck.setChecked(!driveModeCheck.isChecked());
		setDriveMode(driveModeCheck.isChecked());
	}

	/**
	 * Enable/disable drive mode
	 * @param enabled Whether drive mode is enabled
	 */
	private void setDriveMode(boolean enabled) {
		// Drive mode and the timer are kept only in Prefs, under the same keys onCreateView reads.
		Prefs.putBoolean("drive_mode_enabled", enabled);
	}

	private void toggleShowTimer() {
		showTimerCheck.setChecked(!showTimerCheck.isChecked());
		setShowTimer(showTimerCheck.isChecked());
	}

	/**
	 * Enable/disable show timer
	 * @param enabled Whether show timer is enabled
	 */
	private void setShowTimer(boolean enabled) {
		Prefs.putBoolean("show_timer_enabled", enabled);
	}

	private void toggleClosedCaption() {
		closedCaptionCheck.setChecked(!closedCaptionCheck.isChecked());
		Prefs.putBoolean("closed_caption_enabled", closedCaptionCheck.isChecked());
	}

	/**
	 * Whether kubi is enabled
	 * @return Whether kubi is enabled
	 */
	private boolean isKubiRobotEnabled() {
		// A missing setting helper counts as disabled, and every Kubi path starts from this check.
		PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
		if (settingHelper == null) {
			return false;
		}
		return settingHelper.isKubiEnabled();
	}

	/**
	 * Whether kubi is supported
	 * @return Whether kubi is supported by both the server and the device
	 */
	private boolean isKubiSupported() {

		PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
		// Example: a null user profile makes the result false, whatever the device supports.
		boolean isSvrSupportKubi = (userProfile != null && userProfile.isKubiSupported());

		boolean isKubiSupported = (UiUtil.isBluetoothLeSupported(getActivity())
				&& DeviceUtil.isKubiCompatible(getActivity()));

		return isSvrSupportKubi && isKubiSupported;
	}

	/**
	 * Whether the location permission is granted.
	 * @return Whether the location permission is granted
	 */
	private boolean hasLocationPermission() {

		// On API 22 and below permissions are granted at install time, so no runtime check is
		// made.
		if (Build.VERSION.SDK_INT <= 22) {
			return true;
		}

		return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Enable/disable kubi robot
	 * @param enabled Whether kubi robot is enabled
	 */
	private void setKubiRobotEnabled(boolean enabled) {
		PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
		if (settingHelper == null) {
			return;
		}
		
		settingHelper.setKubiEnabled(enabled);
		
		// The value is read back after writing, so the box reflects what the helper actually
		// stored.
		boolean isConnectEnabled = isKubiRobotEnabled();
		enableKubiCheck.setChecked(isConnectEnabled);
		
		KubiManager kubiManager = KubiManager.getInstance(getActivity());
		if (isConnectEnabled) {
			// The service is started with an action string naming no auto-connect, and
			// auto-connect is turned off on the manager; after that the list is redrawn.
			kubiManager.startKubiService("us.zoom.videomeetings.KubiContract.ACTION_START_KUBI_SERVICE_NO_AUTO_CONNECT");
			kubiManager.setAutoConnect(false);
			refreshKubiList();
		} else {
			kubiManager.stopKubiService();
			availableKubisPanel.setVisibility(View.GONE);
			kubiInstructionsText.setVisibility(View.VISIBLE);
			// Dropping the cached scan keeps a later refresh from showing devices that were found
			// while Kubi was on.
			kubiDevices = null;
		}
		
	}
	
	private void openAutoConnectAudio() {
		BaseActivity activity = (BaseActivity)getActivity();
		if (activity != null) {
			AutoConnectAudioFragment.show(activity, 1020);
		}
	}
	
	private String getAutoConnectAudioText(int connectOption) {
		// 0 gives "off". 1 gives "internet" unless MdmPolicyHelper disables internet audio. 2
		// gives the phone text only when a phone is set. 3 gives "auto select" only when both
		// conditions hold. For example, 3 with internet audio disabled shows "off", and any other
		// value yields an empty string.
		switch (connectOption) {
			case 0:
				return getString(R.string.zm_lbl_auto_connect_audio_off_92027);
			case 1:
				if (!MdmPolicyHelper.isInternetAudioDisabled()) { 
					return getString(R.string.zm_lbl_auto_connect_audio_internet_112245);
				} else {
					return getString(R.string.zm_lbl_auto_connect_audio_off_92027);
				}
			case 2:
				if (PTSettingHelper.hasAutoConnectPhone()) {
					return PTSettingHelper.getAutoConnectPhoneText(getContext(), "");
				} else {
					return getString(R.string.zm_lbl_auto_connect_audio_off_92027);
				}
			case 3:
				if (!MdmPolicyHelper.isInternetAudioDisabled() && PTSettingHelper.hasAutoConnectPhone()) {
					return getString(R.string.zm_lbl_auto_connect_audio_auto_select_abbr_92027);
				} else {
					return getString(R.string.zm_lbl_auto_connect_audio_off_92027);
				}
		}
		return "";
	}
	
	private void openReactionSkinTone() {
		BaseActivity activity = (BaseActivity)getActivity();
		if (activity != null) {
			SkinToneFragment.show(activity, 1021);
		}
	}

	/**
	 * Starts scanning for kubi devices
	 */
	private void connectKubiService() {
		
		KubiManager kubiManager = KubiManager.getInstance(getActivity());
		// With no manager or no service a scan cannot start, so the spinner is hidden. The panels
		// change only after startScan returns without a RemoteException.
		if(kubiManager == null) {
			scanProgress.setVisibility(View.GONE);
			return;
		}

		KubiService kubiService = kubiManager.getKubiService();
		if(kubiService == null) {
			scanProgress.setVisibility(View.GONE);
			return;
		}

		try {
			kubiService.startScan();
			availableKubisPanel.setVisibility(View.VISIBLE);
			kubiInstructionsText.setVisibility(View.GONE);
			scanProgress.setVisibility(View.VISIBLE);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Return the connected Kubi device if any, or null.
	 * @return
	 */
	private KubiDevice getConnectedDevice() {
		KubiManager kubiManager = KubiManager.getInstance(getActivity());
		if (kubiManager == null) {
			return null;
		}

		KubiService kubiService = kubiManager.getKubiService();
		if (kubiService == null) {
			return null;
		}

		try {

			final int CONNECTED = 4;
			// Only status 4, named CONNECTED here, returns the service's device; any other status
			// or a RemoteException yields null.
			if (kubiService.getStatus() == CONNECTED) {
				return kubiService.getConnectedDevice();
			} else {
				return null;
			}
		} catch (RemoteException e) {
			return null;
		}
	}

	private void onKubiStatusChanged(int oldStatus, int status) {
		// Acts only on a move from a non-zero status to 0. For example, old = 3 and new = 0
		// continues, while old = 0 or any new value other than 0 returns. A reconnect then happens
		// only while Bluetooth is on.
		if(oldStatus == 0 || status != 0) {
			return;
		}

		if (isBluetoothEnabled()) {
			connectKubi(true);
		}
	}

	private void onKubiScanComplete(ArrayList<KubiDevice> currentKubiDevices) {

		// The broadcast extra may be null; the list is stored before the redraw so refreshKubiList
		// shows the new result.
		this.kubiDevices = currentKubiDevices;
		refreshKubiList();

		KubiDevice connectDevice = getConnectedDevice();

		// A null or empty list with nothing connected starts another round through
		// connectKubi(true) and leaves the spinner running. For example, two devices found and
		// none connected instead stops the spinner and schedules the strongest device.
		if((kubiDevices == null || kubiDevices.size() == 0) && connectDevice == null){
			connectKubi(true);
		}else{
			scanProgress.setVisibility(View.GONE);
			//connect the strongest one.
			if (kubiDevices != null && kubiDevices.size() > 0 && connectDevice == null) {
				// Connects only when devices were found and none is connected yet. The 500 ms
				// delay means connectToStrongestDevice runs later, which is why it checks the
				// list, isResumed() and the Kubi setting again.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						connectToStrongestDevice();
					}
				}, 500);
			}
		}
	}

	private void onKubiManagerFailed(int reason) {
		
		// The spinner stops at once, before the delayed retry.
		scanProgress.setVisibility(View.GONE);
		// Retries 3000 ms after a failure, and only if isResumed() holds and Bluetooth is still on; false
		// skips the enable prompt because Bluetooth is already known to be on.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(isResumed() && isBluetoothEnabled()) {
					connectKubi(false);
				}
			}
		}, 3000);
	}

	private void onKubiConnectionStatus(boolean connected) {
		// The list is rebuilt from getConnectedDevice and kubiDevices, so a connect and a
		// disconnect lead to the same redraw.
		refreshKubiList();
	}
	
	private void refreshKubiList() {

		// Rows are rebuilt from scratch each time. The connected device comes first with status 2
		// and no click listener, and every other device gets status 0 and a tap-to-connect
		// listener.
		kubiContainer.removeAllViews();

		KubiDevice connectedDevice = getConnectedDevice();
		if (connectedDevice != null) {
			SettingMeetingKubiItem item = createKubiItem(connectedDevice, 2);
			kubiContainer.addView(item);
		}

		if (kubiDevices != null) {

			for (final KubiDevice device : kubiDevices) {

				if (device == null) {
					continue;
				}

				if (device.equals(connectedDevice)) {// already in the head of list
					continue;
				}

				final SettingMeetingKubiItem item = createKubiItem(device, 0);
				kubiContainer.addView(item);

				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						connectDevice(item, device);
					}
				});
			}
		}
	}

	protected void connectDevice(SettingMeetingKubiItem sourceItem, KubiDevice device) {

		KubiManager kubiManager = KubiManager.getInstance(getActivity());
		if(kubiManager == null) {
			return;
		}

		KubiService kubiService = kubiManager.getKubiService();
		if(kubiService == null) {
			return;
		}

		try {
			// After the connect request, the tapped row is set to status 1. Then the device the
			// service reports as connected at that moment has its row reset to 0. A
			// RemoteException leaves every row unchanged.
			kubiService.connect(device);

			if (sourceItem != null) {
				sourceItem.setKubiStatus(1);
			}

			KubiDevice oldConnectedDevice = getConnectedDevice();
			if (oldConnectedDevice != null) {
				SettingMeetingKubiItem oldConnectedItem = findKubiItem(oldConnectedDevice);
				if (oldConnectedItem != null) {
					oldConnectedItem.setKubiStatus(0);
				}
			}
		} catch (RemoteException e) {
		}
	}

	private void showKubiInstructions() {
		availableKubisPanel.setVisibility(View.GONE);
		kubiInstructionsText.setVisibility(View.VISIBLE);
	}

	private SettingMeetingKubiItem findKubiItem(KubiDevice device) {

		if(device == null) {
			return null;
		}

		// The cast holds because refreshKubiList is the only code that adds children to this
		// container, and it adds only SettingMeetingKubiItem views.
		int childCount = kubiContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			SettingMeetingKubiItem item = (SettingMeetingKubiItem)kubiContainer.getChildAt(i);
			if(item == null) {
				continue;
			}

			if (device.equals(item.getKubiDevice())) {
				return item;
			}
		}
		return null;
	}

	private SettingMeetingKubiItem createKubiItem(KubiDevice device, int status) {
		SettingMeetingKubiItem item = new SettingMeetingKubiItem(getActivity());
		item.setKubiDevice(device);
		item.setKubiStatus(status);
		return item;
	}

	private void registerKubiReceiver() {

		Context context = getActivity();
		if(context == null) {
			return;
		}

		// The null check prevents double registration when onResume runs again; onPause unregisters and
		// clears the field.
		if (kubiReceiver == null) {
			kubiReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleKubiBroadcast(intent);
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction("us.zoom.videomeetings.KubiContract.ACTION_KUBI_CONNECTION_STATUS");
			filter.addAction("us.zoom.videomeetings.KubiContract.ACTION_KUBI_DEVICE_FOUND");
			filter.addAction("us.zoom.videomeetings.KubiContract.ACTION_KUBI_MANAGER_FAILED");
			filter.addAction("us.zoom.videomeetings.KubiContract.ACTION_KUBI_MANAGER_STATUS_CHANGED");
			filter.addAction("us.zoom.videomeetings.KubiContract.ACTION_KUBI_SCAN_COMPLETE");

			// Only senders holding the package's KUBI_MESSAGE permission can reach this receiver,
			// and onReceive runs on handler's thread.
			context.registerReceiver(kubiReceiver, filter,
					context.getPackageName() + ".permission.KUBI_MESSAGE", handler);
		}
	}

	private void registerBluetoothReceiver() {

		Context context = getActivity();

		if(context == null) {
			return;
		}

		if (bluetoothReceiver == null) {
			bluetoothReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleBluetoothStateChanged(intent);
				}
			};

			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

			// This receiver is only registered when Kubi is supported, and it is removed in onPause.
			context.registerReceiver(bluetoothReceiver, filter);
		}
	}

	private void handleKubiBroadcast(Intent intent) {
		// Missing extras fall back to defaults: connected false, reason 0 and both statuses 0. A
		// missing device list arrives as null.
		if(intent == null) {
			return;
		}

		final String action = intent.getAction();

		if ("us.zoom.videomeetings.KubiContract.ACTION_KUBI_CONNECTION_STATUS".equals(action)) {
			final boolean connected = intent.getBooleanExtra("connected", false);

			onKubiConnectionStatus(connected);

		} else if ("us.zoom.videomeetings.KubiContract.ACTION_KUBI_DEVICE_FOUND".equals(action)) {

			final KubiDevice device = intent.getParcelableExtra("device");

			onKubiDeviceFound(device);

		} else if ("us.zoom.videomeetings.KubiContract.ACTION_KUBI_MANAGER_FAILED".equals(action)) {

			final int reason = intent.getIntExtra("reason", 0);

			onKubiManagerFailed(reason);

		} else if ("us.zoom.videomeetings.KubiContract.ACTION_KUBI_MANAGER_STATUS_CHANGED".equals(action)) {

			final int oldStatus = intent.getIntExtra("oldStatus", 0);

			final int status = intent.getIntExtra("newStatus", 0);

			onKubiStatusChanged(oldStatus, status);

		} else if ("us.zoom.videomeetings.KubiContract.ACTION_KUBI_SCAN_COMPLETE".equals(action)) {

			final ArrayList<KubiDevice> currentKubiDevices = intent.getParcelableArrayListExtra("devices");

			onKubiScanComplete(currentKubiDevices);

		}
	}

	private void handleBluetoothStateChanged(Intent intent) {
		final String action = intent.getAction();
		if (action == null) {
			return;
		}

		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing state extra reads as ERROR and falls to the default branch. Both handled
			// states act only while Kubi is enabled: STATE_ON reconnects with false because
			// Bluetooth is known to be on, and STATE_OFF drops the cached list and shows the
			// instructions.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			switch (state) {
				case BluetoothAdapter.STATE_ON:

					if (isKubiRobotEnabled()) {
						connectKubi(false);
					}

					break;

				case BluetoothAdapter.STATE_OFF:
					if (isKubiRobotEnabled()) {
						kubiDevices = null;
						availableKubisPanel.setVisibility(View.GONE);
						kubiInstructionsText.setVisibility(View.VISIBLE);
					}

					break;
				default:
					break;
			}
		}
	}

	private KubiDevice findStrongestDevice(ArrayList<KubiDevice> devices) {

		if(devices == null) {
			return null;
		}

		KubiDevice strongestDevice = null;
		// Starting at Integer.MIN_VALUE lets any device win the first comparison, and the strict <
		// keeps the earliest device on ties. Example: RSSI values -70, -55, -55 select the first
		// -55 device.
		int strongestRssi = Integer.MIN_VALUE;
		for (KubiDevice device : devices) {
			if (device == null) {
				continue;
			}
			int rssi = device.getRssi();
			if (strongestRssi < rssi) {
				strongestDevice = device;
				strongestRssi = rssi;
			}
		}
		return strongestDevice;
	}

	/**
	 * Individual found-device broadcasts change nothing here; the list is updated only from the
	 * scan-complete broadcast.
	 */
	private void onKubiDeviceFound(KubiDevice device) {
	}

	private void requestLocationPermission() {

		final String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };

		// handlePermissionResult matches 1018. The dialog explains the request before the system
		// prompt; Cancel does nothing, so no scan starts until connectKubi runs again.
		final int requestCode = 1018;
		ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
		builder.setMessage(R.string.zm_kubi_request_location_permission);

		builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestPermissions(permissions, requestCode);
			}
		});

		builder
				.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

	private void handlePermissionResult(int requestCode, String permissions[],
			int[] grantResults) {

		if (permissions == null || grantResults == null) {
			return;
		}
		
		// Each returned permission is checked. Under 1018 a granted fine-location permission calls
		// connectKubi(true), which checks Bluetooth and the permission again before scanning;
		// other request codes are ignored.
		for (int i = 0; i < permissions.length; i++) {

			switch (requestCode) {
				case 1018:
					if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
							&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						connectKubi(true);
					}
					break;
			}
		}
	}
	
	@Override
	public void onKubiServiceConnected(KubiService kubiService) {
		// Once the service binds, connectKubi(true) runs; it returns at once while Kubi is
		// disabled.
		connectKubi(true);
	}
}
