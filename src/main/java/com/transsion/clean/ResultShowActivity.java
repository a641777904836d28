/*
 * Shows the finishing screen for one of four flows (cooling, power, boost or clean), chosen by the
 * key_start_from extra. onCreate stamps the time of use in shared preferences, wires the
 * animation, buttons and toolbar, then picks the animation files, texts and analytics events for
 * the flow, and last hides the recommendations when promo mode is active. Three buttons open
 * screens in another package by explicit component and then close this one. An ads dialog is
 * shown, reset or dismissed through messages to MessageHandler, and dismissed again on back and on
 * destroy.
 */
package com.transsion.clean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.transsion.clean.widget.ResultAnimationView;
import appcontext.AppContext;

import java.lang.ref.WeakReference;
import java.util.Locale;

import com.transsion.filemanagerx.R;
import tracker.TrackerManager;
import app.log.AppLogger;

public class ResultShowActivity extends FragmentActivity {

    /**
     * Log tag
     */
    private String logTag = "HiManager_: ads-Clean";

    /**
     * Context
     */
    public Context appContext;

    /**
     * Created anew by showAdsDialog each time; it stays null until a show message arrives, so
     * dismissAdsDialog checks it first.
     */
    Dialog adsDialog;

    ImageButton backButton;

    /**
     * Built during activity construction, so it uses the looper of the thread that constructs the
     * activity, and it holds the activity only through a weak reference.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * At most one of these three can be true, since each compares the same extra to a different
     * string; for "from_cooling" all three are false.
     */
    private boolean fromPower;
    private boolean fromBoost;
    private boolean fromClean;

    LinearLayout recommendLayout;

    private boolean finishDelayed;

    private RelativeLayout finishContent;

    private ResultAnimationView animationView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         StatusBarColor.setColorResource(this, R.color.blue_deep,false);

        setContentView(R.layout.result_show);

        Intent intent = getIntent();

        trackScreen();
        AppLogger.logInfo(logTag, "onCreate: ");
        // Stores the current time under lastUseClearTrashTime; apply() writes to disk in the
        // background while the new value is readable from the preferences at once.
        SharedPreferences sp = AppContext.getApplication().getSharedPreferences("FileManager", Context.MODE_PRIVATE);
        long nowTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastUseClearTrashTime", nowTime);
        editor.apply();
        appContext = getApplicationContext();

        // Must come before the flow branches below, which all call methods on animationView, the
        // field this assigns.
        initAnimation();

        //动画用
        finishContent = findViewById(R.id.ad_clean_finish_content);
        setupButtons();

        // These flags are read before setupToolbar, which uses fromPower to choose the title.
        fromPower = "power".equals(intent.getStringExtra("key_start_from"));
        fromBoost = "boost".equals(intent.getStringExtra("key_start_from"));
        fromClean = "clean".equals(intent.getStringExtra("key_start_from"));
        setupToolbar();

        // Cooling is tested first by its own value and sets none of the three flags; its last
        // description comes straight from the description extra.
        if ("from_cooling".equals(intent.getStringExtra("key_start_from"))) {

            animationView.loadAnimation("cooling_finish.json", "images_cooling_finish/", R.drawable.result_cooling);

            FlowReporter.reportEvent(FlowConstants.FlowId.COOLING_RESULT,FlowConstants.FlowId.COOLING_RESULT, null);
            //动态修改文本内容
            applyIntentText(intent);
            animationView.setLastDes(intent.getStringExtra("description"));
        } else if (fromPower) {

            animationView.loadAnimation("power_finish.json", "images_power_finish/", R.drawable.result_power);
            EventReporter.report("power_save_flow","powersave_result_page",null,0);

            // A missing extra gives 0. Traces: content 0 gives the "just" text as float text and
            // last description and the no-app text as lastFloat; content 3 gives the apps text
            // with "3" for both float texts and power_text_clean_finish as last description;
            // content -1 gives the apps text with "-1" as float text and the no-app text for
            // lastFloat and last description.
            int content = intent.getIntExtra("key_power_content", 0);
            String floatContent = content == 0 ? getString(R.string.power_text_clean_result_just)
                    : getString(R.string.power_text_clean_result_apps, String.format(Locale.getDefault(), "%d", content));
            animationView.setLastDes(floatContent);
            String lastFloat = content == 0 ? getString(R.string.power_text_clean_result_noapp)
                    : content > 0 ? getString(R.string.power_text_clean_result_apps,
                    String.format(Locale.getDefault(), "%d", content)) : getString(R.string.power_text_clean_result_noapp);

            String lastDescription = content == 0 ? getString(R.string.power_text_clean_result_just) :
                    getString(content > 0 ? R.string.power_text_clean_finish : R.string.power_text_clean_result_noapp);
            animationView.setLastDes(lastFloat);
            // With content 0 the first description is the no-app text when FeatureFlags.enabled is
            // set, and the "just" text otherwise.
            if (FeatureFlags.enabled && content == 0) {
                animationView.setFirstDes(getString(R.string.power_text_clean_result_noapp));
            } else {
                animationView.setFirstDes(lastDescription);
            }

        } else if (fromBoost) {

            animationView.loadAnimation("access_finish.json", "images_access_finish/", R.drawable.result_access);
            long size = intent.getLongExtra("size", 0);
            // The threshold is 10 * 1024 * 1024 = 10485760 bytes: a 5 MB result shows the
            // good-status text, a 20 MB result shows the size formatted by
            // Formatter.formatFileSize.
            if (size > 10 * 1024 * 1024) {
                animationView.setLastDes(getString(R.string.whatsapp_toast_text_clean, Formatter.formatFileSize(this, size)));
            } else {
                animationView.setLastDes(getString(R.string.clean_good_status));
            }

            FlowReporter.reportFlowStep("PhonemasterBoostFlow", 8, 0);
            EventReporter.report("BoostResultPage","BoostResultPage",null,0);
            //动态修改文本内容
            applyIntentText(intent);

        } else if (fromClean) {

            animationView.loadAnimation("clean_finish.json", "images_clean_finish/", R.drawable.result_clean);
            long size = intent.getLongExtra("size", 0);
            // Any positive size is shown formatted, 0 (also the default for a missing extra) shows
            // the good-status text, and a negative size sets no last description here.
            if (size > 0) {
                animationView.setLastDes(getString(R.string.whatsapp_toast_text_clean, Formatter.formatFileSize(this, size)));
            } else if (size == 0) {
                animationView.setLastDes(getString(R.string.clean_good_status));
            }
            EventReporter.report("CleanResultPage","CleanResultPage",null,0);
            FlowReporter.reportFlowStep("PhonemasterCleanFlow", 9, 0);
            //动态修改文本内容
            applyIntentText(intent);

        }

        // Order matters: setupToolbar has already assigned backButton and bindRecommendLayout
        // assigns recommendLayout, and applyPromoMode dereferences both.
        initExtras();
        bindRecommendLayout();
        applyPromoMode();


        EventReporter.report("CleanFinishActivity","CleanTrashResultPageShow",null,0);
    }

    private void showFinishContent() {
        animationView.showContent(finishContent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private
    void initAnimation() {
        ScrollView scrollView = findViewById(R.id.scroll_view);
        // Returning true consumes every touch, so the user cannot scroll this view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        animationView = findViewById(R.id.animation_view);
        // The listener reads finishContent when it fires, not when it is registered, so the field
        // assigned after initAnimation in onCreate is the one it passes on.
        animationView.setContentShowListener(new ResultAnimationView.ContentShowListener() {
            @Override
            public void onContentShow() {
                showFinishContent();
            }
        });
        animationView.setAnimationFinishListener(new ResultAnimationView.AnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                AppLogger.logInfo(logTag, "onAnimationFinish");

            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        StatusBarColor.setColorResource(this, R.color.blue_deep,false);
    }

    /**
     * Overwrites the toolbar title with the title extra and sets the first description from
     * pre_des; TrashCleanProgressActivity supplies both for the clean flow.
     */
    private void applyIntentText(Intent intent) {
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        animationView.setFirstDes(intent.getStringExtra("pre_des"));
    }


    private void trackScreen() {
        TrackerManager.getInstance().track("Clear trash", null, System.currentTimeMillis());
    }


    /**
     * Each button launches its target and then finishes this screen even when the launch failed,
     * because the open helpers catch ActivityNotFoundException.
     */
    private void setupButtons() {
        //  whatApp
        ((Button) findViewById(R.id.clean_body)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report("CleanTrash","CleanTrashDoneWhatsappClick",null,0);
                openWhatsAppClean(ResultShowActivity.this);
                finish();
            }
        });

        //PhoneMaster
        ((Button) findViewById(R.id.clean_deep_body)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report("CleanTrash","CleanTrashDoneDeepCleanClick",null,0);
                openAdvancedClean(ResultShowActivity.this);
                finish();
            }
        });

        //清理手机空间
        ((Button) findViewById(R.id.file_move_body)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileMove(ResultShowActivity.this);
                finish();
            }
        });

    }

    /**
     * Opens an activity in another package by explicit component; nothing is opened if that
     * package or activity is not installed.
     */
    private static void openAdvancedClean(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.transsion.phonemaster",
                "com.cyin.himgr.advancedclean.views.activities.AdvancedCleanActivity"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logInfo("ResultShowActivity", "openAdvancedClean: " + e);
        }
    }

    /**
     * Same pattern as openAdvancedClean, plus a packageName extra naming the package to clean and
     * FLAG_ACTIVITY_NEW_TASK, which the other two helpers do not add.
     */
    private static void openWhatsAppClean(Activity activity) {
        Intent wpIntent = new Intent();
        wpIntent.setComponent(new ComponentName("com.transsion.phonemaster",
                "com.cyin.himgr.whatsappmanager.views.activities.CleanWhatsAppActivity"));
        wpIntent.putExtra("packageName", "com.whatsapp");
        wpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(wpIntent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logInfo("ResultShowActivity", "openWhatsAppClean: " + e);
        }
    }


    private static void openFileMove(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.transsion.phonemaster",
                "com.cyin.himgr.ads.FileMoveActivity"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logInfo("ResultShowActivity", "openFileMove: " + e);
        }
    }

    /**
     * For the power flow the title is key_power_title, or power_consumption_manager when that
     * extra is null or empty; the other flows keep the layout's title until applyIntentText runs.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.ad_clean_finish_tb);
        TextView textView = ((TextView) findViewById(R.id.title));
        if (fromPower) {
            String title = getIntent().getStringExtra("key_power_title");
            if (TextUtils.isEmpty(title)) {
                textView.setText(R.string.power_consumption_manager);
            } else {
                textView.setText(title);
            }
        }

        // Installs the toolbar as the action bar; backButton is looked up inside it and later
        // swapped to a close icon by applyPromoMode.
        setActionBar(toolbar);
        backButton = toolbar.findViewById(R.id.ad_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report("screen_clean_result", "action_back");
                ResultShowActivity.this.finish();


            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks the intent for null before reading it; this runs on every resume, so coming back
        // to the screen reports the page-all event again.
        if (getIntent() != null && "from_cooling".equals(getIntent().getStringExtra("key_start_from"))) {

            FlowReporter.reportEvent(FlowConstants.FlowId.COOLING_RESULT_ALL,FlowConstants.FlowId.COOLING_RESULT_ALL, null);

        } else if (fromBoost) {

            EventReporter.trackEventWithLabels("","BoostResultPageAll","","");
        } else if (fromClean) {
            EventReporter.report("CleanTrash","CleanResultPageAll",null,0);
        } else if (fromPower) {
            EventReporter.report("power_save_flow","powersave_result_page_all",null,0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void bindRecommendLayout() {
        recommendLayout = findViewById(R.id.clean_finish_recommend_function);
    }

    /**
     * In promo mode the recommendation block is removed from the layout, the back icon becomes a
     * close icon and the title is cleared.
     */
    private void applyPromoMode() {
        if (PromoHelper.isActive(this)) {
            recommendLayout.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.managerlib_result_close);
            ((TextView) findViewById(R.id.title)).setText("");
        }
    }


    private void initExtras() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logInfo(logTag, "onDestroy: ");
        // Dismisses any ads dialog so it is not left on a destroyed activity.
        dismissAdsDialog();
    }




    @Override
    public void onBackPressed() {
        // The base handling runs first; then the power flow reports step 6, and every other flow
        // reports step 5 of the clean flow and dismisses the ads dialog.
        super.onBackPressed();

        if (fromPower) {
            FlowReporter.reportStep(6, 0);

        } else {
            FlowReporter.reportFlowStep("PhonemasterCleanFlow", 5, 0);
            dismissAdsDialog();
        }
    }


    private void showAdsDialog() {
        adsDialog = new Dialog(ResultShowActivity.this, R.style.MyShowingAdsDialog);
        adsDialog.setContentView(R.layout.managerlib_showing_ads_dialog_layout);
        // The dialog is built either way but only shown while the activity is not finishing. Size
        // is set after show(): 40% of display width by 20% of height, e.g. a 1080 x 2400 display
        // gives 432 x 480 pixels.
        if (!isFinishing()) {
            adsDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = adsDialog.getWindow().getAttributes();
            // 设置宽高
            lp.width = (int) (display.getWidth() * 0.4);
            lp.height = (int) (display.getHeight() * 0.2);
            adsDialog.getWindow().setAttributes(lp);
        }
    }


    private void dismissAdsDialog() {
        if (adsDialog != null) {
            adsDialog.dismiss();
        }
    }


    private void resetDialogState() {
        dismissAdsDialog();

        if (finishDelayed) {
        }
    }

    /**
     * Handler类
     */
    public static class MessageHandler extends Handler {
        // WeakReference to the outer class's instance.
        WeakReference<ResultShowActivity> mOuter;

        public MessageHandler(ResultShowActivity activity) {
            mOuter = new WeakReference<>(activity);
        }

        /**
         * Codes: 1 shows the ads dialog, 2 dismisses it through resetDialogState, 3 dismisses it
         * directly, and any other code is ignored; the activity is fetched from the weak reference
         * on each message.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultShowActivity outer = mOuter.get();
            switch (msg.what) {
                case 1:          //显示弹窗
                    outer.showAdsDialog();
                    break;
                case 2:
                    outer.resetDialogState();
                    break;
                case 3:       //取消弹窗
                    outer.dismissAdsDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
