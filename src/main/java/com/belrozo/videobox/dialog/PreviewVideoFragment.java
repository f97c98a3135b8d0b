/*
 * Shows a camera preview before a meeting is joined and lets the user join with or without video,
 * toggle the turn-on-video-without-preview option, or leave. onCreate may change the shared static
 * target aspect. onCreateView inflates the panels and registers this fragment as the surface
 * callback, and surfaceChanged or onResume calls startCamera once the surface exists and the
 * fragment is resumed. startCamera opens the default camera, sets its display orientation and the
 * preview size nearest the target aspect, then resizes the surface view from the chosen ratio. The
 * camera is released on joining, on configuration change and when the surface is destroyed.
 */
package com.belrozo.videobox.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrozo.nydus.CameraUtil;
import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.util.Prefs;

import java.util.List;

import app.ui.drawable.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.util.ViewUtil;
import us.zoom.androidlib.widget.ZMCheckedTextView;

/**
 * This dialog allow user to preview his video
 */
public class PreviewVideoFragment extends ZMDialogFragment implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Preview surface view
	 */
	private SurfaceView previewSurfaceView;

	/**
	 * Preview panel view
	 */
	private View previewContainer;

	/**
	 * Panel on top bar
	 */
	private View topBarPanel;

	/**
	 * Panel on the bottom
	 */
	private View bottomPanel;

	/**
	 * Title view
	 */
	private View titleView;

	/**
	 * Target preview aspect ratio
	 */
	private static float previewAspectScale = (float)4 / (float)3;

	/**
	 * Preview aspect ratio, width / height
	 */
	private float previewRatio = previewAspectScale;

	/**
	 * Check box of turn on video
	 */
	private ZMCheckedTextView turnOnVideoCheckBox;

	/**
	 * Button of join without video
	 */
	private View joinWithoutVideoButton;

	/**
	 * Surface holder must picked from preview surface view
	 */
	private SurfaceHolder surfaceHolder;

	/**
	 * Flag to indicate whether the surface is ready
	 */
	private boolean surfaceReady = false;

	/**
	 * Camera object
	 */
	private Camera camera;

	/**
	 * Camera open retry count
	 */
	private int cameraOpenRetryCount = 0;

	/**
	 * TRUE until the camera permission has been requested
	 */
	private boolean cameraPermissionPending = true;

	/**
	 * Sets the camera display orientation to match the screen rotation
	 * @return the applied display orientation in degrees
	 */
	private int computeDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		// Front cameras add the screen rotation to the sensor offset and then mirror the sum; back
		// cameras subtract it. For example, a front camera with offset 270 on a screen rotated 90
		// gives (270+90)%360=0, mirrored to 0, while a back camera with offset 90 at rotation 0
		// gives 90. An unknown rotation value leaves degrees at 0.
		Camera.CameraInfo info =
				new Camera.CameraInfo();
		CameraUtil.getCameraInfo(cameraId, info);
		int cameraRotationOffset = CameraUtil.getCameraOrientation(cameraId);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraRotationOffset + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			result = (cameraRotationOffset - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
		return result;
	}

	/**
	 * Choose the optimal preview size, current we need the preview aspect
	 * @param camera camera instance
	 * @param targetRatio target preview aspect ratio
	 * @return preview size
	 */
	private Camera.Size chooseOptimalPreviewSize(Camera camera, float targetRatio) {
		// An exact ratio match ends the search; otherwise the size with the smallest absolute
		// ratio difference wins, and on a tie the earlier one is kept. For a target of 4/3,
		// 640x480 is taken at once over 1920x1080 (difference about 0.44). When the list yields no
		// size, the parameters and previewRatio stay unchanged and the current preview size is
		// returned.
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

		Camera.Size optimalSize = null;
		float minRatioDiff = Float.MAX_VALUE;
		for (int i = 0; i < supportedPreviewSizes.size(); i++) {
			Camera.Size size = supportedPreviewSizes.get(i);
			if (size == null)
				continue;
			float ratio = (float)size.width / (float)size.height;
			if (ratio == targetRatio) {
				optimalSize = size;
				break;
			}
			float ratioDiff = Math.abs(ratio - targetRatio);
			if (minRatioDiff > ratioDiff) {
				minRatioDiff = ratioDiff;
				optimalSize = size;
			}
		}

		if (optimalSize != null) {
			int optimalWidth = optimalSize.width;
			int optimalHeight = optimalSize.height;
			// Updating previewRatio here makes layoutPreview size the view from the chosen camera
			// size rather than from the target.
			previewRatio = (float)optimalWidth / (float)optimalHeight;
			parameters.setPreviewSize(optimalWidth, optimalHeight);
			camera.setParameters(parameters);
		}
		return parameters.getPreviewSize();
	}

	/**
	 * Adjust preview scale to avoid the screen is too small
	 */
	private void adjustPreviewScale() {
		// The result goes into the static previewAspectScale, so it carries over to later
		// instances. For a 1080x1800 screen, a margin of 40, previewRatio 4/3 and a reserve of
		// 735, the preview is 1000x1333 and leaves 467 < 735; the screen aspect 1.67 is at most
		// 16/9, so the target becomes (1800-735)/1000 = 1.065. Values under 1 are raised to 1.0,
		// and taller screens keep the old value.
		androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity==null)
			return;
		int screenWidth = UiUtil.getDisplayWidth(activity);
		int screenHeight = UiUtil.getDisplayHeight(activity);
		int widthMargin = getResources().getDimensionPixelSize(R.dimen.zm_preview_width_margin);
		float previewWidth = screenWidth - widthMargin * 2;
		int previewHeight = (int)(previewWidth * previewRatio);
		int reservedHeight = getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) * 4 + UiUtil.getStatusBarHeight(activity);
		int totalHeight = screenHeight - previewHeight;
		if (totalHeight < reservedHeight) {
			float screenAspectScale = (float)screenHeight / (float)screenWidth;
			if (screenAspectScale <= (float)16 / (float)9) {
				previewAspectScale = (float)(screenHeight - reservedHeight) / previewWidth;
				if (previewAspectScale < 1) {
					previewAspectScale = 1.0f;
				}
			}
		}
	}


	/**
	 * Adjust the layout of preview
	 * @param activity host activity
	 */
	private void layoutPreview(Activity activity) {
		// Height is width times previewRatio, so a 1000 px wide view at 4/3 is 1333 px tall. Once
		// both panels have a height, the reserve is their sum plus one 64dp unit and the status
		// bar; before that it is four 64dp units plus the status bar. When the space left is below
		// the reserve, the title loses its top margin and the height is cut to the screen minus
		// the reserve and the dialog corner radius.
		int screenWidth = UiUtil.getDisplayWidth(activity);
		int screenHeight = UiUtil.getDisplayHeight(activity);
		int widthMargin = getResources().getDimensionPixelSize(R.dimen.zm_preview_width_margin);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewSurfaceView.getLayoutParams();
		float previewWidth = screenWidth - widthMargin * 2;
		int previewHeight = (int)(previewWidth * previewRatio);
		int reservedHeight;
		int statusBarHeight = UiUtil.getStatusBarHeight(activity);
		if (topBarPanel.getHeight() == 0 || bottomPanel.getHeight() == 0) {
			reservedHeight = getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) * 4 + statusBarHeight;
		} else {
			reservedHeight = topBarPanel.getHeight() + bottomPanel.getHeight() + getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) + statusBarHeight;
		}
		if (screenHeight - previewHeight < reservedHeight) {
			RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			lpTitle.topMargin = 0;
			titleView.setLayoutParams(lpTitle);
			previewHeight = screenHeight - reservedHeight - getResources().getDimensionPixelSize(R.dimen.zm_dialog_radius_normal);
		}
		lp.width = (int)previewWidth;
		lp.height = (int)previewHeight;
		previewSurfaceView.setLayoutParams(lp);
		previewSurfaceView.getParent().requestLayout();
	}

	/**
	 * The checkbox shows the inverse of the stored needs-preview flag, and joinMeeting writes the
	 * inverse back, so the two stay consistent. Registering the callback is what later drives
	 * surfaceChanged and startCamera.
	 */
	private void setupPreviewSurface() {
		androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity != null)
			layoutPreview(activity);
		VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoSessionMgr();
		if (videoObj != null) {
			turnOnVideoCheckBox.setChecked(!videoObj.needPreviewVideoWhenStartMeeting());
		}
		previewContainer.setVisibility(View.VISIBLE);
		SurfaceHolder holder = previewSurfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}

	/**
	 * Stop and release sit in separate try blocks so a failed stop still releases the device;
	 * clearing the field lets startCamera open the camera again, since it returns early while one
	 * is held.
	 */
	private void releaseCamera() {
		if (camera == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			//ignore
		}
		try {
			camera.release();
		} catch (Exception e) {
			//ignore
		}
		camera = null;
	}

	/**
	 * The preview preference and join choice are sent only when a video session manager exists;
	 * the orientation reset and dismiss happen either way.
	 */
	private void joinMeeting(boolean video) {
		VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoSessionMgr();
		if (videoObj != null) {
			videoObj.setNeedPreviewVideoWhenStartMeeting(!turnOnVideoCheckBox.isChecked());
			ConfMgr.getInstance().confirmJoinWithVideo(video);
		}
		Activity activity = getActivity();
		if (activity != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		dismiss();
	}

	/**
	 * Covers the case where surfaceChanged arrived while the fragment was not resumed and returned
	 * early.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (surfaceReady) {
			surfaceHolder = previewSurfaceView.getHolder();
			startCamera();
		}
	}

	/**
	 * Returns without action when there is no activity, a camera is already open, or no surface
	 * holder is set. Without camera permission on Android M and later it asks once per fragment
	 * instance and returns; a later onResume or surfaceChanged opens the camera once permission is
	 * granted. A set camera_is_freezed preference or a device without cameras leaves the preview
	 * empty, and a negative default id falls back to camera 0.
	 */
	public void startCamera() {
		final ConfActivityNormal activity = (ConfActivityNormal) getActivity();
		if (activity==null)
			return;
		if (camera != null)
			return;
		if (surfaceHolder == null)
			return;

		if (OsUtil.isAtLeastM() && activity.checkPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (cameraPermissionPending) {
				cameraPermissionPending = false;
				activity.requestPermission(Manifest.permission.CAMERA, 1017, 0);
			}
			return;
		}
		if (Prefs.getBoolean2("camera_is_freezed", false)) {
			return;
		}
		if (CameraUtil.getNumberOfCameras() == 0) {
			//no camera in this device
			return;
		}

		int cameraId = CameraUtil.getDefaultCameraId();
		if (cameraId < 0) {
			cameraId = 0;
		}

		try {
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(surfaceHolder);
			int previewDegree = computeDisplayOrientation(activity, cameraId, camera);
			Camera.Size size = chooseOptimalPreviewSize(camera, previewAspectScale);
			if(previewDegree%180 == 90) {
				int height = size.width;
				int width = size.height;
				size.width = width;
				size.height = height;
			}
			camera.startPreview();
			layoutPreview(activity);
		} catch (Exception e) {
			// A failure releases any half-opened camera and schedules another attempt 300 ms later
			// while the failure count is under 4, so at most three retries are scheduled over the
			// fragment's life; each retry runs only while the activity reports itself active.
			if (camera != null) {
				camera.release();
			}
			camera = null;
			//retry for a few times
			cameraOpenRetryCount++;
			if (cameraOpenRetryCount < 4) {
				activity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						if ((activity.isActive())) {
							surfaceHolder = previewSurfaceView.getHolder();
							startCamera();
						}
					}
				}, 300);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not cancelable, so only the buttons close the dialog; the host must be a
		// ConfActivityNormal for startCamera and a ConfActivity2 for the leave button, since both
		// cast it.
		setCancelable(false);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.zm_preview_video, null, false);
		topBarPanel = view.findViewById(R.id.panelTopBar);
		bottomPanel = view.findViewById(R.id.panelBottom);
		titleView = view.findViewById(R.id.txtTitle);
		previewSurfaceView = view.findViewById(R.id.svPreview);
		previewContainer = view.findViewById(R.id.panelSurfaceHolder);
		turnOnVideoCheckBox = view.findViewById(R.id.chkTurnOnVideoWithoutPreview);
		joinWithoutVideoButton = view.findViewById(R.id.btnJoinWithoutVideo);
		ViewUtil.initButton(joinWithoutVideoButton);
		joinWithoutVideoButton.setOnClickListener(this);
		view.findViewById(R.id.btnJoinWithVideo).setOnClickListener(this);
		view.findViewById(R.id.optionTurnOnVideoWithoutPreview).setOnClickListener(this);
		view.findViewById(R.id.btnLeave).setOnClickListener(this);
		setupPreviewSurface();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adjusting the target aspect here puts it in place before startCamera passes it to
		// chooseOptimalPreviewSize.
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.ZMDialog_NoTitle);
		adjustPreviewScale();
	}

	@Override
	public void onClick(View v) {
		// Both join buttons release the camera before joinMeeting, so the preview no longer holds
		// the device when the choice is sent.
		int id = v.getId();
		if (id == R.id.optionTurnOnVideoWithoutPreview) {
			turnOnVideoCheckBox.setChecked(!turnOnVideoCheckBox.isChecked());
		}
		else if (id == R.id.btnLeave) {
			ConfActivity2 activity = (ConfActivity2) getActivity();
			if (activity != null) {
				ConfUtil.restartConfAfterError(activity);
			}
		}
		else if (id == R.id.btnJoinWithoutVideo) {
			releaseCamera();
			joinMeeting(false);
		}
		else if (id == R.id.btnJoinWithVideo) {
			releaseCamera();
			joinMeeting(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The camera is released without being reopened here; the preview returns only through a
		// later startCamera call.
		super.onConfigurationChanged(newConfig);
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//will handle in surfaceChanged()
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The flag is set before the early return, so onResume can still start the camera later.
		surfaceReady = true;
		if (!isResumed())
			return;
		surfaceHolder = holder;
		startCamera();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// Clearing the flag stops onResume from starting the camera without a surface.
		releaseCamera();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
