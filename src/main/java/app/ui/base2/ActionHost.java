/*
 * Base fragment that registers a back-press callback on attach, builds its view through preInflate
 * and createRootView, and runs a fixed setup sequence once the view exists. Back presses reach
 * onBackPressed first, and subclasses return true to consume them. After onViewCreated, setUp
 * calls readArguments, initViews, initListener and initFlow in that order; initData is declared
 * but not called here. Fragment results are sent and listened for through one of three
 * FragmentManagers chosen by a string tag, and every received result is routed into
 * onFragmentResult.
 */
package app.ui.base2;

import android.content.Context;
import android.os.Bundle;
import android.os.storage.StorageVolume;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.log.AppLogger;
import app.log.StorageVolumeListener;

/**
 * Base fragment that logs lifecycle steps under logTag and owns a view binding. Subclasses must
 * set bodyBinding inside createRootView.
 */
public abstract class ActionHost<VB extends androidx.viewbinding.ViewBinding> extends Fragment implements StorageVolumeListener {

    public static final Companion Companion = new Companion(null);

    public VB bodyBinding;

    /**
     * getClass returns the runtime subclass, so a subclass named SettingsPage logs as
     * OSFM/SettingsPage.
     */
    private final String logTag = "OSFM/" + getClass().getSimpleName();

    /**
     * Returning true from onBackPressed ends handling here. Any other result runs the fallback
     * below.
     */
    private final androidx.activity.OnBackPressedCallback backPressCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (!onBackPressed()) {
                // Disabling first keeps the dispatcher from calling this same callback again, so
                // the press falls through to the next callback or to the activity's default
                // handling. Nothing in this class enables the callback again.
                setEnabled(false);
                ActionHost.this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Passing this as the lifecycle owner ties the callback to the fragment's lifecycle. The
        // dispatcher only uses it while the fragment is started and removes it when the fragment
        // is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLogger.logInfo(logTag, "onCreate");
    }

    /**
     * preInflate runs before createRootView. The value createRootView returns is ignored; the root comes
     * from bodyBinding, which must be set by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        AppLogger.logInfo(logTag, "onCreateView");
        preInflate();
        createRootView();
        return getBodyBinding().getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logInfo(logTag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.logInfo(logTag, "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logInfo(logTag, "onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        AppLogger.logInfo(logTag, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.logInfo(logTag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.logInfo(logTag, "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // setUp runs on every view creation, including when a fragment comes back from the back
        // stack with a new view, so its steps must cope with being repeated.
        setUp(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AppLogger.logInfo(logTag, "onViewStateRestored");
    }

    /**
     * The default returns false, so the callback hands the press back to the dispatcher.
     */
    public boolean onBackPressed() {
        AppLogger.logDebug(logTag, "onBackPress");
        return false;
    }

    /**
     * 在执行inflate前调用
     */
    protected void preInflate() {
    }

    /**
     * 创建主体视图，需在此设置 bodyBinding
     */
    public abstract View createRootView();


    /**
     * Arguments are read before views are built, and listeners and flows are wired only after the
     * views exist.
     */
    protected void setUp(Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        initViews();
        initListener();
        initFlow();
    }

    protected void readArguments(Bundle savedInstanceState) {
        //default nothing
    }

    protected void initViews() {
        //default nothing
    }

    protected void initListener() {
        //default nothing
    }

    protected void initFlow() {
        //default nothing
    }

    protected void initData() {
        //default nothing
    }


    /**
     * Override this method to provide custom logic for handling Fragment results.
     */
    public void onFragmentResult(String requestKey, Bundle result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
    }

    public void sendFragmentResult(String requestKey,
                                   Bundle result,
                                   String fragmentManagerTag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManagerTag, "fragmentManagerTag");
        FragmentManager manager = null;
        // An unknown tag, or the activity case while the fragment is detached, leaves manager
        // null, and the result is dropped without any error.
        switch (fragmentManagerTag) {
            case "activity_fragment_manager":
                manager = getActivity() != null ? getActivity().getSupportFragmentManager() : null;
                break;
            case "parent_fragment_manager":
                manager = getParentFragmentManager();
                break;
            case "child_fragment_manager":
                manager = getChildFragmentManager();
                break;
        }
        if (manager != null) {
            manager.setFragmentResult(requestKey, result);
        }
    }

    @Override
    public void onVolumeChanged(StorageVolume storageVolume) {
        //default nothing
    }

    @Override
    public void onRefresh() {
        //default nothing
    }

    @Override
    public void onMounted() {
        //default nothing
    }

    @Override
    public void onUnmounted() {
        //default nothing
    }

    public void listenFragmentResult(String requestKey, String fragmentManagerTag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManagerTag, "fragmentManagerTag");
        FragmentManager manager = null;
        switch (fragmentManagerTag) {
            case "activity_fragment_manager":
                manager = getActivity() != null ? getActivity().getSupportFragmentManager() : null;
                break;
            case "parent_fragment_manager":
                manager = getParentFragmentManager();
                break;
            case "child_fragment_manager":
                manager = getChildFragmentManager();
                break;
        }
        if (manager != null) {
            // With this as the owner, results are delivered only while the fragment is at least
            // started. Registering again for the same key replaces the earlier listener.
            manager.setFragmentResultListener(requestKey, this, resultListener);
        }
    }

    /**
     * These are default answers for subclasses to override; nothing in this class reads them.
     */
    public boolean isOverlayEnabled() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

    /**
     * A single listener serves every key and routes results to onFragmentResult, which subclasses
     * override to tell keys apart.
     */
    private final FragmentResultListener resultListener = new FragmentResultListener() {
        @Override
        public void onFragmentResult(String requestKey, Bundle result) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
            ActionHost.this.onFragmentResult(requestKey, result);
        }
    };

    /**
     * Callers that may run before createRootView should check isBodyBound first.
     */
    public final VB getBodyBinding() {
        VB binding = this.bodyBinding;
        if (binding != null) {
            return binding;
        }
        // This call throws, so the return below is never reached.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bodyBinding");
        return null;
    }

    public final boolean isBodyBound() {
        return bodyBinding != null;
    }

    public final void setBodyBinding(VB bodyBinding) {
        // Null is rejected, so once a binding is set, isBodyBound stays true unless the public
        // field is cleared directly.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bodyBinding, "<set-?>");
        this.bodyBinding = bodyBinding;
    }

    public final String getLogTag() {
        return logTag;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
