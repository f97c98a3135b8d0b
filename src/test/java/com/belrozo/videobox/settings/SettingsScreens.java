package com.belrozo.videobox.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;

import org.robolectric.Robolectric;

/** Opens settings screens as the app does: a screen started from a host fragment, then shown. */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /** A resumed fragment to start screens from. */
    static Fragment hostFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    /** The screen that the activity started last, built and resumed. */
    static SimpleActivity openStarted(android.app.Activity starter) {
        Intent intent = shadowOf(starter).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }
}
