package com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.ViewGroup;

import com.belrozo.videobox.sdk.GlVideoRenderer;
import com.belrozo.videobox.sdk.SdkHelper;
import com.belrozo.videobox.view.video.VideoTextureView;
import com.renrivia.olsaraswatischool.R;

import us.zoom.sdk.y1;

/**
 * The meeting screen that the raw-data setting (UI_Setting/enable_rawdata) picks: MyMeetingActivity's
 * views, with the app drawing the video area itself through a GlVideoRenderer on a VideoTextureView
 * whose surface callbacks drive the renderer. The meeting is launched on the engine's board, which
 * the renderer waits for.
 */
public class RawDataMeetingActivity extends MyMeetingActivity implements TextureView.SurfaceTextureListener {

    GlVideoRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoTextureView videoView = new VideoTextureView(this);
        renderer = new GlVideoRenderer(videoView, 0);
        videoView.setSurfaceTextureListener(this);
        ((ViewGroup) findViewById(R.id.video_area)).addView(videoView);
        SdkHelper.launchMeeting(this, y1.r().d().meetingNumber());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        renderer.onSurfaceCreated(null, null);
        onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        renderer.onSurfaceChanged(null, width, height);
        renderer.beginRender();
    }

    /** A frame reached the view: the renderer draws it and asks for the next one. */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        renderer.onDrawFrame(null);
        renderer.beginRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        renderer.onSurfaceDestroyed();
        return true;
    }
}
