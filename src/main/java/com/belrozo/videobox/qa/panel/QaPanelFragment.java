/*
 * Shows the Q&A panel as a page with three tabs for open, answered and dismissed questions, each
 * backed by a QaListFragment in a pager. onCreateView binds the views, installs the adapter and
 * sets the first tab titles. onResume registers the Q&A and conference listeners, shows the more
 * button by role and refreshes the view, and onPause removes those same listeners. Tab titles
 * carry counts read from the conference Q&A component. Selecting a tab moves the pager, and
 * swiping between pages is turned off.
 */
package com.belrozo.videobox.qa.panel;

import app.ui.drawable.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.qa.more.QaMoreOptionsFragment;
import com.belrozo.videobox.util.ConfUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMViewPager;
import us.zoom.androidlib.widget.segement.OnTabSelectListener;
import us.zoom.androidlib.widget.segement.ZMSegmentTabLayout;

public class QaPanelFragment extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Order matches pager positions 0 to 2 and the count lookup in getTabTitles; the array length
     * also sets the tab width, the offscreen limit and the adapter's page count.
     */
    private static int[] tabTitleIds = new int[]{
            R.string.zm_qa_tab_open,
            R.string.zm_qa_tab_answered,
            R.string.zm_qa_tab_dismissed_34305};

    private View contentView;
    private View noItemMsgView;
    private ZMSegmentTabLayout segmentTabLayout;
    private ZMViewPager viewPager;
    private QaPagerAdapter pagerAdapter;
    private ImageView moreButton;
    private ZoomQAUI.ZoomQAUIListener qaListener;
    private ConfUI.ConfUIListener confListener;

    /**
     * Opens the panel inside a SimpleActivity, addressed by class name, with an empty argument
     * bundle.
     */
    public static void show(ZMActivity activity) {
        Bundle args = new Bundle();
        SimpleActivity.show(activity, QaPanelFragment.class.getName(),
                args, 0);
    }

    /**
     * Without a Q&A component the titles are plain strings; otherwise index 0 takes the open
     * count, 1 the answered count and any other index the dismissed count.
     */
    private String[] getTabTitles() {
        String[] tabs = new String[tabTitleIds.length];

        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent == null) {
            for (int i = 0; i < tabTitleIds.length; i++) {
                tabs[i] = getString(tabTitleIds[i]);
            }
            return tabs;
        }

        int questionCount = 0;
        for (int i = 0; i < tabTitleIds.length; i++) {
            if (i == 0) {
                questionCount = qaComponent.getOpenQuestionCount();
            } else if (i == 1) {
                questionCount = qaComponent.getAnsweredQuestionCount();
            } else {
                questionCount = qaComponent.getDismissedQuestionCount();
            }

            String strQuestion;
            // A zero count leaves the title bare; for example, 7 open questions adds "(7)", and
            // 150 adds "(99+)".
            if (questionCount == 0) {
                strQuestion = getString(tabTitleIds[i]);
            } else {
                strQuestion = getString(tabTitleIds[i]) + "(" + (questionCount > 99 ? "99+" : String.valueOf(questionCount)) + ")";
            }
            tabs[i] = strQuestion;
        }

        return tabs;
    }

    private void onBack() {
        dismiss();
    }

    private void onMoreClicked() {
        ZMActivity activity = (ZMActivity) getActivity();
        // Returns without effect when the fragment is no longer attached to an activity.
        if (activity == null) {
            return;
        }

        QaMoreOptionsFragment.show((us.zoom.androidlib.app.BaseActivity) activity);
    }

    /**
     * A missing component counts as "has items", so the content shows; tab titles are refreshed
     * only in the content branch.
     */
    private void refreshViewState() {
        ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
        if (qaComponent != null && qaComponent.shouldShowNoItemMessage()) {
            contentView.setVisibility(View.GONE);
            noItemMsgView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            noItemMsgView.setVisibility(View.GONE);

            segmentTabLayout.updateTabTitles(getTabTitles());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the same instances that onResume registered.
        ZoomQAUI.getInstance().removeListener(qaListener);
        ConfUI.getInstance().removeListener(confListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are created once and reused, so repeated onResume calls never register a second
        // distinct instance.
        if (qaListener == null) {
            qaListener = new ZoomQAUI.ZoomQAUIAdapter() {
            };
        }
        ZoomQAUI.getInstance().addListener(qaListener);

        if (confListener == null) {
            confListener = new ConfUI.ConfUIAdapter() {
            };
        }
        ConfUI.getInstance().addListener(confListener);

        // Visibility is recomputed each time onResume runs.
        moreButton.setVisibility(ConfUtil.isCurrentUserHostOrCoHost() ? View.VISIBLE : View.GONE);

        // Runs after the listeners and the more button are set, so each resume shows the
        // component's current state.
        refreshViewState();
    }

    @Override
    public void dismiss() {
        // Finishes the hosting fragment rather than dismissing a dialog; the back button reaches
        // this through onBack.
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zm_qa_panelist_viewer, container, false);

        contentView = v.findViewById(R.id.llContent);
        moreButton = v.findViewById(R.id.btnMore);
        segmentTabLayout = v.findViewById(R.id.zmSegmentTabLayout);
        // Tab width is computed from the context and the number of tabs, so all tabs share the
        // width evenly.
        segmentTabLayout.setTabWidth(QaTabWidthHelper.getTabWidth(getContext(), tabTitleIds.length));
        viewPager = v.findViewById(R.id.viewPager);
        // A limit equal to the tab count keeps every page alive once created, so switching tabs
        // does not rebuild lists.
        viewPager.setOffscreenPageLimit(tabTitleIds.length);
        // With scrolling disabled, pages change only through onTabSelect below.
        viewPager.setDisableScroll(true);

        pagerAdapter = new QaPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Titles here already include counts when the component exists; later updates come from
        // refreshViewState.
        segmentTabLayout.setTabData(getTabTitles());
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        noItemMsgView = v.findViewById(R.id.panelNoItemMsg);

        v.findViewById(R.id.btnBack).setOnClickListener(this);
        moreButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id; clicks from any other view are ignored.
        if (id == R.id.btnBack) {
            onBack();
        } else if (id == R.id.btnMore) {
            onMoreClicked();
        }
    }

    /**
     * Static, so it reads only the outer static tabTitleIds; maps pager positions to QaMode
     * ordinals.
     */
    static class QaPagerAdapter extends FragmentPagerAdapter {

        // Pages already created, indexed by position
        private List<Fragment> fragments;

        public QaPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The size check keeps removal from throwing when the position was never cached.
            if (position < fragments.size()) {
                fragments.remove(position);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached page when the position is inside the list; otherwise it builds
            // one for positions 0 to 2 from the matching mode ordinal and appends it.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            QaListFragment fragment = null;
            if (position == 0) {
                fragment = QaListFragment.newInstance(QaMode.MODE_OPEN_QUESTIONS.ordinal());
            } else if (position == 1) {
                fragment = QaListFragment.newInstance(QaMode.MODE_ANSWERED_QUESTIONS.ordinal());
            } else if (position == 2) {
                fragment = QaListFragment.newInstance(QaMode.MODE_DISMISSED_QUESTIONS.ordinal());
            }

            // Any other position yields null, which is returned without being cached.
            if (fragment != null) {
                fragments.add(fragment);
            }

            return fragment;
        }
    }

}
