/*
 * Runs the splash screen's startup gate. On creation it checks whether privacy consent was already
 * given and shows the privacy dialog if not. It then requests storage permission if that is
 * missing, and finally posts a finish event and navigates onward. Permission results reach the
 * fragment through a callback set on the host activity and through an application-wide finish
 * LiveData, and each path ends in navigateToMain.
 */
package ui.splash;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import app.ui.base2.BaseFragment;

import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.launch.SplashViewModel;
import com.transsion.privacy.MarkPointUtil;

import privacy.consent.DefaultGdprCallback;

import appcontext.AppContext;

import app.databinding.SplashFragmentBinding;

import app.filelist.BaseMainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.launch.MmkvStore;
import app.launch.OSUtils;

import app.log.FinishSplashBean;
import app.log.SharedFlowBus;

import permission.guide.StoragePermissionGuide;

import app.theme.ThemeUtilsKt;

public final class SplashFragment extends BaseFragment<SplashFragmentBinding, SplashViewModel> {

    public static final Companion companion = new Companion(null);

    private StoragePermissionGuide permissionHelper;

    /**
     * Static entry point that lets PrivacyPolicyListener reach the private navigateToMain.
     */
    public static final void proceedAfterPermission(SplashFragment fragment) {
        fragment.navigateToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The light theme is applied to the activity before super.onCreate runs.
        FragmentActivity activityW = getActivity();
        if (activityW != null) {
            ThemeUtilsKt.applyLightTheme(activityW);
        }

        super.onCreate(savedInstanceState);

        // Created before the privacy check because requestPermissions calls showGuideDialog on it
        // without a null check.
        permissionHelper = new StoragePermissionGuide(requireActivity());

        AppApplication.Companion.logCostTime(getLogTag() + "onCreate");

        checkPrivacyAndPermissions();
    }

    @Override
    public SplashViewModel createViewModel() {
        ViewModelProvider provider = new ViewModelProvider(this);
        setViewModel(provider.get(SplashViewModel.class));

        return getViewModel();
    }


    private void navigateToMain() {
        // The finish event is posted first, so it goes out even if navigation below fails.
        SharedFlowBus.INSTANCE.getStickyFlow(FinishSplashBean.class).post(new FinishSplashBean(true));
        NavController navController = null;
        // A failure to obtain the navigation controller is swallowed, leaving only the posted
        // event.
        try {
            navController = androidx.navigation.fragment.a_2.a(this);
        } catch (Exception e) {
        }
        if (navController != null) {
            navController.u();
        }
    }


    /**
     * check Privacy And Permission
     */
    private void checkPrivacyAndPermissions() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Any one of the three signals counts as prior consent; the dialog is shown only when all
        // three are false.
        if (MmkvStore.Companion.getDefault().getBoolean("gdpr_has_show")
            || OSUtils.isUserExperienceEnabled(context)
            || MarkPointUtil.isPrivacyAgreed(context)) {

            if (!StoragePermissionGuide.Companion.hasPermission(context)) {
                requestPermissions();
                return;
            }

            // With permission held, the fragment navigates only if this check on the context
            // passes; otherwise it stays on the splash screen.
            if (com.blankj.utilcode.util.a_2.e(context)) {
                navigateToMain();
            }
        } else {
            showPrivacyDialog();
        }
    }


    /**
     * show Privacy Dialog
     */
    private void showPrivacyDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The listener keeps this fragment so its agree callbacks can request permission or
        // navigate.
        DefaultGdprCallback gdprCallback = new PrivacyPolicyListener(context,this);

        gdprCallback.enableWebLinks();
        MarkPointUtil.setDialogListener(gdprCallback);

        MarkPointUtil.setEventParams(105360000068L, "privacy_policy_cl", "version");
        MarkPointUtil.showPrivacyDialog(context, requireActivity().getFragmentManager(), true);

    }

    public final void requestPermissions() {
        // A true value on the shared finish LiveData marks privacy agreed and navigates, which
        // covers completion signalled from elsewhere while this fragment is the lifecycle owner.
        AppApplication.Companion.getAppVM().getFinishLiveData().observe(this, (it) -> {
            if (it) {
                Log.d(getLogTag(), "checkPermission: finish SplashFragment, return MainFragment");
                MarkPointUtil.setPrivacyAgreed(AppContextHolder.getInstance().getContext());
                navigateToMain();
            }
        });

        FragmentActivity activityW = getActivity();
        if (activityW != null) {
            // The cast requires the host activity to be a BaseMainActivity; any other host raises
            // ClassCastException.
            BaseMainActivity mainActivity = (BaseMainActivity) activityW;
            mainActivity.setPermissionCallback(new StoragePermissionGuide.GuideCallback() {
                @Override
                public void onDismiss() {
                    Log.d(getLogTag(), "onResumeGetPermission: -----");
                    // Removing the observers before setting true keeps the observer above from
                    // also navigating, so navigation happens once, directly below.
                    AppApplication.Companion.getAppVM().getFinishLiveData().removeObservers(SplashFragment.this);
                    AppApplication.Companion.getAppVM().getFinishLiveData().setValue(true);
                    proceedAfterPermission(SplashFragment.this);
                }

                @Override
                public void onConfirm() {
                    Log.d(getLogTag(), "onAllGranted: -----");
                    AppApplication.Companion.getAppVM().getFinishLiveData().removeObservers(SplashFragment.this);
                    MarkPointUtil.setPrivacyAgreed(AppContextHolder.getInstance().getContext());
                    AppApplication.Companion.getAppVM().getFinishLiveData().setValue(true);
                    proceedAfterPermission(SplashFragment.this);
                }
            });

            // The callback is read back from the activity, and the guide dialog is shown only when
            // it is non-null.
            StoragePermissionGuide.GuideCallback callback = mainActivity.getPermissionCallback();
            if (callback != null) {
                permissionHelper.showGuideDialog(callback);
            }
        }
    }

    @Override
    public void initFlow() {

    }

    @Override
    public void b1() {
        super.b1();
        // The null check covers a call made before onCreate has created the helper.
        if (permissionHelper != null) {
            permissionHelper.dismissGuideDialog();
        }
    }

    @Override
    public void L0() {
        super.L0();
        // Removes this fragment's finish observers, so a later true value no longer navigates from
        // it.
        AppApplication.Companion.getAppVM().getFinishLiveData().removeObservers(this);
    }

    @Override
    public View createRootView() {
        // The binding is stored in the base class, and its root becomes the fragment's view.
        SplashFragmentBinding binding = SplashFragmentBinding.inflate(getLayoutInflater());
        setBodyBinding(binding);

        return getBodyBinding().getRoot();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
