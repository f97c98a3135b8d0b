/*
 * Checks the avatar viewer by which picture file it shows. picture() writes a blank square PNG of
 * the given side to a temp file and returns its path, and shownWidth reads the width of the bitmap
 * in the image view, so the side length tells which file was shown (40 for the small contact
 * picture, 64 for the profile one). The signOutAfter rule ends the session each test signs into.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    private static String picture(String name, int size) throws Exception {
        // createTempFile adds a random part to the name, so repeated calls never overwrite each
        // other.
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int shownWidth(SimpleActivity screen) {
        ImageView image = screen.findViewById(R.id.imgAvator);
        // The cast assumes the image view holds a BitmapDrawable; any other drawable would throw
        // here.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void contactShowsTheSmallPictureWhenTheBigOneIsBrokenAndTapCloses() throws Exception {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        // The big picture path points to an empty file, which cannot be decoded. The test expects
        // the 40-pixel small picture to be shown instead and the empty file to be deleted.
        File broken = File.createTempFile("big", ".png");
        messenger.getBuddyWithJID("b1").setPicturePaths(picture("small", 40), broken.getPath());
        IMAddrBookItem contact = new IMAddrBookItem("1", "b1", "ravi@school.example", 0, false);
        SimpleActivity screen = NotifyTestSupport.open(host -> AvatarFragment.show(host, contact));
        assertEquals(40, shownWidth(screen));
        assertFalse(broken.exists());

        ((android.view.View) screen.findViewById(R.id.imgAvator).getParent()).performClick();
        // The click just above taps the image's parent, which closes the viewer.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileModeShowsMyPictureAndNullContactOpensNothing() throws Exception {
        NotifyTestSupport.signIn();
        // In profile mode the viewer shows the current user's avatar path (64 wide), and back
        // finishes it.
        PTApp.getInstance().getCurrentUserProfile().setAvatarPath(picture("mine", 64));
        SimpleActivity screen = NotifyTestSupport.open(AvatarFragment::showProfileAvatar);
        assertEquals(64, shownWidth(screen));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        androidx.fragment.app.Fragment host = NotifyTestSupport.hostFragment();
        // Showing a null contact starts nothing, so no start-for-result is waiting on the host
        // activity.
        AvatarFragment.show(host, null);
        assertEquals(null, org.robolectric.Shadows.shadowOf(host.requireActivity()).getNextStartedActivityForResult());
    }
}
