package com.belrozo.videobox.settings;

import androidx.fragment.app.FragmentManager;

/**
 * The role change part of the video screen of a webinar; found by its own class-name tag.
 */
public class VideoRoleAction extends RoleChangeAction {

    public static VideoRoleAction find(FragmentManager manager) {
        return (VideoRoleAction) manager.findFragmentByTag(VideoRoleAction.class.getName());
    }
}
