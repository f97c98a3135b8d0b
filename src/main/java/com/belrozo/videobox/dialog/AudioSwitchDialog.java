/*
 * Shows the audio output routes for the running conference and switches the route when the user
 * taps a row. buildAudioOutputItems reads the conference and device singletons to build the rows,
 * and AudioOutputAdapter renders them. refreshAudioList rebuilds the rows on resume, on each
 * AudioDeviceMonitor callback, and 200 ms after a switch through refreshRunnable. The listener is
 * added in onResume and removed in onPause, and any pending refresh is dropped in onStop. The
 * dialog dismisses itself when the conference is not connected, when no route is left to list, or
 * once a switch is no longer in progress.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.util.ConfUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.AudioDeviceHelper;
import us.zoom.androidlib.util.AudioDeviceMonitor;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.widget.AppAlertDialog;
import us.zoom.androidlib.widget.recyclerview.RecyclerItemClickListener;

public class AudioSwitchDialog extends BaseDialogFragment implements AudioDeviceMonitor.Listener {

  /**
   * The no-argument constructor binds this Handler to the looper of the thread that constructs the
   * fragment. Tap handling posts refreshRunnable here, and onStop removes it.
   */
  private Handler handler = new Handler();
  /**
   * Filled lazily by getConfActivity. It stays null, and is looked up again on the next call,
   * while the fragment has no activity.
   */
  private ConfActivity2 confActivity;
  /**
   * Stays null until createDialogView finds at least one route, so refreshAudioList does nothing
   * before that point or when the empty dialog was used.
   */
  private AudioOutputAdapter adapter;

  /**
   * Set only by refreshRunnable after a route switch. onHeadsetStateChanged reads them to decide
   * whether to call dismiss().
   */
  private boolean bluetoothConnected;
  private boolean wiredHeadsetConnected;

  /**
   * Posted 200 ms after a route is picked. Once neither bluetooth nor wired is still switching, it
   * calls dismiss(). While either is switching, the dialog is left as is.
   */
  private Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      refreshAudioList();
      // These are snapshots taken at this moment. onHeadsetStateChanged reads them later without
      // asking the monitor again.
      bluetoothConnected = AudioDeviceMonitor.getInstance().isBluetoothSwitching();
      wiredHeadsetConnected = AudioDeviceMonitor.getInstance().isWiredSwitching();

      if (bluetoothConnected || wiredHeadsetConnected) {
        return;
      }
      dismiss();

    }

  };

  /**
   * One row: the route type code used by buildAudioOutputItems (3, 2 or 0), the display label, and
   * whether that code equals ConfUI's current audio type. bind reads selected directly.
   */
  static class AudioOutputItem {
    private int type;
    private String label;
    private boolean selected;

    public AudioOutputItem(int type, String label, boolean selected) {
      this.type = type;
      this.label = label;
      this.selected = selected;
    }

    public int getType() {
      return type;
    }

    public String getLabel() {
      return label;
    }
  }

  /**
   * Returns null when either the conference context or the audio session manager is missing.
   * Otherwise rows come in the order bluetooth, wired, speaker. Example: a bluetooth device with a
   * known name, no wired or USB headset, and current type 0 gives two rows, bluetooth unselected
   * and speaker selected.
   */
  private ArrayList<AudioOutputItem> buildAudioOutputItems() {
    ArrayList<AudioOutputItem> items = new ArrayList<AudioOutputItem>();
    if (ConfMgr.getInstance().getConfContext() == null) {
      return null;
    }

    if (ConfMgr.getInstance().getAudioSessionMgr() == null) {
      return null;
    }

    AudioDeviceMonitor audioState = AudioDeviceMonitor.getInstance();
    int currentAudioType = ConfUI.getInstance().getCurrentAudioType();

    // Audio types: 3 = bluetooth, 2 = wired headset, 0 = speaker
    if (audioState.hasBluetoothHeadset()) {
      String bluetoothName = audioState.getBluetoothName();
      // When the name is known, the label is the device name followed by the localized bluetooth
      // text in parentheses. When the name is null, the label is only the localized text.
      items.add(new AudioOutputItem(3,
          bluetoothName == null ? getString(R.string.zm_mi_bluetooth)
              : bluetoothName + "(" + getString(R.string.zm_mi_bluetooth) + ")",
          (currentAudioType == 3)));
    }
    // add wired headset
    AudioDeviceHelper audioDevice = AudioDeviceHelper.getInstance();
    // A USB headset also produces the single type-2 row, so a wired and a USB headset together
    // still give one row.
    if (audioDevice.isWiredHeadsetOn() || audioDevice.isUsbHeadsetOn()) {
      items.add(
          new AudioOutputItem(2, getString(R.string.zm_mi_wired_headset),
              (currentAudioType == 2)));
    }
    // The speaker is listed beside another route; alone there is nothing to switch.
    if (!items.isEmpty()) {
      items.add(new AudioOutputItem(0, getString(R.string.zm_lbl_speaker),
          currentAudioType == 0));
    }
    return items;
  }

  /**
   * Keeps the list it was given and changes that same list in updateItems, so the list passed in
   * by createDialogView is the one that gets cleared and refilled.
   */
  static class AudioOutputAdapter extends
      RecyclerView.Adapter<AudioOutputAdapter.AudioOutputViewHolder> {
    private final List<AudioOutputItem> items;

    static class AudioOutputViewHolder extends RecyclerView.ViewHolder {

      final View leftFrame;
      final TextView labelView;
      final ImageView iconView;
      final ProgressBar progressView;

      public AudioOutputViewHolder(View itemView) {
        super(itemView);

        leftFrame = itemView.findViewById(R.id.fr_left);
        labelView = itemView.findViewById(R.id.txtLabel);
        iconView = itemView.findViewById(R.id.imgIcon);
        progressView = itemView.findViewById(R.id.progressBar);
      }

      /**
       * True only when an audio session exists, is not stopped, and the monitor reports that
       * bluetooth is switching. bind uses this to show the spinner instead of the icon.
       */
      private boolean isBluetoothSelected() {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        return audioSessionMgr != null && !audioSessionMgr.isAudioStopped()
            && AudioDeviceMonitor.getInstance().isBluetoothSwitching();
      }

      private boolean isWiredSelected() {
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        return audioSessionMgr != null && !audioSessionMgr.isAudioStopped()
            && AudioDeviceMonitor.getInstance().isWiredSwitching();
      }

      /**
       * Only the selected row shows its left frame. In that frame the spinner replaces the icon
       * while the route is switching.
       */
      public void bind(AudioOutputItem item) {
        labelView.setText(item.getLabel());
        if (item.selected) {
          leftFrame.setVisibility(View.VISIBLE);
          if ((item.getType() == 3
              && isBluetoothSelected())
              || (item.getType() != 3
              && isWiredSelected())) {
            progressView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
          } else {
            progressView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
          }
        } else {
          // INVISIBLE keeps the frame's space in the layout, so labels on selected and unselected
          // rows stay aligned.
          leftFrame.setVisibility(View.INVISIBLE);
          progressView.setVisibility(View.GONE);
        }
      }
    }

    AudioOutputAdapter(List<AudioOutputItem> items) {
      this.items = items;
    }

    @Override
    public void onBindViewHolder(AudioOutputViewHolder holder, int position) {
      holder.bind(items.get(position));
    }

    public void updateItems(List<AudioOutputItem> updateitems) {
      items.clear();
      items.addAll(updateitems);
      // Rebinds every row, so each selection mark and spinner is worked out again from the
      // monitor's current state.
      notifyDataSetChanged();
    }

    @Override
    public AudioOutputViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AudioOutputViewHolder(
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.zm_item_dialog_audio_output,
                  parent, false));
    }

    @Override
    public int getItemCount() {
      // Reports 0 for a null or empty list instead of calling size().
      return CollectionsUtil.isEmpty((Collection) items) ? 0 : items.size();
    }

    /**
     * Returns null for a position outside 0..count-1, and the click handler checks for that null.
     */
    public AudioOutputItem getItem(int position) {
      if (position >= getItemCount() || position < 0) {
        return null;
      }
      return items.get(position);
    }

  }

  /**
   * A null manager is ignored. The dialog is added under its class name as the tag.
   */
  public static void show(FragmentManager manager) {
    if (manager == null) {
      return;
    }
    AudioSwitchDialog dlg = new AudioSwitchDialog();
    dlg.show(manager, AudioSwitchDialog.class.getName());
  }

  /**
   * Returns null when there are no routes to list, so that onCreateDialog falls back to createEmptyDialog().
   */
  private View createDialogView() {
    // Both the inflated layout and the layout manager use this themed context, so the rows get the
    // ZMDialog_Material style.
    Context context = new ContextThemeWrapper(
        getActivity(), R.style.ZMDialog_Material);
    View view = View.inflate(context,
        R.layout.zm_recyclerview_dialog_switch_audio, null);
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // The rows are built after inflation. When there are none, the inflated view is thrown away
    // and adapter stays null.
    ArrayList<AudioOutputItem> items = buildAudioOutputItems();
    if (CollectionsUtil.isEmpty((Collection) items)) {
      return null;
    }
    adapter = new AudioOutputAdapter(items);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnItemTouchListener(
        new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            AudioOutputItem item = adapter.getItem(position);
            if (item != null) {
              int currentAudioType = ConfUI.getInstance().getCurrentAudioType();
              // Tapping the route that is already current does nothing. Any other route is
              // switched through ConfUtil with the current routing state, and a refresh is
              // scheduled. Each such tap posts another copy of refreshRunnable, and
              // removeCallbacks in onStop drops every pending copy.
              if (item.getType() != currentAudioType) {
                ConfActivity2 activity = getConfActivity();
                if (activity != null) {
                  ConfUtil.switchAudioOutput(activity, ConfUtil.getAudioRoutingState(), item.getType());
                  handler.postDelayed(refreshRunnable, 200);
                }
              }
            }
          }
        }));

    return view;
  }

  /**
   * Caches the host activity cast to ConfActivity2 on the first lookup that returns non-null.
   */
  private ConfActivity2 getConfActivity() {
    if (confActivity == null) {
      confActivity = (ConfActivity2) getActivity();
    }
    return confActivity;

  }

  /**
   * Rebuilds the rows from the current state. When nothing is left to list, including a null
   * result, it calls dismiss() instead.
   */
  private void refreshAudioList() {
    if (adapter != null) {
      ArrayList<AudioOutputItem> items = buildAudioOutputItems();
      if (!CollectionsUtil.isEmpty((Collection) items)) {
        adapter.updateItems(items);
      } else {
        dismiss();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Removes the listener added in onResume(). Keep the two paired so callbacks stop arriving once onPause()
    // has run.
    AudioDeviceMonitor.getInstance().removeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is added before the connection check, so the removal in onPause still matches
    // even when this resume ends in dismiss().
    AudioDeviceMonitor.getInstance().addListener(this);

    // If the conference is not connected, dismiss() is called. Otherwise the list is rebuilt to match
    // the current route.
    ConfActivity2 activity = getConfActivity();
    if (activity == null) {
      return;
    }
    if (!activity.isConfConnected()) {
      dismiss();
      return;
    } else {
      refreshAudioList();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    // Drops any refresh still pending from a route click, so refreshRunnable cannot run after
    // onStop().
    handler.removeCallbacks(refreshRunnable);
  }

  @Override
  public void onAudioChanged(boolean hasMySelfAudio, boolean videoStarted) {
    refreshAudioList();
  }

  @Override
  public void onHeadsetStateChanged(boolean isPlugged) {
    refreshAudioList();
    // Calls dismiss() when a headset is plugged in while bluetooth was switching, or unplugged while
    // wired was switching.
    if ((bluetoothConnected && isPlugged)
        || (wiredHeadsetConnected && !isPlugged)) {
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ConfActivity2 activity = getConfActivity();
    if (activity == null) {
      return createEmptyDialog();
    }

    View view = createDialogView();
    if (view == null) {
      return createEmptyDialog();
    }

    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(activity);
    builder.setTheme(R.style.ZMDialog_Material_RoundRect);
    builder.setView(view);

    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }
}
