/*
 * Edits notification keywords as one comma-separated text field. onActivityCreated loads the
 * current keywords from the notification setting manager, joins them with commas and places the
 * cursor at the end. The save button splits the text and drops empty entries and case-insensitive
 * repeats. It then sends the manager either the whole list, when there were no keywords before, or
 * only the additions and removals measured against the loaded list, and closes the page. A
 * notification setting listener stays registered from onStart to onStop.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.UiUtil;

public class NotificationKeywordFragment extends ZMFragment implements View.OnClickListener {
    private TextView saveButton;
    private Button backButton;
    private EditText keywordsEditText;

    /**
     * Keywords as loaded in onActivityCreated, which stays null when the manager is missing. Save
     * compares the new list against this one to work out additions and deletions.
     */
    private List<String> originalKeywords;

    /**
     * Added in onStart and removed in onStop. The field is assigned once, so the same instance is removed.
     */
    private NotificationSettingUI.NotificationSettingAdapter settingListener = new NotificationSettingUI.NotificationSettingAdapter() {
    };

    public static void launch(androidx.fragment.app.Fragment activity) {
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();

        // Shown with empty arguments and request code 0.
        SimpleActivity.show(activity,
                NotificationKeywordFragment.class.getName(),
                args,
                0);
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationSettingUI.getInstance().addListener(settingListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationSettingUI.getInstance().removeListener(settingListener);
    }

    @Override
    public void dismiss() {
        // Closes the keyboard before finishing the fragment.
        UiUtil.closeSoftKeyboard(getActivity(), getView());
        finishFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_notification_add_keywords, container, false);

        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.viewRight);
        TextView title = view.findViewById(R.id.txtTitle);
        keywordsEditText = view.findViewById(R.id.zm_notification_keywords_editText);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr != null) {
            originalKeywords = settingMgr.getKeywords();
        }

        // Example: ["alpha", "beta"] shows as "alpha,beta" with the cursor after the last
        // character.
        if (originalKeywords != null && !originalKeywords.isEmpty()) {
            StringBuffer keywords = new StringBuffer();
            for (int i = 0; i < originalKeywords.size(); ++i) {
                if (i != 0) {
                    keywords.append(",");
                }
                keywords.append(originalKeywords.get(i));
            }

            keywordsEditText.setText(keywords.toString());
            keywordsEditText.setSelection(keywords.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            // Back only closes the page
        } else if (id == R.id.viewRight) {
            String inputKeywords = keywordsEditText.getText().toString();

            String[] keywordsArray;
            List<String> keyWords;
            List<String> deleteKeyWords = null;

            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            // Without a messenger, or when the connection is not good, Save does nothing and the
            // page stays open.
            if (zoomMessenger == null) {
                return;
            }
            if (!zoomMessenger.isConnectionGood()) {
                return;
            }

            // Java's split drops trailing empty strings, and an empty text gives a single empty
            // string, which the filter below discards.
            keywordsArray = inputKeywords.split(",");
            keyWords = Arrays.asList(keywordsArray);

            if (!keyWords.isEmpty()) {
                // Drop empty entries and case-insensitive duplicates, keeping the first spelling
                Map<String, String> tempMap = new LinkedHashMap<String, String>();
                for (String keyWord : keyWords) {
                    // Example: "Foo,foo,,Bar" keeps "Foo" and "Bar" in that order. Spaces are not
                    // trimmed, so " foo" would count as a different keyword.
                    if (!TextUtils.isEmpty(keyWord) && !tempMap.containsKey(keyWord.toLowerCase())) {
                        tempMap.put(keyWord.toLowerCase(), keyWord);
                    }
                }

                if (tempMap.isEmpty()) {
                    keyWords = new ArrayList<>();
                } else {
                    keyWords = new ArrayList<>(tempMap.values());
                }
            }

            NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr == null) {
                // Without a setting manager the page closes without saving.
                dismiss();
                return;
            }

            if (originalKeywords == null || originalKeywords.isEmpty()) {
                // With no earlier keywords, the whole list is sent as additions and null as
                // deletions.
                settingMgr.updateKeywords(keyWords, null);
            } else {
                List<String> addKeyWords = new ArrayList<>();
                deleteKeyWords = new ArrayList<>();

                for (String keyword : keyWords) {
                    // This comparison is case-sensitive, so changing only a keyword's case sends
                    // it as an addition and the old spelling as a deletion. Example: original
                    // ["a","b"] and new ["b","c"] give additions ["c"] and deletions ["a"].
                    if (!originalKeywords.contains(keyword)) {
                        addKeyWords.add(keyword);
                    }
                }

                for (String keyword : originalKeywords) {
                    if (!keyWords.contains(keyword)) {
                        deleteKeyWords.add(keyword);
                    }
                }

                settingMgr.updateKeywords(addKeyWords, deleteKeyWords);
            }
        } else {
            // Any other id returns without closing the page.
            return;
        }
        // Reached after Back or after a save has been sent.
        dismiss();
    }
}
