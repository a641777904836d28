/*
 * Builds the settings screen: a hidden-files switch tied to the app-wide view model, rows for
 * feedback, user agreement and privacy policy, and the version label. The toolbar's back arrow and
 * the system back key share one rule. When the fragment was opened with "from_fold_browser" on a
 * foldable screen whose fold state is enabled, they navigate to RecentFragment with fold-browser
 * animations instead of going back. fromFoldBrowser is read in onRestoreState, and mainViewModel
 * is taken from the host activity in initMainViewModel. The option objects are functions handed to
 * NavigationHelper.navigate to configure each navigation.
 */
package settings

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.databinding.SettingFragmentBinding
import app.device.DeviceHelper
import app.feedback.FeedbackFragment
import app.filelist.BaseFoldActivity as BaseFoldContainActivity
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.fileutils.LiveDataKt.getLiveValue
import app.fileutils.ViewClickKt.setSafeClickListener
import app.launch.AppLaunchUtils
import app.launch.PlatformThemeResources
import app.navigation.LaunchMode
import app.navigation.NavTransactionBuilder
import app.navigation.NavigationHelper
import app.ui.base2.BaseFragment
import app.ui.base.ContainerHost
import com.blankj.utilcode.util.AppUtils
import com.transsion.widgetslib.util.Utils
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.ui.settings.SettingViewModel
import recent.ui.RecentFragment

class SettingFragment : BaseFragment<SettingFragmentBinding, SettingViewModel>() {
    /**
     * Mirrors the switch so a click on the row can invert it; the switch listener keeps it in step
     * with the shared LiveData.
     */
    private var hideFile = false
    private var pendingCount = 0
    private val clickDebounceMillis = 500L
    private var mainViewModel: MainViewModel? = null
    /**
     * Stays false when there are no arguments or the key is absent, since getBoolean defaults to
     * false.
     */
    private var fromFoldBrowser = false
    override fun createViewModel(): SettingViewModel {
        // Scoped to this fragment via ViewModelProvider(this), and also stored in the inherited
        // viewModel field.
        viewModel = ViewModelProvider(this)[SettingViewModel::class.java]
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        pendingCount = 0
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        arguments?.let { args ->
            fromFoldBrowser = args.getBoolean("from_fold_browser")
        }
    }


    override fun initViews() {
        bodyBinding.apply {
            toolBar.setNavigationOnClickListener {
                // Inside the fold container the activity handles back itself, unless the
                // fold-browser case applies.
                if (activity is BaseFoldContainActivity) {
                    // Only a foldable screen whose fold state is enabled counts
                    val isFoldableAndEnabled = DeviceHelper.isFoldableScreen() &&
                            (mainViewModel?.foldDisplayState?.value?.isEnabled() ?: false)
                    if (fromFoldBrowser && isFoldableAndEnabled) {
                        // Opened from the fold browser: go to the recent list
                        val navController = try {
                            // findNavController throws when the fragment is not hosted by a
                            // NavHost; catching it turns the tap into a no-op.
                            findNavController()
                        } catch (e: Exception) {
                            null
                        }
                        navController?.let {
                            NavigationHelper.navigate(it, RecentFragment::class, FoldBrowserPushOptions)
                        }
                    } else {
                        (activity as BaseFoldContainActivity).handleBackPress()
                    }
                } else {
                    // popBackStack returns false when there is nothing to pop, so the activity
                    // finishes only then; with no controller nothing happens.
                    val navController = try {
                        findNavController()
                    } catch (e: Exception) {
                        null
                    }
                    // Finish the activity only when the controller reports false
                    if (navController != null && !navController.popBackStack()) {
                        activity?.finish()
                    }
                }
            }
            // Lets the arrow flip in right-to-left layouts.
            toolBar.navigationIcon?.isAutoMirrored = true

            // Uses the theme attribute colour, falling back to os_bg_primary_color; null when the
            // fragment has no context.
            val navColor = context?.let {
                val default = ContextCompat.getColor(it, R.color.os_bg_primary_color)
                Utils.getAttrColor(R.attr.backgroud_color, default, it)
            }
            activity?.window?.apply {
                // When navColor is null, return@apply leaves the window's colour unchanged.
                this.navigationBarColor = navColor ?: return@apply
            }

            settingHideFile.title.text = getString(R.string.show_file)
            // The initial state is set before the listener is attached, so it neither reports a
            // click nor writes back to the LiveData.
            settingHideFile.switchView.isChecked = getLiveValue(AppApplication.getAppViewModel().isShowHideFile)
            hideFile = getLiveValue(AppApplication.getAppViewModel().isShowHideFile)
            // Writes to the app-wide LiveData so other observers see the change, then updates the
            // local copy.
            settingHideFile.switchView.setOnCheckedChangeListener { _, isChecked ->
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_HIDE_FILE_CLICK)
                AppApplication.getAppViewModel().isShowHideFile.value = isChecked
                hideFile = isChecked
            }
            // Tapping the row only flips the switch, and the change listener above then reports
            // and stores the value. For example, false becomes true, isChecked becomes true, and
            // isShowHideFile is set to true.
            setSafeClickListener(settingHideFile.root) {
                hideFile = !hideFile
                settingHideFile.switchView.isChecked = hideFile
            }

            settingFeedBackItem.title.text = getString(R.string.feed_back_str)
            setSafeClickListener(settingFeedback) {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_FEEDBACK_CLICK)
                // If no controller is found, the tap is tracked but nothing opens.
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                if (navController != null) {
                    NavigationHelper.navigate(navController, FeedbackFragment::class, FragmentOpenPushOptions)
                }
            }
            settingLicenseItem.title.text = getString(R.string.user_agreement_str)
            setSafeClickListener(settingUserLicense) {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_USER_LICENSE_CLICK)
                // Passes context as is, which may be null while the fragment is detached.
                AppLaunchUtils.openUserAgreement(context)
            }
            settingPrivacyPolicyItem.title.text = getString(R.string.setting_privacy_policy)
            setSafeClickListener(settingPrivacyPolicy) {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_PRIVACY_POLICY_CLICK)
                AppLaunchUtils.openPrivacyPolicy(context)
            }
            aboutVersionTv.text = AppUtils.getAppVersionName()

            // Reported each time initViews runs.
            FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.SETTING_SHOW)

            versionBar.setOnClickListener { onPlaceholderAction() }
        }
    }


    private fun onPlaceholderAction() {
    }


    /**
     * A function object: navigate invokes it on its builder, which sets the open animations and
     * the close animations used when going back.
     */
    object FragmentOpenPushOptions : (NavTransactionBuilder) -> Unit {
        private fun configure(builder: NavTransactionBuilder) {
            builder.enterAnim = (R.anim.fragment_open_enter)
            builder.exitAnim = (R.anim.fragment_open_exit)
            builder.popEnterAnim = (R.anim.fragment_close_enter)
            builder.popExitAnim = (R.anim.fragment_close_exit)
        }

        override fun invoke(builder: NavTransactionBuilder) {
            configure(builder)
        }
    }

    /**
     * Each call sets a fresh empty Bundle as arguments, the fold-browser animations and
     * SINGLE_TASK launch mode.
     */
    object FoldBrowserPushOptions : (NavTransactionBuilder) -> Unit {
        private fun configure(builder: NavTransactionBuilder) {
            builder.arguments = (Bundle())
            builder.enterAnim = (R.anim.fold_browser_enter_anim)
            builder.exitAnim = (R.anim.fold_browser_exit_anim)
            builder.popEnterAnim = (R.anim.fold_browser_pop_enter_anim)
            builder.popExitAnim = (R.anim.fold_browser_pop_exit_anim)
            builder.launchMode = (LaunchMode.SINGLE_TASK)
        }

        override fun invoke(builder: NavTransactionBuilder) {
            configure(builder)
        }
    }

    /**
     * Used by onBackPressed; it sets the same values as FoldBrowserPushOptions.
     */
    object FoldBrowserBackPushOptions : (NavTransactionBuilder) -> Unit {
        private fun configure(builder: NavTransactionBuilder) {
            builder.arguments = (Bundle())
            builder.enterAnim = (R.anim.fold_browser_enter_anim)
            builder.exitAnim = (R.anim.fold_browser_exit_anim)
            builder.popEnterAnim = (R.anim.fold_browser_pop_enter_anim)
            builder.popExitAnim = (R.anim.fold_browser_pop_exit_anim)
            builder.launchMode = (LaunchMode.SINGLE_TASK)
        }

        override fun invoke(builder: NavTransactionBuilder) {
            configure(builder)
        }
    }

    override fun getThemeColor(isUseTheme: Boolean): Int {
        // Uses the foot-bar background when theming is requested and the immersion colour
        // otherwise.
        return if (isUseTheme) PlatformThemeResources.INSTANCE.footBarBgColor else PlatformThemeResources.INSTANCE.immersionColor
    }

    override fun createRootView(): View {
        // initViews reads bodyBinding, so it depends on this assignment.
        bodyBinding = SettingFragmentBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun unregisterEvents() {
    }

    override fun initMainViewModel() {
        // Null when the activity is not a ContainerHost or its model is not a MainViewModel; the
        // fold checks then evaluate to false.
        val host: ContainerHost<*, *>? = activity as? ContainerHost<*, *>
        this.mainViewModel = host?.viewModel as? MainViewModel
    }

    override fun onBackPressed(): Boolean {
        // Opened from the fold browser on an enabled foldable screen: go to the recent list
        val isFoldableAndEnabled = DeviceHelper.isFoldableScreen() &&
                (mainViewModel?.foldDisplayState?.value?.isEnabled() ?: false)
        // Returns true and so consumes the back press even when no nav controller is found;
        // otherwise the base class decides.
        if (fromFoldBrowser && isFoldableAndEnabled) {
            val navController = try {
                findNavController()
            } catch (e: Exception) {
                null
            }
            navController?.let {
                NavigationHelper.navigate(it, RecentFragment::class, FoldBrowserBackPushOptions)
            }
            return true
        }
        return super.onBackPressed()
    }

    companion object
}
