package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The root of the SDK's activities, on AppCompat. Short member names, each a bridge to one real
 * member: {@code B()} getSupportFragmentManager.
 */
public class ZMBaseActivity extends AppCompatActivity {

    public FragmentManager B() { return getSupportFragmentManager(); }
}
