/*
 * Plays the trash-cleaning progress screen and then opens ResultShowActivity for the clean flow.
 * onCreate reads the cleaned size and start color from the intent, tints the window and layout,
 * and starts two timelines: a 5-second count from the size down to zero, whose end launches the
 * result page, and a Lottie animation whose per-frame listener starts inward particles and the
 * background fade just after it begins and switches the particles outward in its last half second.
 */
package com.transsion.clean;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.clean.widget.SpeedClearView;

import com.transsion.filemanagerx.R;

public class TrashCleanProgressActivity extends BaseActivity {

    private TextView numberText;

    private RelativeLayout rootLayout;

    private LottieAnimationView lottieView;

    private ImageView centerCircle;

    private RotateAnimation rotateAnim;

    private SpeedClearView speedView;

    private long totalSize;

    /**
     * Makes the Lottie listener start the inward particles and the background fade only once.
     */
    private boolean progressStarted = false;

    /**
     * Overwritten with the Lottie duration on every frame, so by the time animateBackground reads
     * it, the 4500 ms default has been replaced.
     */
    private long animDuration = 4500;

    private int defaultColor = 0xff176ae4;

    private int startColor = defaultColor;

    private static final int[] circleDrawables = new int[]{R.drawable.circle_white_01, R.drawable.circle_white_02
            , R.drawable.circle_white_03, R.drawable.circle_white_04
            , R.drawable.circle_white_05, R.drawable.circle_white_06,};

    private SpeedClearView.Config speedConfig;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Missing extras give a size of 0 and defaultColor.
        totalSize = intent.getLongExtra("size", 0);
        startColor = intent.getIntExtra("color", defaultColor);


        StatusBarColor.setColor(this, startColor);
        setContentView(R.layout.activity_clean_progress_layout);
        initViews();

        // The action bar and its custom view are dereferenced without checks, so both must exist
        // once the base onCreate, setContentView and initViews have run.
        getActionBar().getCustomView().setBackgroundColor(startColor);
        ((TextView) getActionBar().getCustomView().findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        rootLayout = findViewById(R.id.layout_main);
        rootLayout.setBackgroundColor(startColor);
        lottieView = findViewById(R.id.animation_view);
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animDuration = valueAnimator.getDuration();
                // Elapsed time in ms: a 3000 ms animation at fraction 0.5 gives 1500. Past 20 ms
                // the inward particles and background fade start once; from animDuration - 500
                // (2500 ms here) on, every frame sets the particles outward and starts them again.
                float duration = (valueAnimator.getDuration() * valueAnimator.getAnimatedFraction());
                if (!progressStarted && (duration > 20)) {
                    startSpeedClear();
                    animateBackground();
                    progressStarted = true;
                }

                if (duration > animDuration - 500) {
                    speedConfig.inward(false);
                    speedConfig.start();
                }
            }
        });
        initRotateAnimation();
        try {
            animateNumber(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventReporter.report("CleanAnimationPage","CleanAnimationPage",null,0);

        FlowReporter.reportFlowStep("PhonemasterCleanFlow", 8, 0);
    }

    private void initRotateAnimation() {
        // 3,600,000 degrees over 4,000,000 ms is 0.9 degrees per ms, or 2.5 turns per second about
        // the center, with linear pacing and endless restarts; one cycle lasts over an hour.
        rotateAnim = new RotateAnimation(0, 3600 * 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000 * 4000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setFillAfter(true);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setStartOffset(10);
        rotateAnim.setInterpolator(new LinearInterpolator());
    }

    private void initViews() {
        numberText = findViewById(R.id.number);
        centerCircle = findViewById(R.id.center_circle);
        speedView = findViewById(R.id.clean_speed_clear);
        speedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first call, so the center is set once, after the first
                // layout, when width and height are known; height is passed first.
                speedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                speedView.updateCenter(speedView.getHeight(), speedView.getWidth());
            }
        });
        speedConfig = speedView.getSpeedClearConfig();
        speedConfig.particleBitmaps(circleDrawables);
    }

    /**
     * BaseActivity.onCreate applies this title, before this class sets its layout.
     */
    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.clean_trash_btn_clean);
    }


    private void startSpeedClear() {
        speedConfig.inward(true);
    }

    private void animateNumber(long totalSize) {
        // The cast keeps only the low 32 bits of the long: 3 GiB (3221225472) becomes -1073741824.
        // Each frame formats the value as a file size and drops a leading minus sign when the text
        // starts with one.
        ValueAnimator valueAnim = ValueAnimator.ofInt((int) totalSize, 0);
        valueAnim.setDuration(5000);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                if (Formatter.formatFileSize(getApplicationContext(), value).startsWith("-")) {
                    numberText.setText(Formatter.formatFileSize(getApplicationContext(), value).substring(1));
                } else {
                    numberText.setText(Formatter.formatFileSize(getApplicationContext(), value));
                }
            }
        });
        valueAnim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires after 5 seconds whatever the Lottie animation is doing, and hands the full
                // size on to the result page, unless the user has left the page.
                if (isFinishing()) {
                    return;
                }
                // Passes the original long size, not the animated value, along with the title and
                // pre_des extras that ResultShowActivity shows.
                Intent intent = new Intent(TrashCleanProgressActivity.this, ResultShowActivity.class);
                intent.putExtra("size", totalSize);
                intent.putExtra("key_start_from", "clean");
                intent.putExtra("title", getString(R.string.mobile_cleanup));
                intent.putExtra("pre_des", getString(R.string.finish));
                startActivity(intent);
                // The fade pair replaces the default transition, so it is set right after
                // startActivity.
                overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnim.start();

    }

    @Override
    public void onBackPressed() {


        // Reported before super.onBackPressed finishes the activity.
        FlowReporter.reportFlowStep("PhonemasterCleanFlow", 4, 0);
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void animateBackground() {
        int endColor = getResources().getColor(R.color.blue);
        // Three evenly spaced keyframes: the first half holds startColor and the second half fades
        // to blue_deep through ArgbEvaluator over the Lottie duration; each frame paints the
        // status bar and the action bar's custom view with the same color.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(rootLayout, "backgroundColor",
                startColor, startColor, getResources().getColor(R.color.blue_deep));
        colorAnim.setInterpolator(new LinearInterpolator());
        colorAnim.setDuration(animDuration);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                StatusBarColor.setColor(TrashCleanProgressActivity.this, (Integer) valueAnimator.getAnimatedValue());//状态栏背景色
                getActionBar().getCustomView().setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                StatusBarColor.setLightStatusBar(TrashCleanProgressActivity.this, false);
            }
        });
        colorAnim.start();
    }


}
