/*
 * Runs the app's launcher screen once under Robolectric and reports what it shows. start brings up
 * a local SchoolLoginServer with one teacher, points the school.login.url system property at it
 * and registers ten class accounts. It then resolves the launcher activity from the package
 * manager, builds it through setup and drains the main looper. Finally it prints the visible texts
 * and draws the decor view into a PNG. The server is stopped in finally, so it is freed even when
 * launching or drawing throws.
 */
package com.renrivia.virtualclassroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import school.service.SchoolLoginServer;
import us.zoom.sdk.y1;

/**
 * Starts the app as a phone does, under Robolectric: the school login stand-in runs on this
 * machine, the manifest's launcher activity opens, and the screen is shown as the texts of its
 * visible views and as a PNG picture (target/app-start.png). Run by the README's start command;
 * not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore applies the Robolectric runner named in @RunWith, and the process exit code is
        // 0 only when the run was successful, otherwise 1.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SchoolLoginServer server = new SchoolLoginServer();
        server.addTeacher("T100", "secret", 1, "Asha", "Rao");
        server.start();
        // The property is set before the activity is built, so any code that reads it while
        // launching gets this server's URL.
        System.setProperty("school.login.url", server.loginUrl());
        // Registers ten class accounts, named class1 through class10, all sharing one password.
        for (int n = 1; n <= 10; n++) {
            y1.r().addAccount("class" + n + "@school.example", "YOUR_ACCOUNT_PASSWORD");
        }
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Posts queued during setup run here, before the view tree is read or drawn.
            ShadowLooper.shadowMainLooper().idle();
            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("Screen: " + launcher.getName());
            printTexts(root);
            File png = new File("target/app-start.png");
            // The bitmap takes the root's laid-out width and height, and PNG output ignores the
            // quality value of 100.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and stops at any view that is not shown, so children of a hidden
     * group are skipped too; only TextViews with non-empty text are printed, each indented by two
     * spaces.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
