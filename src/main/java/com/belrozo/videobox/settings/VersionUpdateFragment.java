/*
 * Shows the app-update dialog, whose content depends on the UpgradeManager status when it is
 * built. Status 1 shows the new-version note with Update and Cancel. Status 3 shows a failure
 * title with Redownload. Other statuses show a download progress bar. Three static fields
 * coordinate instances: pendingInstance is reused by newInstance, activeInstance is the most
 * recently constructed one, and autoFinish decides whether onDestroy finishes an
 * UpdateDialogActivity host. Progress callbacks are posted through a Handler: type 1 replaces the
 * dialog, type 4 updates the percentage, type 5 dismisses.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrozo.videobox.UpdateDialogActivity;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.upgrade.UpgradeManager;
import com.belrozo.videobox.util.UpgradeUtil;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.widget.AppAlertDialog;

public class VersionUpdateFragment extends BaseDialogFragment implements UpgradeManager.DownloadListener {
  private ProgressBar progressBar;
  /**
   * Bound to the looper of the thread that constructs the fragment. Its pending posts are cleared
   * in onDestroy.
   */
  private Handler handler = new Handler();

  /**
   * Set only for the note layout, so updateNote can change the text of a dialog already on screen.
   */
  private View noteView = null;

  private UpdateCallback updateCallback;

  private UpdateHolderFragment holderFragment;

  /**
   * Stops the current download before anything else. With a data network it restarts the download
   * and closes the dialog. Without one it shows a toast and leaves the dialog open.
   */
  private DialogInterface.OnClickListener retryListener =
  new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      BaseActivity activity = (BaseActivity) getActivity();
      if (activity == null) {
        return;
      }

      UpgradeManager mANager = UpgradeManager.getInstance(activity);
      mANager.stopDownload(
          activity);
      if(!NetworkUtil.hasDataNetwork(activity)) {
        showDisconnectedToast();
        return;
      }
      UpgradeUtil.retryDownload(activity);
      dialog.dismiss();
    }
  };

  /**
   * Used as the Cancel button of both the progress and the failure layouts. It only stops the
   * download.
   */
  private DialogInterface.OnClickListener cancelListener =
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          androidx.fragment.app.FragmentActivity activity = getActivity();
          if (activity == null) {
            return;
          }

          UpgradeManager mANager = UpgradeManager.getInstance(activity);
          mANager.stopDownload(
              activity);
        }
      };

  private DialogInterface.OnClickListener backgroundListener =
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      };

  /**
   * Before API 23 (M), storage permission is granted at install, so this returns true; from M on,
   * the runtime grant is checked.
   */
  private boolean canWriteStorage() {
    int version = Build.VERSION.SDK_INT;
    if (version < Build.VERSION_CODES.M) {
      return true;
    }
    return checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") ==
       PackageManager.PERMISSION_GRANTED;
  }

  // Whether destroying this dialog also finishes its host activity.
  private static boolean autoFinish = true;

  /**
   * Set by every constructor call, including the fresh instance built in startDownload, and
   * cleared in onDestroy unless a newer dialog replaced it.
   */
  private static VersionUpdateFragment activeInstance;

  /**
   * Cleared by show before a replacement, and by onDestroy when this instance is destroyed.
   */
  private static VersionUpdateFragment pendingInstance;

  /**
   * Every new instance becomes the active one, including instances the system recreates through
   * this no-argument constructor.
   */
  public VersionUpdateFragment() {
    setCancelable(true);
    setActiveInstance(this);
  }

  /**
   * Reuses pendingInstance when present, so repeated calls return the same object with the new
   * callback and freshly replaced arguments.
   */
  public static VersionUpdateFragment newInstance(
      String version, String note, UpdateCallback callback) {
    if (pendingInstance == null) {
      pendingInstance = new VersionUpdateFragment();
    }
    pendingInstance.setUpdateCallback(callback);
    Bundle arguments = new Bundle();
    arguments.putString("version", version);
    arguments.putString("note", note);
    pendingInstance.setArguments(arguments);
    return pendingInstance;
  }

  public static void show(BaseActivity fragment,
                          UpdateCallback callback
                          ) {
    if (fragment == null) {
      return;
    }

    // Only statuses 2 and 3 get through, which are the progress and failure layouts; any other
    // status returns without showing anything.
    UpgradeManager mANager = UpgradeManager.getInstance(fragment);
    int stage = mANager.getStatus();
    if (stage != 2 &&
        stage != 3) {
      return;
    }

    androidx.fragment.app.FragmentManager mgr = fragment.getSupportFragmentManager();
    if (mgr != null) {
      BaseDialogFragment instance = VersionUpdateFragment.getInstance();
      if (instance != null) {
        // autoFinish is cleared before the old dialog is dismissed so that its onDestroy does not finish
        // the host activity. The a() override below sets it back to true for the new dialog.
        setAutoFinish(false);
        instance.dismiss();
        // Dropped so that newInstance builds a fresh fragment instead of reusing the dismissed
        // one.
        pendingInstance = null;
      }
      VersionUpdateFragment.newInstance(
          "", "", callback).show(
              mgr, VersionUpdateFragment.class.getName());
    }
  }

  public static VersionUpdateFragment getInstance() {
    return pendingInstance;
  }

  public static VersionUpdateFragment getActiveInstance() {
    return activeInstance;
  }

  /**
   * Returns the cached holder, or otherwise looks it up by tag in the host's fragment manager. The
   * host is assumed to be a BaseActivity.
   */
  private UpdateHolderFragment findHolderFragment() {
    if (holderFragment != null) {
      return holderFragment;
    }
    androidx.fragment.app.FragmentManager mgr = ((BaseActivity) getContext()).getSupportFragmentManager();
    return (UpdateHolderFragment) mgr.findFragmentByTag(
        UpdateHolderFragment.class.getName());
  }

  // The retained holder keeps the update callback across recreation.
  private void ensureHolderFragment() {
    holderFragment = findHolderFragment();
    // When no holder exists, a new one is added holding the current callback. When one exists, its
    // non-null callback replaces the field, so a recreated dialog gets back the callback it was
    // first given.
    if (holderFragment == null) {
      holderFragment = new UpdateHolderFragment();
      holderFragment.setCallback(updateCallback);

      androidx.fragment.app.FragmentManager mgr = ((BaseActivity) getContext()).getSupportFragmentManager();
      androidx.fragment.app.FragmentTransaction transaction = mgr.beginTransaction();
      transaction.add(holderFragment,
          UpdateHolderFragment.class.getName());
      transaction.commit();
    } else {
      UpdateCallback callback = holderFragment.getCallback();
      if (callback != null) {
        updateCallback = callback;
      }
    }
  }

  private void showDisconnectedToast() {
    androidx.fragment.app.FragmentActivity activity = getActivity();
    if(activity == null) {
      return;
    }
    Toast toast = Toast.makeText(activity,
        R.string.zm_msg_disconnected_try_again,
        Toast.LENGTH_LONG);
    toast.show();
  }

  static private void setAutoFinish(boolean finish) {
    autoFinish = finish;
  }

  static private void setActiveInstance(VersionUpdateFragment instance) {
    activeInstance = instance;
  }

  /**
   * Runs through the event task manager. The action clears autoFinish so the host stays open,
   * dismisses the fragment it receives, and shows a new instance whose onCreateDialog picks the
   * layout for the current status. The new instance becomes activeInstance, so the old one's
   * onDestroy sees itself replaced.
   */
  private void startDownload() {
    getEventTaskManager()
        .push(new EventAction() {
          @Override
          public void run(UIElement sinkObj) {
            VersionUpdateFragment.setAutoFinish(false);
            ((VersionUpdateFragment)sinkObj).dismiss();
            new VersionUpdateFragment().show(
                VersionUpdateFragment.this.getFragmentManager(),
                VersionUpdateFragment
                      .class
                      .getName());
          }
        });
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDownloadProgress(final int type, int cur, int max) {
    // The cur and max arguments are shadowed inside the runnable. The sizes are read again from
    // UpgradeManager.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (type == 1) {
          startDownload();
        } else if (type == 4) {
          // With no progress bar, the dialog is showing the note layout, so it is rebuilt as a
          // download dialog.
          if (progressBar == null) {
            startDownload();
            return;
          }

          androidx.fragment.app.FragmentActivity activity = getActivity();
          if (activity == null) {
            return;
          }
          UpgradeManager mANager = UpgradeManager.getInstance(activity);

          long cur = mANager.getDownloadedSize();
          long max = mANager.getTotalSize();
          // Multiplying before dividing in long keeps precision: 30 of 120 bytes gives 30*100/120
          // = 25. A zero or unknown size skips the update.
          if (cur > 0 && max > 0) {
            progressBar.setProgress((int) (cur * 100 / max));
          }
        } else if (type == 5) {
          getEventTaskManager()
              .push(new EventAction() {
                @Override
                public void run(UIElement sinkObj) {
                  ((VersionUpdateFragment)sinkObj).dismiss();
                }
              });
        }
      }
    });
  }

  @Override
  public void show(androidx.fragment.app.FragmentManager manager, String tag) {
    // Every show sets autoFinish again, so a dialog shown after a replacement will finish its host
    // when it is later destroyed normally.
    setAutoFinish(true);
    super.show(manager, tag);
  }

  public void setUpdateCallback(UpdateCallback callback) {
    updateCallback = callback;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Done in onCreate so the callback is restored before onCreateDialog can use it.
    ensureHolderFragment();
  }

  /**
   * Writes the values into the arguments so a rebuilt dialog shows them. It also updates the note
   * view live when the note layout is on screen, and hides that view for an empty note.
   */
  public void updateNote(String version, String note) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      arguments.putString("version", version);
      arguments.putString("note", note);
    }

    if (noteView != null) {
      TextView noteTxt = noteView.findViewById(R.id.txtNote);
      if (noteTxt != null) {
        noteTxt.setText(note);
      }
      noteView.setVisibility(StringUtil.isEmptyOrNull(note) ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = null;
    androidx.fragment.app.FragmentActivity act = getActivity();
    // When detached, a placeholder dialog is returned instead.
    if(act == null)
      return createEmptyDialog();
    UpgradeManager mANager = UpgradeManager.getInstance(act);
    if (mANager.getStatus() == 1) {
      LayoutInflater inflater =
          LayoutInflater.from(getActivity());
      View v = inflater.inflate(
          R.layout.zm_new_version, null, false);
      TextView noteTxt = v.findViewById(R.id.txtNote);
      Bundle arguments = getArguments();
      String note = "";
      if (arguments != null) {
        note = arguments.getString("note");
      }
      // A null note, whether absent or stored as null, is treated as empty, which later hides the
      // note view.
      if (note == null) {
        note = "";
      }
      noteTxt.setText(note);
      AppAlertDialog.Builder builder = new AppAlertDialog.Builder(act);
      builder.setTitle(R.string.zm_title_new_version_ready);
      builder.setView(v);
      builder.setNegativeButton(R.string.zm_btn_cancel,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });
      builder.setPositiveButton(R.string.zm_btn_update,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              BaseActivity activity =
                  (BaseActivity) getActivity();
              if (activity == null) {
                return;
              }
              if(!NetworkUtil.hasDataNetwork(activity)) {
                showDisconnectedToast();
                return;
              }
              // Without the storage grant, the request goes to updateCallback. If there is none,
              // the click does nothing.
              if(canWriteStorage()) {
                UpgradeUtil.startUpgrade(activity);
              } else if(updateCallback != null) {
                updateCallback.onUpdateRequested();
              }
            }
          });
      if (StringUtil.isEmptyOrNull(note)) {
        v.setVisibility(View.GONE);
      }
      noteView = v;
      dialog = builder.create();
    } else {
      LayoutInflater inflater = LayoutInflater.from(act);
      View v = inflater.inflate(
          R.layout.zm_version_download, null, false);
      progressBar = v.findViewById(R.id.down_pre);
      long cur = mANager.getDownloadedSize();
      long max = mANager.getTotalSize();
      AppAlertDialog.Builder builder;
      int title = R.string.zm_downloading;
      // The initial percentage is computed only for status 2 with a known size: 50 of 200 gives
      // 25. Otherwise it starts at 0.
      if (mANager.getStatus() ==
            2 && max > 0) {
        progressBar.setProgress((int) (cur * 100 / max));
      } else {
        progressBar.setProgress(0);
      }
      // The failure layout sets no custom view, so it shows only the title and buttons.
      if (UpgradeManager.getInstance(getActivity()).getStatus() ==
            3) {
        title = R.string.zm_download_failed_82691;
        builder = new AppAlertDialog.Builder(getActivity());
        builder.setTitle(title);
      } else {
        progressBar.setMax(100);
        builder = new AppAlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setView(v);
      }

      builder.setNegativeButton(R.string.zm_btn_cancel,
          cancelListener);
      // The positive button is chosen from the title picked above: Download in background for
      // downloading, Redownload for failure.
      if(title == R.string.zm_downloading) {
        builder.setPositiveButton(R.string.zm_btn_download_in_background,
            backgroundListener);
      } else if(title == R.string.zm_download_failed_82691) {
        builder.setPositiveButton(R.string.zm_btn_redownload,
            retryListener);
      }
      // The listener is registered only for the download layout and removed in onDestroy.
      UpgradeManager.getInstance(getActivity()).addListener(this);
      dialog = builder.create();
    }
    if(dialog != null) {
      // Taps outside the dialog do not close it; only its buttons or dismissal do.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
    }
    return createEmptyDialog();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending progress runnables are dropped so none touches this dialog after onDestroy.
    handler.removeCallbacksAndMessages(null);
    // Computed before clearing, so the finish check below still knows whether a newer dialog took
    // over.
    boolean replaced = activeInstance != this;
    if (!replaced) {
      setActiveInstance(null);
    }
    if (pendingInstance == this) {
      pendingInstance = null;
    }
    // Falls back to the MeetingSession instance as the context, so the listener is removed even
    // when detached.
    Context ctx = getActivity();
    if(ctx == null)
      ctx = MeetingSession.getInstance();
    UpgradeManager.getInstance(ctx).removeListener(this);

    Activity act = getActivity();
    // The host is finished only when it is an UpdateDialogActivity, this dialog was not replaced
    // and autoFinish is set.
    if(act instanceof UpdateDialogActivity) {
      if(autoFinish && !replaced) {
        act.finish();
      }
    }
  }

  /**
   * Retained across configuration changes by setRetainInstance, so its callback survives activity
   * recreation. It is added without any view.
   */
  public static class UpdateHolderFragment extends BaseFragment {
    private UpdateCallback callback;

    public UpdateHolderFragment() {
      setRetainInstance(true);
    }

    public UpdateCallback getCallback() {
      return callback;
    }

    public void setCallback(UpdateCallback callback) {
      this.callback = callback;
    }
  }

  /**
   * Called when the user presses Update while storage write permission is not granted.
   */
  public interface UpdateCallback {
    void onUpdateRequested();
  }
}
