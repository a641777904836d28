/*
 * Shows and hides views with alpha fades run by each view's ViewPropertyAnimator, and fills an
 * empty-list view with brand-specific artwork. The fade-out methods take alpha to 0 and set GONE
 * or INVISIBLE in an end action. The fade-in methods take alpha to 1 and make the view VISIBLE
 * either at the start or only at the end. Each $default form fills omitted arguments from a bit
 * mask before calling the full method. All calls touch views, so they belong on the UI thread.
 */
package app.launch;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyAnimHelper {
    public static final EmptyAnimHelper INSTANCE = new EmptyAnimHelper();
    /**
     * Cubic Bezier easing shared by fadeOutAndHideSmooth and fadeInAndShow; one instance serves
     * every view because an interpolator only maps time fractions and holds no per-view state.
     */
    private static final PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.66f, 1.0f);

    private EmptyAnimHelper() {
    }

    /**
     * Bit 2 of mask marks duration as omitted (becomes 100 ms), bit 4 startDelay (becomes 0) and
     * bit 8 gone (becomes true); mask 14 with only a view given runs a 100 ms fade with no delay
     * that ends in GONE.
     */
    public static /* synthetic */ void fadeOutAndHideSmooth$default(EmptyAnimHelper emptyAnimHelper, View view, long duration, long startDelay, boolean gone, int mask, Object marker) {
        if ((mask & 2) != 0) {
            duration = 100;
        }
        long finalDuration = duration;
        if ((mask & 4) != 0) {
            startDelay = 0;
        }
        long finalStartDelay = startDelay;
        if ((mask & 8) != 0) {
            gone = true;
        }
        emptyAnimHelper.fadeOutAndHideSmooth(view, finalDuration, finalStartDelay, gone);
    }

    /**
     * Starting this fade takes over any running alpha animation on the view. If a later alpha
     * animation cancels it, the end action does not run and the view is not hidden. A null view is
     * ignored. Alpha stays at 0 after hiding, so showing the view again needs a fade-in method or
     * an explicit alpha reset.
     */
    public final void fadeOutAndHideSmooth(final View view, long duration, long startDelay, final boolean gone) {
        if (view != null) {
            ViewPropertyAnimator animate = view.animate();
            if (animate != null) {
                ViewPropertyAnimator alpha = animate.alpha(0.0f);
                if (alpha != null) {
                    ViewPropertyAnimator durationAnimator = alpha.setDuration(duration);
                    if (durationAnimator != null) {
                        ViewPropertyAnimator interpolatorAnimator = durationAnimator.setInterpolator(interpolator);
                        if (interpolatorAnimator != null) {
                            // Hiding waits for the fade to end; changing visibility first would
                            // make the view vanish before any fade is seen.
                            ViewPropertyAnimator withEndAction = interpolatorAnimator.withEndAction(new Runnable() {
                                @Override
                                public final void run() {
                                    EmptyAnimHelper.INSTANCE.hideAfterFadeOut(view, gone);
                                }
                            });
                            if (withEndAction != null) {
                                ViewPropertyAnimator delayAnimator = withEndAction.setStartDelay(startDelay);
                                if (delayAnimator != null) {
                                    delayAnimator.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private final void hideAfterFadeOut(View view, boolean gone) {
        if (view != null) {
            // GONE frees layout space; INVISIBLE keeps it.
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Same mask bits as fadeOutAndHideSmooth$default, but an omitted duration becomes 0, so mask
     * 14 hides the view almost at once with no visible fade.
     */
    public static /* synthetic */ void fadeOutAndHide$default(EmptyAnimHelper emptyAnimHelper, View view, long duration, long startDelay, boolean gone, int mask, Object marker) {
        if ((mask & 2) != 0) {
            duration = 0;
        }
        long finalDuration = duration;
        if ((mask & 4) != 0) {
            startDelay = 0;
        }
        long finalStartDelay = startDelay;
        if ((mask & 8) != 0) {
            gone = true;
        }
        emptyAnimHelper.fadeOutAndHide(view, finalDuration, finalStartDelay, gone);
    }

    /**
     * No interpolator is set here. Because the setting persists on a view's animator, this fade
     * uses whatever curve was last set on that view: the shared easing after a smooth fade or
     * fadeInAndShow, otherwise the platform default.
     */
    public final void fadeOutAndHide(final View view, long duration, long startDelay, final boolean gone) {
        if (view != null) {
            ViewPropertyAnimator animate = view.animate();
            if (animate != null) {
                ViewPropertyAnimator alpha = animate.alpha(0.0f);
                if (alpha != null) {
                    ViewPropertyAnimator durationAnimator = alpha.setDuration(duration);
                    if (durationAnimator != null) {
                        // Visibility changes only after the fade ends; a cancelled fade leaves it
                        // as it was.
                        ViewPropertyAnimator withEndAction = durationAnimator.withEndAction(new Runnable() {
                            @Override
                            public final void run() {
                                EmptyAnimHelper.INSTANCE.hideAfterFadeOutDelayed(view, gone);
                            }
                        });
                        if (withEndAction != null) {
                            ViewPropertyAnimator delayAnimator = withEndAction.setStartDelay(startDelay);
                            if (delayAnimator != null) {
                                delayAnimator.start();
                            }
                        }
                    }
                }
            }
        }
    }

    private final void hideAfterFadeOutDelayed(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Artwork is chosen by exact, case-sensitive fileType: "Video", "Image" and "Audio" have their
     * own art, and every other value, null included, gets the document art.
     */
    public final void showEmptyAnimation(LottieAnimationView animView, String fileType, boolean darkMode) {
        Intrinsics.checkNotNullParameter(animView, "animView");
        // Stops a running composition so it does not keep playing under the newly chosen art.
        if (animView.isAnimating()) {
            animView.cancelAnimation();
        }
        // itel devices show a static drawable instead of a Lottie animation
        if (Intrinsics.areEqual(OSUtils.getOsBrand(), "ITEL")) {
            animView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int imageRes;
            if ("Video".equals(fileType)) {
                imageRes = R.drawable.itel_ic_empty_video;
            } else if ("Image".equals(fileType)) {
                imageRes = R.drawable.itel_ic_empty_image;
            } else if ("Audio".equals(fileType)) {
                imageRes = R.drawable.itel_ic_empty_audio;
            } else {
                imageRes = R.drawable.itel_ic_empty_doc;
            }
            animView.setImageResource(imageRes);
        } else {
            // The prefix goes in front of the whole asset path. For XOS, "Image" and dark mode,
            // the JSON is xos_lottie_empty/img_data_dark.json and images come from
            // xos_lottie_empty/Images/Dark. Any non-XOS device gets hios_ instead.
            String prefix = OSUtils.INSTANCE.isXos() ? "xos_" : "hios_";
            String animation;
            String assetsFolder;
            if ("Video".equals(fileType)) {
                animation = darkMode ? "lottie_empty/video_data_dark.json" : "lottie_empty/video_data_light.json";
                assetsFolder = darkMode ? "lottie_empty/Video/Dark" : "lottie_empty/Video/Light";
            } else if ("Image".equals(fileType)) {
                animation = darkMode ? "lottie_empty/img_data_dark.json" : "lottie_empty/img_data_light.json";
                assetsFolder = darkMode ? "lottie_empty/Images/Dark" : "lottie_empty/Images/Light";
            } else if ("Audio".equals(fileType)) {
                animation = darkMode ? "lottie_empty/audio_data_dark.json" : "lottie_empty/audio_data_light.json";
                assetsFolder = darkMode ? "lottie_empty/Audio/Dark" : "lottie_empty/Audio/Light";
            } else {
                animation = darkMode ? "lottie_empty/doc_data_dark.json" : "lottie_empty/doc_data_light.json";
                assetsFolder = darkMode ? "lottie_empty/Doc/Dark" : "lottie_empty/Doc/Light";
            }
            animView.setAnimation(prefix + animation);
            // Lottie resolves the bitmaps named in the JSON composition from this folder, which is
            // why both paths are picked by the same type and theme.
            animView.setImageAssetsFolder(prefix + assetsFolder);
            animView.playAnimation();
        }
    }

    /**
     * Bit 2 of mask makes an omitted duration 100 ms and bit 4 an omitted startDelay 0.
     */
    public static /* synthetic */ void fadeInAndShow$default(EmptyAnimHelper emptyAnimHelper, View view, long duration, long startDelay, int mask, Object marker) {
        if ((mask & 2) != 0) {
            duration = 100;
        }
        long finalDuration = duration;
        if ((mask & 4) != 0) {
            startDelay = 0;
        }
        emptyAnimHelper.fadeInAndShow(view, finalDuration, startDelay);
    }

    /**
     * The start action makes the view VISIBLE once any start delay has passed, and alpha then
     * rises to 1 with the shared easing. The fade shows only if alpha was below 1 beforehand, e.g.
     * left at 0 by a fade-out; at alpha 1 the view simply appears. Starting this also cancels a
     * running fade-out on the view, whose hide step then never runs.
     */
    public final void fadeInAndShow(final View view, long duration, long startDelay) {
        if (view != null) {
            ViewPropertyAnimator animate = view.animate();
            if (animate != null) {
                ViewPropertyAnimator alpha = animate.alpha(1.0f);
                if (alpha != null) {
                    ViewPropertyAnimator durationAnimator = alpha.setDuration(duration);
                    if (durationAnimator != null) {
                        ViewPropertyAnimator withStartAction = durationAnimator.withStartAction(new Runnable() {
                            @Override
                            public final void run() {
                                EmptyAnimHelper.INSTANCE.showAtStart(view);
                            }
                        });
                        if (withStartAction != null) {
                            ViewPropertyAnimator interpolatorAnimator = withStartAction.setInterpolator(interpolator);
                            if (interpolatorAnimator != null) {
                                ViewPropertyAnimator delayAnimator = interpolatorAnimator.setStartDelay(startDelay);
                                if (delayAnimator != null) {
                                    delayAnimator.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private final void showAtStart(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mask bits as in fadeInAndShow$default, but an omitted duration is 0, so mask 6 sets alpha 1
     * and shows the view almost at once.
     */
    public static /* synthetic */ void fadeInAndShowLater$default(EmptyAnimHelper emptyAnimHelper, View view, long duration, long startDelay, int mask, Object marker) {
        if ((mask & 2) != 0) {
            duration = 0;
        }
        long finalDuration = duration;
        if ((mask & 4) != 0) {
            startDelay = 0;
        }
        emptyAnimHelper.fadeInAndShowLater(view, finalDuration, startDelay);
    }

    /**
     * Alpha rises while the view keeps its current visibility, and VISIBLE is set only in the end
     * action. A hidden view therefore pops in at full alpha when the animation ends, and stays
     * hidden if the animation is cancelled. No interpolator is set, so the view's last one
     * applies.
     */
    public final void fadeInAndShowLater(final View view, long duration, long startDelay) {
        if (view != null) {
            ViewPropertyAnimator animate = view.animate();
            if (animate != null) {
                ViewPropertyAnimator alpha = animate.alpha(1.0f);
                if (alpha != null) {
                    ViewPropertyAnimator durationAnimator = alpha.setDuration(duration);
                    if (durationAnimator != null) {
                        ViewPropertyAnimator withEndAction = durationAnimator.withEndAction(new Runnable() {
                            @Override
                            public final void run() {
                                EmptyAnimHelper.INSTANCE.showAtEnd(view);
                            }
                        });
                        if (withEndAction != null) {
                            ViewPropertyAnimator delayAnimator = withEndAction.setStartDelay(startDelay);
                            if (delayAnimator != null) {
                                delayAnimator.start();
                            }
                        }
                    }
                }
            }
        }
    }

    private final void showAtEnd(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
