/*
 * Drives the contact-invite screen end to end under Robolectric. A stub contacts provider supplies
 * three numbers, and setUp signs in and registers one of those people as a chat buddy. open()
 * starts the screen the way a calling fragment would and lets the list load. The tests then read
 * list rows, tap them, type searches and press the invite button, and check the SMS intent, the
 * button text and whether the screen finishes. Every test ends by signing out, so the sign-in and
 * buddy state held by the PTApp singleton is rebuilt each time.
 */
package com.belrozo.videobox.invite.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.AddrBookManager.AddrBookItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.QuickSearchListView;

/** Inviting the phone's contacts by text message. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsFragmentTest {

    /** The phone's contacts: one row per number. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Returning true reports the provider as loaded, so the resolver will route contact
         * queries to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor takes its column names from the caller's projection, and addRow throws
            // unless a row has exactly that many values. So the screen must ask for two columns,
            // name before number. Uri, selection and sort order are ignored, so any filtering or
            // ordering seen in the list comes from the screen itself.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are not in name order, yet the tests expect Ann Lee before Bob Roy, so the
            // screen sorts them. Chitra Das's number matches the buddy added in setUp, which is
            // why she never appears in the list.
            cursor.addRow(new Object[]{"Bob Roy", "5550102"});
            cursor.addRow(new Object[]{"Ann Lee", "5550101"});
            cursor.addRow(new Object[]{"Chitra Das", "5550103"});
            return cursor;
        }

        /**
         * Type lookups and writes answer null or zero; the tests only exercise query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context app;
    /**
     * Static so that open() can hand the controller to the refusal test, which pauses and resumes
     * the screen through it; every call to open() reassigns it.
     */
    private static ActivityController<SimpleActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under the contacts authority makes ContactsContract queries from the screen
        // reach ContactsProvider. READ_CONTACTS is granted up front so the permission check passes
        // when the screen loads contacts.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PTApp.getInstance().signIn(new PTUserProfile("me@chat", "Me", "me@school.example"));
        // Chitra's number equals the third provider row, so she counts as an existing buddy and is
        // expected to be left out of the invite list.
        ZoomBuddy chitra = new ZoomBuddy("chitra@chat", "Chitra Das", "chitra@school.example");
        chitra.setPhoneNumber("5550103");
        PTApp.getInstance().getZoomMessenger().addBuddy(chitra);
    }

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    /**
     * Without this resolve entry nothing answers an smsto: SENDTO intent. Only the first test
     * calls it, and the refusal test relies on its absence to see that invite starts nothing.
     */
    private static void addSmsApp() {
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "org.example.sms";
        sms.activityInfo.name = "org.example.sms.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);
    }

    /** Opens the screen as a caller's fragment does, with the contacts loaded. */
    private static SimpleActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        // commitNow attaches the caller synchronously, so it already has a host when start()
        // launches the screen from it; a plain commit would still be pending.
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        PhoneContactsFragment.start(caller, 5);
        // start() launches through the host, so the next intent recorded on the host's shadow is
        // the one that opens SimpleActivity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        // Idling the main looper lets any work the screen posted to the main thread run, such as
        // filling the list, before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Collects the display names of AddrBookItem rows in list order and skips rows of any other
     * type, so the result compares directly with a plain list of names.
     */
    private static List<String> names(SimpleActivity activity) {
        QuickSearchListView list = activity.findViewById(R.id.contactListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getListView().getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof AddrBookItem) {
                names.add(((AddrBookItem) row).displayName);
            }
        }
        return names;
    }

    /** Taps the row of the contact with this name. */
    private static void tap(SimpleActivity activity, String name) {
        QuickSearchListView list = activity.findViewById(R.id.contactListView);
        for (int i = 0; i < list.getListView().getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof AddrBookItem && ((AddrBookItem) row).displayName.equals(name)) {
                // The clicked view is passed as null and the position doubles as the id, so the
                // screen's click handling must work from the position alone.
                list.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // Failing with the missing name shows which contact could not be found when the list has
        // changed or been filtered.
        throw new AssertionError(name);
    }

    @Test
    public void invitesTheTappedContactsBySmsLeavingOutBuddies() {
        addSmsApp();
        SimpleActivity activity = open();

        // Three provider rows minus the buddy leave two, sorted by name.
        assertEquals(List.of("Ann Lee", "Bob Roy"), names(activity));

        Button invite = activity.findViewById(R.id.btnInvite);
        tap(activity, "Bob Roy");
        tap(activity, "Ann Lee");
        // The second tap on Ann Lee clears her choice again, leaving only Bob Roy, so the button
        // reads Invite (1).
        tap(activity, "Ann Lee");
        assertEquals("Invite (1)", invite.getText().toString());
        assertTrue(invite.isEnabled());

        invite.performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to 5550102, Bob's number and the only one still chosen, and to the compose
        // activity that addSmsApp registered.
        assertEquals("smsto:5550102", sms.getDataString());
        assertEquals("org.example.sms.Compose", sms.getComponent().getClassName());
        assertEquals(app.getString(R.string.zm_msg_invite_by_sms_33300), sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchKeepsContactsWhoseNameOrNumberMatches() {
        SimpleActivity activity = open();
        EditText search = activity.findViewById(R.id.edtSearchReal);

        // The padded upper-case query still finds Ann Lee, so the search is expected to trim and
        // ignore case. Before each check, 300 ms of looper time is allowed to pass so that a
        // delayed filter has run.
        search.setText(" ANN ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("Ann Lee"), names(activity));

        // 0102 is part of Bob's 5550102 but not of Ann's 5550101, so a match inside the number
        // counts.
        search.setText("0102");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("Bob Roy"), names(activity));

        // Clearing the query brings back both invitable contacts, still without the buddy.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("Ann Lee", "Bob Roy"), names(activity));

        // The search action of the search field hides the keyboard.
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the assertion below proves the search action closed it
        // rather than it never having opened.
        keyboard.showSoftInput(search, 0);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void staysWithNothingToSendAndClosesWhenContactsAreRefused() {
        SimpleActivity activity = open();
        Button invite = activity.findViewById(R.id.btnInvite);

        // With nothing chosen, the invite button does nothing and the screen stays open.
        invite.performClick();
        assertFalse(activity.isFinishing());

        tap(activity, "Ann Lee");
        // A contact is chosen now, but this test registers no SMS app, so nothing is started and
        // the screen stays open.
        invite.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The answer comes while the screen is paused; it is handled when the screen resumes.
        screen.pause();
        // The result goes straight to the screen's fragment with request code 100 and a denied
        // READ_CONTACTS grant, as the system would deliver it after a refusal.
        activity.getFragment().onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        screen.resume();
        assertTrue(activity.isFinishing());
    }
}
