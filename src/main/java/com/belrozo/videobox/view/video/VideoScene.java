package com.belrozo.videobox.view.video;

import android.view.MotionEvent;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The meeting's video area: it shows one {@link VideoSceneItem} at a time and passes it the
 * gestures on the video view. Users whose video changed are collected and handed to the page on
 * the next scene refresh (or render tick), which also asks the renderer for a frame.
 */
public class VideoScene {

    private VideoSceneItem activeScene;
    private VideoView videoView;
    private ConfActivity2 activity;
    private VideoRenderer renderer;
    private final Set<Long> changedUsers = new LinkedHashSet<>();
    private boolean attached;
    private boolean paused;

    /** The page shows from now on; it lays out every user on the next refresh. */
    public void setActiveScene(VideoSceneItem scene) {
        this.activeScene = scene;
        scene.bind(activity, renderer);
        changedUsers.addAll(ConfMgr.getInstance().getUserIds());
    }

    /** The page on screen; null before one is set. */
    public VideoSceneItem getActiveScene() {
        return activeScene;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setActivity(ConfActivity2 activity) {
        this.activity = activity;
    }

    public void setRenderer(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    public VideoRenderer getRenderer() {
        return renderer;
    }

    /** The surface was sized: drawing goes on, with every user laid out again. */
    public void onSurfaceSizeChanged(VideoRenderer renderer, int width, int height) {
        this.renderer = renderer;
        if (activeScene != null) {
            activeScene.bind(activity, renderer);
        }
        paused = false;
        changedUsers.addAll(ConfMgr.getInstance().getUserIds());
        refreshScene();
    }

    public void onViewAttached() {
        attached = true;
    }

    public void onViewDetached() {
        attached = false;
    }

    /** Stops refreshing until the surface is sized again. */
    public void onPause() {
        paused = true;
    }

    /** My camera is let go: a pending refresh of my video is dropped. */
    public void releaseCapture() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            changedUsers.remove(context.getMyUserId());
        }
    }

    public void onMyVideoChanged() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            changedUsers.add(context.getMyUserId());
        }
    }

    public void onVideoStatusChanged(List<Long> userIds) {
        changedUsers.addAll(userIds);
    }

    public void refreshUser(long userId) {
        changedUsers.add(userId);
    }

    /** The user's tile needs laying out again, which a refresh of the user does. */
    public void refreshUserLayout(long userId) {
        refreshUser(userId);
    }

    /** The users waiting for the next refresh. */
    public Collection<Long> getChangedUsers() {
        return new ArrayList<>(changedUsers);
    }

    /** Hands the changed users to the page and asks for a frame. */
    public void refreshScene() {
        if (activeScene != null && !changedUsers.isEmpty()) {
            activeScene.onUsersChanged(new ArrayList<>(changedUsers));
            changedUsers.clear();
        }
        if (renderer != null && !paused) {
            renderer.requestRefresh();
        }
    }

    /** Called at most every 500 ms while frames are drawn. */
    public void onRenderTick() {
        if (attached && !paused && !changedUsers.isEmpty()) {
            refreshScene();
        }
    }

    public void onShareStatusChanged(long userId) {
        if (activeScene != null) {
            activeScene.onShareChanged(userId);
        }
    }

    public void onShareUserChanged(long userId) {
        onShareStatusChanged(userId);
    }

    public boolean handleTouch(MotionEvent event) {
        return activeScene != null && activeScene.onTouch(event);
    }

    /** The rest of a gesture is wanted while a page is shown. */
    public boolean handleDown(MotionEvent event) {
        return activeScene != null;
    }

    public boolean handleClick(MotionEvent event) {
        return activeScene != null && activeScene.onClick(event);
    }

    public void handleDoubleClick(MotionEvent event) {
        if (activeScene != null) {
            activeScene.onDoubleClick(event);
        }
    }

    public void handleLongPress(MotionEvent event) {
        if (activeScene != null) {
            activeScene.onLongPress(event);
        }
    }

    public void handleScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        if (activeScene != null) {
            activeScene.onScroll(distanceX, distanceY);
        }
    }

    public void handleFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (activeScene != null) {
            activeScene.onFling(velocityX, velocityY);
        }
    }
}
