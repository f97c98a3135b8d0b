/*
 * Tests the Q&A panel the meeting screen opens. ConfUtil.openQaFeature starts a SimpleActivity
 * hosting QaPanelFragment, which shows segment tabs titled Open, Answered and Dismissed with
 * counts, plus a ViewPager of question lists. Questions are seeded through the ZoomQAComponent
 * after joining with a chosen role. Each test builds its own ConfActivityNormal; tearDown leaves
 * the conference and destroys that activity.
 */
package com.belrozo.videobox.qa.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;
import com.belrozo.videobox.qa.item.QaListItem;
import com.belrozo.videobox.qa.more.QaMoreOptionsFragment;
import com.belrozo.videobox.util.ConfUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.segement.ZMSegmentTabLayout;

/** The Q&A panel, its tab counts and its pages of questions. */
@RunWith(RobolectricTestRunner.class)
public class QaPanelFragmentTest {

    private ActivityController<ConfActivityNormal> confController;

    @Before
    public void setUp() {
        confController = Robolectric.buildActivity(ConfActivityNormal.class).setup();
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        confController.destroy();
    }

    /**
     * A roles value of 0 joins as a user with no role flags; the returned component is where
     * questions are seeded.
     */
    private static ZoomQAComponent join(int roles) {
        ConfMgr.getInstance().joinConference(900L, false, new CmmUser(1, "Me", "me@school.example", roles));
        return ConfMgr.getInstance().getQAComponent();
    }

    /** Opens the panel as the meeting screen does and returns the panel's screen. */
    private SimpleActivity openPanel() {
        ConfUtil.openQaFeature(confController.get());
        Intent intent = shadowOf(confController.get()).getNextStartedActivity();
        // Fails early if the meeting screen starts a screen for some other fragment.
        assertEquals(QaPanelFragment.class.getName(), intent.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    private static List<String> tabTitles(SimpleActivity activity) {
        // Each child of the tab layout is assumed to be a TextView holding one title.
        ZMSegmentTabLayout tabs = activity.findViewById(R.id.zmSegmentTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The question texts on the page at this tab, or the notice text when the page is empty. */
    private static List<String> pageRows(SimpleActivity activity, int tab) {
        QaPanelFragment panel = (QaPanelFragment) activity.getFragment();
        // The tag follows the format FragmentPagerAdapter gives its page fragments,
        // "android:switcher:" plus pager id and position, so only pages already created can be
        // found.
        QaListFragment page = (QaListFragment) panel.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        ListAdapter adapter = ((ListView) page.getView()).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            QaListItem item = (QaListItem) adapter.getItem(i);
            // A row with no question is the empty-page notice and is logged as "notice".
            rows.add(item.getQuestion() == null ? "notice" : item.getQuestion().getText());
        }
        return rows;
    }

    private static ZoomQAQuestion ask(ZoomQAComponent qa, String id) {
        ZoomQAQuestion question = new ZoomQAQuestion(id, "question " + id, "Ravi");
        qa.addQuestion(question);
        return question;
    }

    @Test
    public void panelShowsCountedTabsPagesByTapAndOpensMoreOptions() {
        ZoomQAComponent qa = join(CmmUser.ROLE_HOST);
        ask(qa, "1");
        ask(qa, "2");
        ask(qa, "3");
        ask(qa, "4");
        qa.answerQuestion("2", "Yes");
        qa.answerQuestion("3", "No");
        qa.dismissQuestion("3");

        SimpleActivity activity = openPanel();

        // The trace: of four questions, 2 and 3 are answered and 3 is then dismissed. That leaves
        // 1 and 4 open, 2 answered and 3 dismissed, giving counts 2, 1 and 1.
        assertEquals(List.of("Open(2)", "Answered(1)", "Dismissed(1)"), tabTitles(activity));
        assertEquals(List.of("question 1", "question 4"), pageRows(activity, 0));
        // An answered question that was dismissed shows only under Dismissed.
        assertEquals(List.of("question 2"), pageRows(activity, 1));
        assertEquals(List.of("question 3"), pageRows(activity, 2));

        ZMSegmentTabLayout tabs = activity.findViewById(R.id.zmSegmentTabLayout);
        // Tapping the third tab moves the pager to position 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());

        View more = activity.findViewById(R.id.btnMore);
        // The host gets the More button, and tapping it starts the more-options screen the same
        // way the panel was opened.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QaMoreOptionsFragment.class.getName(), next.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countsAbove99AreCappedAndZeroShowsTheBareTitle() {
        ZoomQAComponent qa = join(CmmUser.ROLE_COHOST);
        for (int i = 0; i < 150; i++) {
            ask(qa, "a" + i);
            qa.answerQuestion("a" + i, "ok");
        }
        ask(qa, "open");

        SimpleActivity activity = openPanel();

        // 150 answered questions show as "99+", one open question shows as 1, and a zero count
        // drops the brackets entirely.
        assertEquals(List.of("Open(1)", "Answered(99+)", "Dismissed"), tabTitles(activity));
        // The empty Dismissed page holds a single notice row rather than no rows.
        assertEquals(List.of("notice"), pageRows(activity, 2));
    }

    @Test
    public void withoutQuestionsTheMessageShowsAndAttendeesGetNoMoreButton() {
        join(0);

        SimpleActivity activity = openPanel();

        // With a meeting but no questions, the content area is hidden in favour of the no-item
        // message, and a user with no role gets no More button.
        assertEquals(View.GONE, activity.findViewById(R.id.llContent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panelNoItemMsg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnMore).getVisibility());
    }

    @Test
    public void withoutAMeetingTheTabsHaveBareTitles() {
        // Without joining any meeting the titles carry no counts, yet the content area still
        // shows, unlike a meeting with no questions.
        SimpleActivity activity = openPanel();

        assertEquals(List.of("Open", "Answered", "Dismissed"), tabTitles(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llContent).getVisibility());
    }
}
