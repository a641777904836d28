/*
 * Runs a junk scan-and-clean screen: after a delayed permission check (handler message 9) it
 * starts ScanController, and its JunkScanListener callbacks become numbered uiHandler messages or
 * runOnUiThread tasks so view updates run on the main thread. While scanning, totalSize adds up
 * item sizes and drives an easing size counter, the clean button label and a header color that
 * shifts with the amount found. When the scan ends the list expands and the clean button is
 * enabled. Cleaning subtracts each removed item from totalSize and, once done, stores timestamps
 * in preferences and moves to TrashCleanProgressActivity. A saved strategy flag can skip scanning
 * and jump to ResultShowActivity instead.
 */
package com.transsion.clean;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.clean.widget.LineProgressBar;
import com.transsion.clean.widget.PinnedHeaderListView;
import com.transsion.clean.widget.StickyLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.AppLogger;
import androidx.core.graphics.ColorUtils;
import com.transsion.filemanagerx.R;

/**
 * Acts as the list's click and header listener, the StickyLayout touch delegate and the scanner's
 * callback target, so every scan and clean event enters through this one class.
 */
public class CleanActivity extends BaseActivity
    implements View.OnClickListener, ExpandableListView.OnChildClickListener,
    ExpandableListView.OnGroupClickListener, PinnedHeaderListView.OnHeaderUpdateListener,
    StickyLayout.OnGiveUpTouchEventListener, JunkScanListener {
  /**
   * Set true when the permission reminder dialog is shown, and set false by message 9 once the
   * user comes back with storage access.
   */
  public static boolean permissionDenied;
  private final int defaultColor = -15242524;
  private final int greenColor = -16724527;
  private final int orangeColor = -557999;
  private final int redColor = -243639;
  /**
   * 104,857,600 bytes (100 MiB); at or above this, colorForSize starts blending toward orange.
   */
  private final double lowSizeThreshold = 1024.0 * 1024 * 100;
  /**
   * 524,288,000 bytes (500 MiB); at or above this, colorForSize returns redColor.
   */
  private final double highSizeThreshold = 1024.0 * 1024 * 500;
  /**
   * Value shown by the size counter during the scan; it eases toward totalSize on each
   * sizeAnimator frame.
   */
  double animatedSize = 0d;
  ValueAnimator sizeAnimator;
  private int accentColor = -16609296;
  private int dimColor = -1289167;
  private float titleAlpha = 300.0f * 1024.0f * 1024.0f;
  /**
   * True from onCreate until onScanAllFinished; it decides group click handling and which back
   * event is reported.
   */
  private boolean scanning = false;
  /**
   * When true, a scan that ends with nothing found keeps the screen open instead of calling
   * applyTitle; onScanAllFinished clears it after that check.
   */
  private boolean suppressFinish = false;
  /**
   * Last color passed to applyBarColor, handed to TrashCleanProgressActivity so the next screen
   * continues with the same color.
   */
  private int currentColor;
  private ValueAnimator colorAnimator;
  /**
   * Start color for the next bar color animation; each frame updates it, so a cancelled animation
   * hands its mid-way color to the next one.
   */
  private int currentBarColor = defaultColor;
  private LineProgressBar progressBar;
  private PinnedHeaderListView listView;
  private JunkListAdapter junkAdapter;
  private StickyLayout stickyLayout;
  private TextView scanPathText;
  private Button cleanButton;
  private Button cleanStopButton;
  private Button scanStopButton;
  private TextView junkSizeText, junkUnitText;
  private RelativeLayout stickyHeader;
  /**
   * Created on the main thread during construction, so its messages are handled there; every
   * scanner callback that posts to it becomes a UI update.
   */
  private Handler uiHandler = new CleanHandler(this);
  /**
   * Bytes removed since the last finished clean; onCleanAllFinished checks it against zero and
   * then resets it.
   */
  private long cleanedSinceRecord; // record for update clean record
  /**
   * Bytes removed over the life of this activity, never reset after onCreate; passed as "size" to
   * TrashCleanProgressActivity.
   */
  private long totalCleanedSize;
  /**
   * Group positions that may still be expanded or collapsed while scanning; onGroupClick consumes
   * clicks on all other groups.
   */
  private ArrayList<Integer> lockedGroups;
  private ScanController scanController;
  private Map<Integer, JunkCategory> junkCategories;
  private Map<Integer, List<JunkItem>> junkItemsByType;
  /**
   * Guards totalSize in onJunkItemScanned so concurrent item callbacks cannot lose an addition.
   */
  private Object totalSizeLock = new Object();
  /**
   * Main-thread copy of the latest running total from message 1; playColorFadeThenFinish uses it
   * to choose whether to fade to orange.
   */
  private double currentJunkSize = 0;
  /**
   * Bytes found during the scan, lowered by each cleaned item, and recomputed by updateTotalSize
   * from the categories' selected sizes.
   */
  private double totalSize;
  private AlertDialog permissionDialog;
  private SharedPreferences cleanPrefs;
  /**
   * Marks that the reminder dialog was shown, so message 9 can report the user's return once
   * permissions are in place.
   */
  private boolean pendingPermissionPrompt = false;
  /**
   * While false, message 9 re-reads fullStorageAccess; it is reset after each permission result so
   * the next check reads fresh state.
   */
  private boolean permissionChecked;
  /**
   * Cached result of the all-files permission check; when true, message 9 goes ahead even without
   * read and write storage grants.
   */
  private boolean fullStorageAccess;
  /**
   * Makes startScan run only once per activity, even though onStart and onActivityResult can both
   * reach it again.
   */
  private boolean scanStarted;
  /**
   * Holds the rationale flag of the last denied permission in the most recent result, not of all
   * denied ones.
   */
  private boolean showRationale;

  public static boolean ramCleanStrategy; // remember junk type selection
  /**
   * Static, so it survives across instances; set by checkCleanStrategy and cleared by the delayed
   * runnable in onStart after it opens the result page.
   */
  private static boolean directCleanMode;
  private static boolean cleanStrategy; // remember junk type selection

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Calls the superclass back handling directly, so the back events reported in this class's
    // onBackPressed are not sent for the home button.
    if (item.getItemId() == android.R.id.home) {
      super.onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Opens the progress screen with the total bytes cleaned and the current header color, then
   * closes this screen; it runs after a clean and when a scan finds nothing.
   */
  protected void applyTitle() {
    Intent intent = new Intent(this, TrashCleanProgressActivity.class);
    intent.putExtra("size", totalCleanedSize);
    intent.putExtra("color", currentColor);
    startActivity(intent);
    overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
    finish();
  }

  /**
   * Used only in direct clean mode: shows the result page with a size of 0 and the default-time
   * description, without any scan.
   */
  protected void openResultPage() {
    EventReporter.report("CleanDirectResult",
        "CleanDirectResult", null, 0);
    FlowReporter.reportFlowStep(
        "PhonemasterCleanFlow", 6, 0);
    Intent intent = new Intent(this, ResultShowActivity.class);
    intent.putExtra("key_start_from", "clean");
    intent.putExtra("size", 0);
    intent.putExtra("title", getString(R.string.mobile_cleanup));
    intent.putExtra(
        "pre_des", getString(R.string.clean_in_def_time_description));
    startActivity(intent);
    overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
    finish();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    AppLogger.logInfo("CleanActivity", "onNewIntent");
    // Replaces the stored intent so the next onResume, through handleSourceIntent, reads the
    // source extra of the newest launch.
    setIntent(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Runs before anything else so directCleanMode is decided before onStart and message 9 read
    // it.
    checkCleanStrategy();
    ActivityStyler.init(this);
    super.onCreate(savedInstanceState);
    StatusBarColor.setColor(this, defaultColor);
    StatusBarColor.applyResource(this, R.color.navigationbar_color);
    setContentView(R.layout.clean_main);
    initFinishAdLog();
    scanController = new ScanController(appContext, this);
    // With auto scan off, the scan begins only through startScan, after the permission and
    // usage-access checks pass.
    scanController.setAutoScan(false);
    initViews();
    bindListeners();
    initJunkData();
    initItemMap();
    scanning = true;
    cleanPrefs =
        getSharedPreferences("clean_trash_prefs", Context.MODE_PRIVATE);
    ActivityStyler.setupActionBar(this, getPageTitle(), R.string.advanced_clean, this);

    getActionBar().getCustomView().setBackgroundColor(defaultColor);
    TextView pageTitle =
        (TextView) getActionBar().getCustomView().findViewById(R.id.title);
    pageTitle.setTextColor(getResources().getColor(R.color.white));
    progressBar.setDuration(2000);
    EventReporter.report(
        "CleanTrash", "CleanDiagnosePageNew", null, 0);
  }

  /**
   * Enters direct mode only when the manager allows it and the last clean saved clean_strategy_key
   * as true; in every other case the key is reset to false, so the saved choice never outlives a
   * launch where the strategy is turned off.
   */
  private void checkCleanStrategy() {
    if (CleanStrategyManager.getInstance(getApplicationContext()).isCleanStrategyEnabled()
        && PrefsUtils.getBoolean(getApplicationContext(),
            "clean_strategy_config", "clean_strategy_key",
            false)) {
      directCleanMode = true;
      // Clears the stored RAM choice, so a direct-mode launch leaves that flag off for
      // saveCleanStrategy to set again.
      PrefsUtils.putBoolean(getApplicationContext(),
          "clean_strategy_config", "clean_ram_strategy_key",
          false);
    } else {
      PrefsUtils.putBoolean(getApplicationContext(), "clean_strategy_config",
          "clean_strategy_key", false);
    }
  }

  private void initFinishAdLog() {
    AppLogger.logInfo("CleanActivity", "initCleanFinishAd");
  }

  @Override public void onStart() {
    super.onStart();
    // Message 9 runs the permission check 150 ms later, on every onStart; startScan's scanStarted
    // guard keeps repeat visits from restarting the scan.
    uiHandler.sendEmptyMessageDelayed(9, 150);
    // In direct mode no scan is started (message 9 returns early); the stop button is shown and
    // after 2000 ms the result page opens.
    if (directCleanMode) {
      cleanButton.setVisibility(View.GONE);
      scanStopButton.setVisibility(View.VISIBLE);
      uiHandler.postDelayed(new Runnable() {
        @Override public void run() {
          openResultPage();
          directCleanMode = false;
        }
      }, 2000);
    }
  }

  /**
   * Every permission must be granted for permissionFinish to stay true; an empty result array
   * leaves it true and goes straight to the usage-access check.
   */
  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    StringBuffer sb = new StringBuffer();
    int len = permissions.length;
    ArrayList sortPermission = new ArrayList();
    boolean permissionGranted;
    boolean permissionFinish = true;
    boolean anyDenied = false;
    for (int i = 0; i < len; i++) {
      permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
      if (permissionFinish && permissionGranted) { // every permission must be granted
        permissionFinish = true;
      } else {
        permissionFinish = false;
      }
      if (!permissionGranted) {
        showRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        AppLogger.logInfo("CleanActivity", "permissions[" + i + "] = " + permissions[i]);
        String permissionStr =
            PermissionHelper.getPermissionLabel(permissions[i],
            this)
                + ",";
        // Each label is stored with its trailing comma, so a permission listed twice under the
        // same label appears once in the dialog text.
        if (!sortPermission.contains(permissionStr)) {
          sortPermission.add(permissionStr);
          sb.append(permissionStr);
        }
        anyDenied = true;
      }
    }
    final String permissionName = sb.toString();
    PermissionRecorder.record(permissionFinish);
    if (permissionFinish) {
      // With storage granted, the scan can start once usage access is confirmed too.
      checkUsagePermission();
      // Forces message 9 to re-read fullStorageAccess on its next run.
      permissionChecked = false;
      FlowReporter.recordStep(FlowConstants.Event.PERMISSION_GRANTED,
          null);
    } else {
      // When the last denied permission has no rationale to show, a reminder dialog is shown;
      // cancelling it closes the screen.
      if (!showRationale) {
        // Drops the trailing comma: "Storage," becomes "Storage"; strings of two characters or
        // fewer are kept as they are.
        String displayName = (permissionName.length() > 2)
            ? permissionName.substring(0, permissionName.length() - 1) : permissionName;
        permissionDialog = PermissionHelper.buildPermissionDialog(
            getString(R.string.need_permission_reminder, displayName.toString()),
            permissions, this);
        FlowReporter.recordStep(
            FlowConstants.Event.PERMISSION_REMINDER_SHOWN, null);
        pendingPermissionPrompt = true;
        permissionDenied = true;
        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface dialogInterface) {
            finish();
          }
        });
        if (!isFinishing()) {
          permissionDialog.show();
          ActivityStyler.styleDialog(permissionDialog);
        }
        permissionChecked = false;
      } else if (showRationale && anyDenied) {
        finish();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 223 is the request code passed to UsageAccessHelper.requestAccess in the usage-access
    // dialog; if access is still missing, the same dialog is shown again.
    if (requestCode == 223) {
      if (UsageAccessHelper.isGranted(this)) {
        FlowReporter.recordStep(FlowConstants.Event.USAGE_ACCESS_GRANTED,
            null);
        startScan();
      } else {
        if (usageAccessDialog != null && !isFinishing()) {
          usageAccessDialog.show();
          ActivityStyler.styleDialog(usageAccessDialog);
        }
      }
    }
  }

  @Override protected String getPageTitle() {
    return getResources().getString(R.string.managerlib_title_activity_clean_trash);
  }

  @Override public void onPause() {
    AppLogger.logInfo("CleanActivity", "cleanActivity-----onPause");
    super.onPause();
  }

  @Override public void onStop() {
    // Dismissing the dialogs here stops them from outliving the stopped window; message 9 and
    // onActivityResult show them again when needed.
    if (permissionDialog != null && permissionDialog.isShowing()) {
      permissionDialog.dismiss();
    }
    if (usageAccessDialog != null && usageAccessDialog.isShowing()) {
      usageAccessDialog.dismiss();
    }
    // Pauses scanning while the screen is hidden; onResume resumes it.
    scanController.pause();
    AppLogger.logInfo("CleanActivity", "cleanActivity-----onStop");
    super.onStop();
  }

  @Override public void onResume() {
    scanController.resume();
    super.onResume();
    // Handles a launch from a junk notification on every resume; handleSourceIntent clears the
    // marker so each launch is reported once.
    handleSourceIntent(getIntent());
    reportResumeFlow();
    EventReporter.report("CleanDiagnosePage",
        "CleanDiagnosePage", null, 0);
  }

  /**
   * Only a "source" extra equal to "source_junk" triggers the notification reports; a null intent
   * or any other value does nothing.
   */
  private void handleSourceIntent(Intent intent) {
    if (intent != null
        && "source_junk".equals(
        intent.getStringExtra("source"))) {
      AppLogger.logInfo("CleanActivity", "FirebaseAnalysis: Notificaiton_junkclick");
      // Overwrites the marker with an empty string so later resumes with the same intent skip
      // these reports.
      intent.putExtra("source", "");
      FlowReporter.logEvent(FlowConstants.Notify.SOURCE_JUNK,
          FlowConstants.Notify.CLICK);
      EventReporter.report(FlowConstants.Notify.PROACTIVE,
          FlowConstants.Notify.CLICK, null, 0);
      FlowReporter.logEvent("proactive_action",
          "source_junk");
    }
  }

  private void reportResumeFlow() {
    FlowReporter.reportFlowStep(
        "PhonemasterCleanFlow", 7, 0);
  }

  private void initViews() {
    cleanButton = (Button) findViewById(R.id.btn_clean);
    cleanButton.setOnClickListener(this);
    cleanStopButton = (Button) findViewById(R.id.btn_clean_stop);
    cleanStopButton.setOnClickListener(this);
    scanStopButton = (Button) findViewById(R.id.btn_scan_stop);
    scanStopButton.setOnClickListener(this);
    junkSizeText = (TextView) findViewById(R.id.junk_size);
    junkUnitText = (TextView) findViewById(R.id.junk_unit);
    // Starts the counter and the button label at 0 bytes before any scan result arrives.
    SizeTextUpdater.update(this, junkSizeText, junkUnitText, 0);
    cleanButton.setText(getString(R.string.whatsapp_button_text_clean2,
        Formatter.formatFileSize(this, 0)));
    listView = (PinnedHeaderListView) findViewById(R.id.expandablelist);

    stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
    scanPathText = (TextView) findViewById(R.id.scan_path);
    junkAdapter = new JunkListAdapter(this, uiHandler);
    listView.setAdapter(junkAdapter);
    // Adds a blank footer as tall as footer_menu_height below the last row of the list.
    listView.addFooterView(createFooterView(appContext));
    stickyHeader = (RelativeLayout) findViewById(R.id.sticky_header);
    progressBar = (LineProgressBar) findViewById(R.id.line_progress_bar);
    if (getIntent().getBooleanExtra("isRemoteLauncherJump", false)) {
      FlowReporter.logEvent("proactive_action",
          "zero_clean");
    }
  }

  /**
   * Returns a zero-width blank view whose height is footer_menu_height, set through
   * AbsListView.LayoutParams as a list footer needs.
   */
  public View createFooterView(Context context) {
    View emptyView = new View(context);
    try {
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(0,
          context.getResources()
              .getDimensionPixelSize(R.dimen.footer_menu_height));
      emptyView.setLayoutParams(params);
    } catch (Exception e) {
      AppLogger.logWarn("CleanActivity", "createEmptyFooterView: classCastException");
    }
    AbsListView.LayoutParams layoutParams =
        new AbsListView.LayoutParams(0, context.getResources().getDimensionPixelSize(R.dimen.footer_menu_height));
    emptyView.setLayoutParams(layoutParams);
    return emptyView;
  }

  private void initJunkData() {
    totalCleanedSize = 0;
    cleanedSinceRecord = 0;
    lockedGroups = new ArrayList<>();
    // The category map comes from the scanner and is shared with the adapter; expandAllGroups and
    // updateTotalSize iterate it.
    junkCategories = scanController.getCategories();
    junkAdapter.setCategories(junkCategories);
  }

  private void initItemMap() {
    junkItemsByType = new HashMap<>();
    junkAdapter.setItems(junkItemsByType);
  }

  private void bindListeners() {
    listView.setOnHeaderUpdateListener(this);
    listView.setOnGroupClickListener(this);
    listView.setOnChildClickListener(this);
    stickyLayout.setOnGiveUpTouchEventListener(this);
  }

  private AlertDialog usageAccessDialog;

  /**
   * At API 25 and below usage access is treated as granted; otherwise, without it, a dialog either
   * closes the screen or opens settings with request code 223 for onActivityResult.
   */
  private void checkUsagePermission() {
    // usage access is only required above API 25
    final boolean usagePermissionGrant =
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || UsageAccessHelper.isGranted(this);
    if (usagePermissionGrant) {
      startScan();
    } else {
      // The dialog is built once and reused; onActivityResult shows the same instance again after
      // a failed return from settings.
      if (usageAccessDialog == null) {
        usageAccessDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.reminder_manager)
                .setMessage(getString(R.string.need_visit_usage_permission))
                .setNegativeButton(
                    android.R.string.cancel, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        finish();
                      }
                    })
                .setPositiveButton(
                    R.string.go_setting, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        UsageAccessHelper.requestAccess(
                            CleanActivity.this, 223);
                        FlowReporter.recordStep(
                            FlowConstants.Event.USAGE_SETTINGS_CLICK, null);
                      }
                    })
                .create();
      }
      // Back on the first key press (repeat count 0) dismisses the dialog and closes the screen;
      // returning false leaves the key to the default handling too.
      usageAccessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK
              && event.getRepeatCount() == 0) {
            usageAccessDialog.dismiss();
            finish();
          }
          return false;
        }
      });
      // A touch outside cannot dismiss it, so only the two buttons or back close it.
      usageAccessDialog.setCanceledOnTouchOutside(false);
      if (!isFinishing()) {
        usageAccessDialog.show();
      }
      FlowReporter.recordStep(FlowConstants.Event.USAGE_DIALOG_SHOWN, null);
      ActivityStyler.styleDialog(usageAccessDialog);
    }
  }

  /**
   * Idempotent: only the first call starts the scanner and the size counter animation.
   */
  private void startScan() {
    if (scanStarted)
      return;
    scanController.startScan();
    scanStarted = true;
    startSizeAnimation();
  }

  /**
   * Resets the counter to 0 and reuses the animator if it still exists; cancelSizeAnimation nulls
   * it, so a later call builds a fresh one.
   */
  private void startSizeAnimation() {
    animatedSize = 0;

    if (sizeAnimator == null) {
      sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
      sizeAnimator.setDuration(1000);
      sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          // Each frame closes 30% of the gap to totalSize: with 100 MB found, the counter shows
          // 30, 51, 65.7 MB and so on, chasing a total that keeps growing.
          animatedSize += (totalSize - animatedSize) * 0.3;
          SizeTextUpdater.update(CleanActivity.this, junkSizeText,
              junkUnitText, animatedSize);
          AppLogger.logInfo("CleanActivity", "startAnima:" + animatedSize);
        }
      });
    }

    // The 0-to-1 range is not read; repeating it forever only keeps frame callbacks coming until
    // cancelSizeAnimation.
    sizeAnimator.setRepeatCount(ValueAnimator.INFINITE);
    sizeAnimator.start();
  }

  /**
   * When a run is stopped, the counter jumps to the exact totalSize instead of stopping part way.
   */
  private void cancelSizeAnimation() {
    if (sizeAnimator != null && sizeAnimator.isRunning()) {
      sizeAnimator.cancel();
      SizeTextUpdater.update(CleanActivity.this, junkSizeText, junkUnitText,
          totalSize);
    }
    sizeAnimator = null;
  }

  /**
   * Starts cleaning and saves the adapter's strategy and RAM choices, so checkCleanStrategy on the
   * next launch can enter direct mode.
   */
  private void saveCleanStrategy() {
    scanController.startClean();
    if (junkAdapter != null) {
      cleanStrategy = junkAdapter.isStrategyEnabled();
      ramCleanStrategy = junkAdapter.isTypeEnabled(JunkType.RAM);
      PrefsUtils.putBoolean(getApplicationContext(),
          "clean_strategy_config", "clean_strategy_key",
          cleanStrategy);
      PrefsUtils.putBoolean(getApplicationContext(),
          "clean_strategy_config", "clean_ram_strategy_key",
          ramCleanStrategy);
    }
  }

  /**
   * Stops the scanner without touching the size counter, unlike stopScanning, which also freezes
   * the counter at totalSize.
   */
  private void pauseCleaning() {
    scanController.stop();
  }

  private void stopScanning() {
    scanController.stop();
    cancelSizeAnimation();
  }

  private void setScanPathText(String scanPath) {
    String scanHead = getString(R.string.clean_scan_head);
    scanPathText.setText(scanHead + " " + scanPath);
  }

  /**
   * Runs on the main thread for message 1: refreshes the button label, fades the header toward the
   * color for the new total and shows the last scanned item's name.
   */
  private void updateJunkProgress(
      String totalSizeStr, double totalSize, String junkName) {
    cleanButton.setText(getString(R.string.whatsapp_button_text_clean2,
        Formatter.formatFileSize(this, (long)totalSize)));
    // Cancelling first lets the new fade start from currentBarColor, the last frame already
    // applied.
    if (colorAnimator != null && colorAnimator.isRunning()) {
      colorAnimator.cancel();
    }
    int targetColor = colorForSize(totalSize);
    animateBarColor(currentBarColor, targetColor);
    String scanHead = getString(R.string.clean_scan_head);
    scanPathText.setText(scanHead + " " + junkName);
    AppLogger.logInfo("CleanActivity", "handleJunkItemScanned name =" + junkName + " size =" + totalSize);
  }

  /**
   * Below 100 MiB (or negative) gives defaultColor; from 100 MiB to under 500 MiB it blends toward
   * orange by size/500 MiB; 500 MiB and up gives red.
   */
  private int colorForSize(double size) {
    if (size >= 0
        && size < lowSizeThreshold) {
      return defaultColor;
    } else if (size >= lowSizeThreshold && size < highSizeThreshold) {
      // The blend starts at 0.2, not 0: at 250 MiB the fraction is 0.5, so the color is halfway
      // between default and orange.
      float fraction = (float)(size / highSizeThreshold);
      return ColorUtils.blendARGB(defaultColor, orangeColor, fraction);
    } else if (size >= highSizeThreshold) {
      return redColor;
    }
    return defaultColor;
  }

  private void animateBarColor(int fromColor, int toColor) {
    // ArgbEvaluator interpolates each channel; without it ofInt would step through the raw
    // integers and give unrelated colors.
    colorAnimator = ValueAnimator.ofInt(fromColor, toColor);
    colorAnimator.setDuration(200);
    colorAnimator.setEvaluator(new ArgbEvaluator());
    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        // Storing every frame keeps currentBarColor true to what is shown if the fade is
        // cancelled.
        currentBarColor = ((Integer)animation.getAnimatedValue()).intValue();
        applyBarColor(currentBarColor);
      }
    });
    colorAnimator.start();
  }

  private void onCategoryUpdated(JunkCategory category) {
    junkAdapter.notifyDataSetChanged();
  }

  /**
   * Runs for message 3 during cleaning: moves the item's size from totalSize into both cleaned
   * counters and refreshes the counter, the label and the list.
   */
  private void onItemCleaned(JunkItem item) {
    totalSize -= (double)item.getSize();
    cleanedSinceRecord += (double)item.getSize();
    totalCleanedSize += (double)item.getSize();
    SizeTextUpdater.update(this, junkSizeText, junkUnitText, totalSize);
    cleanButton.setText(getString(R.string.whatsapp_button_text_clean2,
        Formatter.formatFileSize(this, (long)totalSize)));
    junkAdapter.notifyDataSetChanged();
  }

  /**
   * Runs for message 4: ends the scan UI, shows the clean button, and leaves for the progress
   * screen if nothing was found and suppressFinish is unset.
   */
  private void onScanAllFinished() {
    AppLogger.logInfo("CleanActivity", "handleScanAllFinished");
    cancelSizeAnimation();
    expandAllGroups();
    scanning = false;
    cleanButton.setVisibility(View.VISIBLE);
    EventReporter.report("CleanButtonShow",
        "CleanButtonShow", null, 0);
    scanStopButton.setVisibility(View.GONE);
    scanPathText.setText(getString(R.string.clean_txt_scan_finish));
    scanPathText.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    // With 0 bytes the button stays disabled, so no clean can start on an empty result.
    cleanButton.setEnabled(totalSize != 0);
    if (totalSize == 0 && !suppressFinish) {
      applyTitle();
    } else {
      suppressFinish = false;
    }
    // Replaces the scanned total with the sum of selected sizes, so the button matches what is
    // actually checked.
    updateTotalSize();
  }

  /**
   * Expands groups 0 to junkCategories.size() - 1, so the list is taken to have one group per
   * category.
   */
  private void expandAllGroups() {
    listView.setAdapter(junkAdapter);
    for (int i = 0; i < junkCategories.size(); i++) {
      listView.expandGroup(i);
    }
  }

  private void showCleanStopButton() {
    cleanButton.setVisibility(View.GONE);
    cleanStopButton.setVisibility(View.VISIBLE);
  }

  /**
   * Only a clean that removed bytes saves timestamps and leaves for the progress screen; otherwise
   * just the buttons are reset.
   */
  private void onCleanAllFinished() {
    boolean showadOnCleanResult = false;
    if (cleanedSinceRecord != 0) {
      long currentTime = System.currentTimeMillis();
      long lastTime = cleanPrefs.getLong("current_clean_time", 0);
      long timeInterval = currentTime - lastTime;
      // The ad window opens when more than 86,400,000 ms (24 hours) have passed since the last
      // saved show time; missing keys read 0, so the first clean qualifies.
      if (timeInterval > 0) {
        if (currentTime - cleanPrefs.getLong(
                "current_time_show_advancedclean",
                0)
            > 24 * 60 * 60 * 1000) {
          showadOnCleanResult = true;
        }
      }
      if (timeInterval <= 2 * 60 * 1000) { // clean interval of at most 2 minutes
        if (showadOnCleanResult) {
          if (AdsHelper.shouldShowAd(this)) {
            cleanPrefs.edit()
                .putLong("current_time_show_advancedclean",
                    currentTime)
                .apply();
          }
        }
      } else {
        // Outside the 2-minute window the show time is saved only for non-VIP users.
        if (showadOnCleanResult && !DeviceHelper.isVip()) {
          if (AdsHelper.shouldShowAd(this)) {
            cleanPrefs.edit()
                .putLong("current_time_show_advancedclean",
                    currentTime)
                .apply();
          }
        }
      }

      // Saving the clean time here is what the 2-minute window of the next clean is measured from.
      cleanPrefs.edit()
          .putLong("current_clean_time", currentTime)
          .apply();
      applyTitle();
      cleanedSinceRecord = 0;
    }
    AppLogger.logInfo("CleanActivity", " handleCleanAllFinished mTotalSize:" + totalSize);
    cleanStopButton.setVisibility(View.GONE);
    // Enabled again only if selected junk remains after the clean.
    cleanButton.setEnabled(totalSize != 0);
  }

  private void showScanStopButton() {
    cleanButton.setVisibility(View.GONE);
    scanStopButton.setVisibility(View.VISIBLE);
    EventReporter.report("CleanButtonShow",
        "CleanStopShow", null, 0);
  }

  /**
   * Sums getSelectedSize over all categories; message 8 routes here, and onScanAllFinished calls
   * it as its last step.
   */
  public void updateTotalSize() {
    totalSize = 0;
    for (Map.Entry<Integer, JunkCategory> entry : junkCategories.entrySet()) {
      totalSize += entry.getValue().getSelectedSize();
      AppLogger.logInfo("CleanActivity", "####type = " + entry.getKey()
          + " selected size =" + entry.getValue().getSelectedSize());
    }
    cleanButton.setEnabled(totalSize != 0);
    cleanButton.setText(getString(R.string.whatsapp_button_text_clean2,
        Formatter.formatFileSize(this, (long)totalSize)));
    AppLogger.logInfo("CleanActivity", "mTotalSize=" + totalSize);
  }

  /**
   * Tells StickyLayout the list is scrolled to the top: the first row is visible and its top is
   * not above the list; with no children it returns false.
   */
  @Override public boolean isListAtTop(MotionEvent me) {
    if (listView.getFirstVisiblePosition() == 0) {
      View view = listView.getChildAt(0);
      if (view != null && view.getTop() >= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Message 7 swaps the clean button for the scan stop button.
   */
  @Override public void onScanStarted() {
    if (uiHandler == null) {
      return;
    }
    uiHandler.sendEmptyMessage(7);
  }

  /**
   * A scan that ends early reaches the same finish path as a full one (message 4), through
   * playColorFadeThenFinish.
   */
  @Override public void onScanAborted() {
    if (uiHandler == null) {
      return;
    }
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (colorAnimator != null && colorAnimator.isRunning()) {
          colorAnimator.cancel();
        }
        playColorFadeThenFinish();
      }
    });
  }

  /**
   * When the latest total is above 100 MiB and up to 500 MiB, the header first fades to orange
   * over 500 ms and sends message 4 when the fade ends; otherwise message 4 is sent at once.
   */
  private void playColorFadeThenFinish() {
    boolean isInOrangeRange = currentJunkSize > lowSizeThreshold
        && currentJunkSize <= highSizeThreshold;
    if (!isInOrangeRange) {
      uiHandler.sendEmptyMessage(4);
      return;
    }

    ValueAnimator animator =
        ValueAnimator.ofInt(currentBarColor, orangeColor);
    animator.setDuration(500);
    animator.setEvaluator(new ArgbEvaluator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int color = (Integer)animation.getAnimatedValue();
        applyBarColor(color);
      }
    });
    // Only onAnimationEnd does any work, so the finish message goes out after the last frame.
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
      }

      @Override public void onAnimationEnd(Animator animation) {
        AppLogger.logInfo("cleanActivityLog", "color animation finish 1000");
        uiHandler.sendEmptyMessage(4);
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
    animator.start();
  }

  /**
   * Applies one color to the sticky header, the action bar and the status bar, and stores it in
   * currentColor for applyTitle.
   */
  private void applyBarColor(int color) {
    currentColor = color;
    stickyHeader.setBackgroundColor(color);
    getActionBar().getCustomView().setBackgroundColor(color);
    StatusBarColor.setColor(this, color);
  }

  @Override public void onCleanStarted() {
    if (uiHandler == null) {
      return;
    }
    uiHandler.sendEmptyMessage(5);
  }

  @Override public void onCleanFinished() {
    if (uiHandler == null) {
      return;
    }
    uiHandler.sendEmptyMessage(6);
  }

  /**
   * While scanning, clicks on groups not in lockedGroups are consumed, which stops them from
   * expanding or collapsing; after the scan, false keeps the default toggling.
   */
  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    if (scanning) {
      return !lockedGroups.contains(groupPosition);
    }
    return false;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
      int childPosition, long id) {
    return false;
  }

  @Override public void onHeaderPositionChanged(View title, int position) {
  }

  @Override public boolean shouldShowTitle() {
    return false;
  }

  @Override public View getStickyHeaderView() {
    return null;
  }

  /**
   * Reports whether back was pressed during or after the scan before the shared flow and screen
   * events.
   */
  @Override public void onBackPressed() {
    if (scanning) {
      EventReporter.report("CleanScanningBack",
          "CleanScanningBack", null, 0);
    } else {
      EventReporter.report("CleanScanFinishBack",
          "CleanScanFinishBack", null, 0);
    }
    FlowReporter.reportFlowStep(
        "PhonemasterCleanFlow", 3, 0);
    EventReporter.report("screen_clean", "action_back");
    super.onBackPressed();
  }

  /**
   * Removing all callbacks also drops the delayed message 9 and the direct-mode runnable, so
   * neither runs after destroy.
   */
  @Override public void onDestroy() {
    scanController.stop();
    scanController.release();
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }
    cancelSizeAnimation();
    super.onDestroy();
  }

  /**
   * The clean button starts cleaning, the two stop buttons stop the clean or the scan, and the
   * menu opens a deep-clean screen.
   */
  @Override public void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.btn_clean) {
      saveCleanStrategy();
      EventReporter.report("screen_clean", "action_clean");
      EventReporter.report("CleanButtonClick",
          "CleanButtonClick", null, 0);
      FlowReporter.reportFlowStep(
          "PhonemasterCleanFlow", 2, 0);
    } else if (viewId == R.id.btn_clean_stop) {
      pauseCleaning();
    } else if (viewId == R.id.btn_scan_stop) {
      FlowReporter.reportFlowStep(
          "PhonemasterCleanFlow", 1, 0);
      EventReporter.report("CleanButtonClick",
          "CleanStopClick", null, 0);
      stopScanning();
    } else if (viewId == R.id.menu) {
      // Tries the deep link first, then the action intent; if neither resolves, the app's store
      // page opens, and "lable" records which path ran.
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("phonemaster://com.transsion.phonemaster/advancecleanactivity"));
      if (!IntentUtils.canResolve(getPackageManager(), intent))
        intent = new Intent("com.cyin.himgr.intent.action.APP_DEEP_CLEAN_VIEW");
      Bundle bundle = new Bundle();
      bundle.putString("action", "action_deep_clean");
      if (IntentUtils.canResolve(getPackageManager(), intent)) {
        bundle.putString("lable", "jump_master");
        startActivity(intent);
      } else {
        bundle.putString("lable", "jump_gp");
        AppStoreNavigator.openStorePage(this, "com.transsion.phonemaster");
      }
      EventReporter.report("screen_clean", bundle);
    }
  }

  @Override
  public void onJunkItemsLoaded(final int type, final List<? extends JunkEntry> items) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (junkItemsByType != null) {
          junkItemsByType.put(type, (List<JunkItem>) items);
          junkAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * The total is updated under totalSizeLock, and a snapshot of it (formatted and raw) travels in
   * message 1 so the main thread does not read the running field.
   */
  @Override public void onJunkItemScanned(JunkItem item) {
    synchronized (totalSizeLock) {
      totalSize += (double)item.getSize();
      if (uiHandler == null) {
        return;
      }
      Message msg = uiHandler.obtainMessage(1);
      Bundle data = new Bundle();
      data.putString("total_size_str",
          Formatter.formatFileSize(this, (long)totalSize));
      data.putDouble("total_size", totalSize);
      data.putString("item_name", item.getName());
      msg.setData(data);
      uiHandler.sendMessage(msg);
    }
  }

  @Override public void onCategoryScanned(JunkCategory category) {
    if (uiHandler == null) {
      return;
    }
    Message msg = new Message();
    msg.obj = category;
    msg.what = 2;
    uiHandler.sendMessage(msg);
  }

  @Override public void onJunkItemRemoved(JunkItem item) {
    if (uiHandler == null) {
      return;
    }
    Message msg = new Message();
    msg.obj = item;
    msg.what = 3;
    uiHandler.sendMessage(msg);
  }

  /**
   * Static with a WeakReference so queued messages do not hold the activity; messages that arrive
   * after it is collected are dropped.
   */
  static class CleanHandler extends Handler {
    WeakReference<CleanActivity> activityRef;

    CleanHandler(CleanActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    /**
     * Maps message codes to screen steps: 0 path text, 1 scan progress, 2 category refresh, 3 item
     * cleaned, 4 scan finished, 5 clean started, 6 clean finished, 7 scan started, 8 total
     * recompute, 9 permission check and scan start.
     */
    @Override public void handleMessage(Message msg) {
      CleanActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        case 0:
          activity.setScanPathText((String)msg.obj);
          break;
        case 1:
          Bundle data = msg.getData();
          if (data != null) {
            double totalSize = data.getDouble("total_size");
            String totalSizeStr = data.getString("total_size_str");
            String junkName = data.getString("item_name");
            // Stored before the UI update so an abort right after uses the same total for its
            // color choice.
            activity.currentJunkSize = totalSize;
            activity.updateJunkProgress(totalSizeStr, totalSize, junkName);
          }
          break;
        case 2:
          JunkCategory category = (JunkCategory)msg.obj;
          activity.onCategoryUpdated(category);
          break;
        case 3:
          JunkItem junkItem = (JunkItem)msg.obj;
          activity.onItemCleaned(junkItem);
          break;
        case 4:
          activity.onScanAllFinished();
          break;
        case 5:
          activity.showCleanStopButton();
          break;
        case 6:
          activity.onCleanAllFinished();
          break;
        case 7:
          activity.showScanStopButton();
          break;
        case 8:
          activity.updateTotalSize();
          break;
        case 9:
          // The all-files check runs only when permissionChecked is false, that is on the first
          // run and after each permission result.
          if (!activity.permissionChecked) {
            activity.fullStorageAccess = permission.PermissionHelper.Companion.hasPermissions(activity);
            activity.permissionChecked = true;
          }
          final boolean writePermissionGrant = ActivityCompat.checkSelfPermission(
              activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED;
          final boolean readPermissionGrant = ActivityCompat.checkSelfPermission(
              activity, Manifest.permission.READ_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED;
          // Without all-files access and without both storage grants, nothing starts; the scan
          // waits for a later onStart.
          if (!activity.fullStorageAccess && (!writePermissionGrant || !readPermissionGrant)) {
            return;
          }
          // Direct mode never scans; the runnable posted in onStart handles it.
          if (directCleanMode) {
            return;
          }
          activity.checkUsagePermission();
          // Coming back with permissions after the reminder dialog clears the denied flags and
          // reports the return once.
          if (activity.pendingPermissionPrompt) {
            activity.pendingPermissionPrompt = false;
            permissionDenied = false;
            FlowReporter.recordStep(FlowConstants.Event.PERMISSION_RETURNED,
                null);
          }
          break;
      }
    }
  }
}
