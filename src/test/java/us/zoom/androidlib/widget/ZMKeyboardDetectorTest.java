package us.zoom.androidlib.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZMKeyboardDetectorTest {

    @Test
    public void shrinkingHeightOpensTheKeyboardAndRegainingItClosesIt() {
        ZMKeyboardDetector detector = new ZMKeyboardDetector(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        detector.setKeyboardListener(new ZMKeyboardDetector.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                events.add("open");
            }

            @Override
            public void onKeyboardClosed() {
                events.add("closed");
            }
        });

        detector.layout(0, 0, 1080, 1920);
        detector.layout(0, 0, 1080, 1800); // a bar appears: less than a fifth
        assertEquals(List.of(), events);

        detector.layout(0, 0, 1080, 1000);
        assertEquals(List.of("open"), events);
        assertEquals(920, detector.getKeyboardHeight());

        detector.layout(0, 0, 1080, 1100); // suggestions strip hidden: still open
        assertEquals(List.of("open"), events);
        assertEquals(820, detector.getKeyboardHeight());

        detector.layout(0, 0, 1080, 1920);
        assertEquals(List.of("open", "closed"), events);

        // Turning the screen starts over: the new, lower full height is not a keyboard.
        detector.layout(0, 0, 1920, 1080);
        assertEquals(List.of("open", "closed"), events);
    }
}
