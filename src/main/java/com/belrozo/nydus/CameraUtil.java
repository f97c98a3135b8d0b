package com.belrozo.nydus;

import android.hardware.Camera;

/**
 * The device's cameras as the camera service reports them.
 */
public class CameraUtil {

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        Camera.getCameraInfo(cameraId, info);
    }

    /** Degrees that the camera's picture is turned from the screen's natural orientation. */
    public static int getCameraOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /** The first front camera (for a meeting), else camera 0; -1 when there is none. */
    public static int getDefaultCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }
}
