/*
 * Scans the main Java sources for every drawable name read through DrawableResources or
 * R.drawable, then checks each one against the resources Robolectric loads. usedNames walks
 * src/main/java and collects the names matched by USE into a sorted set, skipping
 * DrawableResources.java. The test then reads each name's number from DrawableResources and checks
 * it from four sides: its entry name, its resource type, the matching R constant, and the drawable
 * it loads.
 */
package app.ui.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import com.renrivia.olsaraswatischool.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every drawable that src/main/java reads (as {@code DrawableResources.NAME} or
 * {@code R.drawable.NAME}) keeps the number of the original build: that number resolves to the
 * drawable of the same name, which R names by the same number and which shows as an image file.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawableResourcesTest {

    /**
     * The lookbehind keeps android.R.drawable.X out, so platform drawables are never looked up in
     * DrawableResources. Group 1 is the identifier after the last dot.
     */
    private static final Pattern USE =
            Pattern.compile("(?<!android\\.)\\b(?:DrawableResources|R\\.drawable)\\.([A-Za-z0-9_]+)");

    @Test
    public void usedNumbersResolveToTheirNames() throws Exception {
        Set<String> used = usedNames();
        // Guards against a scan that finds nothing, for example from a wrong path, which would let
        // the loop below pass without checking anything.
        assertTrue(used.contains("zm_no_avatar") && used.contains("zm_invite_contacts"));
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String name : used) {
            // A name read as R.drawable that DrawableResources lacks makes getField throw
            // NoSuchFieldException and fails the test. getInt(null) reads the static field.
            int number = DrawableResources.class.getField(name).getInt(null);
            assertEquals(name, res.getResourceEntryName(number));
            assertEquals(name, "drawable", res.getResourceTypeName(number));
            assertEquals(name, number, R.drawable.class.getField(name).getInt(null));
            Drawable drawable = res.getDrawable(number, null);
            assertTrue(name, drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0);
            // getCurrent gives the drawable a state or level container is showing now, so a
            // selector is judged by the image it shows.
            Drawable shown = drawable.getCurrent();
            // A progress bar's drawable is its image, cut to the level.
            if (shown instanceof DrawableWrapper) {
                shown = ((DrawableWrapper) shown).getDrawable();
            }
            assertTrue(name, shown instanceof BitmapDrawable);
        }
    }

    private static Set<String> usedNames() throws IOException {
        Set<String> names = new TreeSet<>();
        // The path is relative to the working directory, so the test must run from the module
        // root. try-with-resources closes the walk's directory handles.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // The cast turns the filtered stream into an Iterable, so readAllBytes' IOException
            // can propagate from a plain loop instead of a lambda.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                // Path.endsWith compares whole name elements, so only a file named exactly
                // DrawableResources.java is skipped.
                if (file.endsWith("DrawableResources.java")) {
                    continue;
                }
                Matcher m = USE.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        return names;
    }
}
