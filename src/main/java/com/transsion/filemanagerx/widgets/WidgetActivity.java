/*
 * Handles a widget tap, then uses delayed handler messages to decide what happens to the widget
 * afterwards. onCreate builds the WidgetHandler before passing the launch intent to onNewIntent,
 * which opens the file and calls sendDeleteMessage. That method updates WidgetFileStore and, 500
 * ms later, posts message 101 (run WidgetActions.handleAction, then finish if asked) or 103 (just
 * finish). WidgetHandler holds the activity weakly and ignores messages once the activity is gone,
 * and onDestroy empties the queue.
 */
package com.transsion.filemanagerx.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import app.navigation.NavigationHelper;

import java.lang.ref.WeakReference;

import app.container.FragmentContainerBinding;
import app.launch.AppLaunchUtils;
import app.launch.VersionUtilsKt;
import app.ui.base.BaseContainActivity;

import com.blankj.utilcode.util.ActivityUtils;

import zip.ZipViewerFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;

import utils.WidgetActions;

/**
 * Opened from a home-screen widget with a FileInfoModel extra. Zip files open in ZipViewerFragment
 * inside this activity; other files go to AppLaunchUtils.openFile, and the activity then
 * finishes.
 */
public final class WidgetActivity extends BaseContainActivity<FragmentContainerBinding, MainViewModel> {

  public static final Companion companion = new Companion(null);

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * This is null before onCreate and after onDestroy, and while it is null sendDeleteMessage posts
   * nothing.
   */
  private WidgetHandler handler;

  public static final void handleHandlerAction(WidgetActivity widgetActivity, int type, int finishFlag) {
    widgetActivity.performAction(type, finishFlag);
  }

  /**
   * Only a finishFlag of 1 closes the activity; 0 keeps it open, as in the zip viewer case.
   */
  private final void performAction(int type, int finishFlag) {
    WidgetActions.instance.handleAction(this, type);
    if (finishFlag == 1) {
      finish();
    }
  }

  private final void initHandler() {
    if (this.handler == null) {
      WidgetHandler widgetHandler = new WidgetHandler();
      widgetHandler.attach(this);
      this.handler = widgetHandler;
    }
  }

  private final void releaseHandler() {
    Handler handler = this.handler;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    this.handler = null;
  }

  /**
   * Example with type 1 and two non-zip widget files: the first call marks one deleted, and while
   * isAllRead returns false only a finish (103) is queued. Once isAllRead returns true, the store
   * is cleared and 101 is queued with arg1 1 and arg2 1, so handleAction runs with type 1 and the
   * activity finishes. Any type other than 1 skips the store and goes straight to 101.
   */
  private final void sendDeleteMessage(int type, FileInfoModel fileInfoModel, int finishFlag) {
    Handler handler = this.handler;
    if (handler != null) {
      if (type == 1) {
        WidgetFileStore.Companion widgetFileStore = WidgetFileStore.store;
        widgetFileStore.get().markDeleted(fileInfoModel);
        boolean isAllRead = widgetFileStore.get().isAllRead();
        Log.d(getTag(), "sendHandlerWidgetDeleteMessage: isAllRead = " + isAllRead);
        if (!isAllRead) {
          // Other widget files are still unread: only close the activity, if asked to.
          if (finishFlag == 1) {
            // Removing a pending 103 first means repeated calls within 500 ms leave a single
            // finish, timed from the latest call.
            if (handler.hasMessages(103)) {
              handler.removeMessages(103);
            }
            handler.sendEmptyMessageDelayed(103, 500);
            return;
          }
          return;
        }
        widgetFileStore.get().clear();
      }
      // The same debounce applies to 101, so only the most recent type and finish flag within 500
      // ms are acted on.
      if (handler.hasMessages(101)) {
        handler.removeMessages(101);
      }
      Message message = handler.obtainMessage();
      message.what = 101;
      message.arg1 = type;
      message.arg2 = finishFlag;
      handler.sendMessageDelayed(message, 500);
      Log.d(getTag(), "sendHandlerWidgetDeleteMessage: type = " + type + "   fileInfoModel = " + fileInfoModel + "   finish = " + finishFlag);
    }
  }

  @Override
  public MainViewModel createViewModel() {
    return new ViewModelProvider(this).get(MainViewModel.class);
  }

  @Override
  public View createContentView() {
    setBodyBinding(FragmentContainerBinding.inflate(getLayoutInflater()));
    return getBodyBinding().getRoot();
  }

  @Override
  public String getPageName() {
    return WidgetActivity.class.getSimpleName();
  }

  @Override
  public KClass<? extends Fragment> getRootFragmentClass() {
    return null;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The handler must exist before onNewIntent runs, or the message for the launch intent would
    // be dropped.
    initHandler();
    onNewIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The widget file extra is removed from the stored intent, and releaseHandler discards any
    // queued 101 and 103 messages so none of them runs after destruction.
    Intent intent = getIntent();
    if (intent != null) {
      intent.removeExtra("WIDGET_FILE_MODEL");
    }
    releaseHandler();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (extras == null) {
        return;
      }
      // Android 13 and above use the typed getParcelable overload; older versions use the untyped
      // one, and the result is cast.
      FileInfoModel fileInfoModel = (FileInfoModel) (VersionUtilsKt.isAndroid13OrAbove()
          ? extras.getParcelable("WIDGET_FILE_MODEL", FileInfoModel.class)
          : extras.getParcelable("WIDGET_FILE_MODEL"));
      int layoutType = intent.getIntExtra("WIDGET_LAYOUT_TYPE", 0);
      // With no extras or no model the method returns without posting anything, so the activity
      // stays open.
      if (fileInfoModel == null) {
        Log.e(getTag(), "onNewIntent: fileInfoModel is null");
        return;
      }
      Log.d(getTag(), "onNewIntent: fileCategory = " + fileInfoModel.getFileCategory() + "   path = " + fileInfoModel.getPath() + "   type = " + layoutType);
      if (Intrinsics.areEqual(fileInfoModel.getFileCategory(), "Zip")) {
        NavigationHelper.push(getNavController(), Reflection.getOrCreateKotlinClass(ZipViewerFragment.class), new FileNavOptions(fileInfoModel));
        // Finish flag 0 keeps the activity open to host the zip viewer; the other branch passes 1
        // because nothing is shown in this activity.
        sendDeleteMessage(layoutType, fileInfoModel, 0);
      } else {
        AppLaunchUtils.openFile(this, fileInfoModel);
        sendDeleteMessage(layoutType, fileInfoModel, 1);
      }
    }
  }

  public static final class WidgetHandler extends Handler {

    /**
     * The reference is weak so that a queued message does not keep a finished activity reachable.
     * Messages are ignored once get returns null or the activity is no longer alive.
     */
    private WeakReference<WidgetActivity> activityRef;

    public final void attach(WidgetActivity widgetActivity) {
      this.activityRef = new WeakReference<>(widgetActivity);
    }

    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      Log.d("OSFM/WidgetActivity", "handleMessage: what = " + message.what);
      int what = message.what;
      if (what == 101) {
        WeakReference<WidgetActivity> weakReference = this.activityRef;
        if (weakReference != null) {
          WidgetActivity widgetActivity = weakReference.get();
          if (ActivityUtils.isActivityAlive(widgetActivity) && widgetActivity != null) {
            WidgetActivity.handleHandlerAction(widgetActivity, message.arg1, message.arg2);
          }
        }
      } else if (what == 103) {
        WeakReference<WidgetActivity> weakReference = this.activityRef;
        if (weakReference != null) {
          WidgetActivity widgetActivity = weakReference.get();
          if (ActivityUtils.isActivityAlive(widgetActivity) && widgetActivity != null) {
            widgetActivity.finish();
          }
        }
      }
    }
  }
}
