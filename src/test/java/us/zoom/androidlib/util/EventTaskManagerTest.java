package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.belrozo.videobox.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMFragment;

@RunWith(RobolectricTestRunner.class)
public class EventTaskManagerTest {

    public static class Screen extends ZMFragment {
    }

    private final List<String> ran = new ArrayList<>();
    private final List<UIElement> targets = new ArrayList<>();

    private EventAction action(final String label) {
        return new EventAction() {
            @Override
            public void run(UIElement element) {
                ran.add(label);
                targets.add(element);
            }
        };
    }

    private static ActivityController<SimpleActivity> screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, Screen.class.getName());
        return Robolectric.buildActivity(SimpleActivity.class, intent);
    }

    @Test
    public void actionPushedBeforeResumeRunsOnceOnResume() {
        ActivityController<SimpleActivity> controller = screen().create().start();
        Screen fragment = (Screen) controller.get().getFragment();

        fragment.getEventTaskManager().push(action("permission result"));
        assertEquals(0, ran.size());

        controller.resume();
        assertEquals(1, ran.size());
        assertSame(fragment, targets.get(0));

        controller.pause().resume();
        assertEquals(1, ran.size());
    }

    @Test
    public void pushWhileResumedRunsAtOnceAndAKeyKeepsOnlyTheLatest() {
        ActivityController<SimpleActivity> controller = screen().setup();
        SimpleActivity activity = controller.get();

        activity.getEventTaskManager().push(action("now"));
        assertEquals(List.of("now"), ran);
        assertSame(activity, targets.get(0));

        controller.pause();
        activity.getEventTaskManager().push("update", action("first update"));
        activity.getEventTaskManager().push("update", action("second update"));
        activity.getEventTaskManager().push(action("other"));
        controller.resume();
        assertEquals(List.of("now", "second update", "other"), ran);
    }

    @Test
    public void aNamedActionReplacesAPendingOneOfTheSameName() {
        ActivityController<SimpleActivity> controller = screen().create().start();
        EventTaskManager manager = controller.get().getEventTaskManager();
        for (final String topic : new String[] {"Maths", "Science"}) {
            manager.push(new EventAction("topicChanged") {
                @Override
                public void run(UIElement element) {
                    ran.add(topic);
                }
            });
        }
        controller.resume();
        assertEquals(List.of("Science"), ran);
    }
}
