package app.ui.base2;

import android.content.Context;
import android.os.Bundle;
import android.os.storage.StorageVolume;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.u_2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.log.AppLogger;
import app.log.StorageVolumeListener;

/**
 * Base fragment that logs lifecycle steps under logTag and owns a view binding. Subclasses must
 * set bodyBinding inside inflateBody.
 */
public abstract class ActionHost<VB extends androidx.viewbinding.ViewBinding> extends Fragment implements StorageVolumeListener {

    public static final Companion Companion = new Companion(null);

    public VB bodyBinding;

    /**
     * Uses the runtime class, so each subclass logs under its own name. An anonymous subclass has
     * an empty simple name and logs as "OSFM/".
     */
    private final String logTag = "OSFM/" + getClass().getSimpleName();

    /**
     * Returning true from handleBackPress ends handling here. Any other result runs the fallback
     * below.
     */
    private final androidx.activity.b_2 backPressCallback = new androidx.activity.b_2(true) {
        @Override
        public void b() {
            if (!handleBackPress()) {
                f(false);
                ActionHost.this.I1().c().c();
            }
        }
    };

    @Override
    public void D0(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        super.D0(context);
        I1().c().a(this, backPressCallback);
    }

    @Override
    public void G0(Bundle bundle) {
        super.G0(bundle);
        AppLogger.logInfo(logTag, "onCreate");
    }

    /**
     * preInflate runs before inflateBody. The value inflateBody returns is ignored; the root comes
     * from bodyBinding, which must be set by then.
     */
    @Override
    public View K0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        AppLogger.logInfo(logTag, "onCreateView");
        preInflate();
        inflateBody();
        return getBodyBinding().b();
    }

    @Override
    public void L0() {
        super.L0();
        AppLogger.logInfo(logTag, "onDestroy");
    }

    @Override
    public void N0() {
        super.N0();
        AppLogger.logInfo(logTag, "onDestroyView");
    }

    @Override
    public void W0() {
        super.W0();
        AppLogger.logInfo(logTag, "onPause");
    }

    @Override
    public void c1(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.c1(outState);
        AppLogger.logInfo(logTag, "onSaveInstanceState");
    }

    @Override
    public void d1() {
        super.d1();
        AppLogger.logInfo(logTag, "onStart");
    }

    @Override
    public void e1() {
        super.e1();
        AppLogger.logInfo(logTag, "onStop");
    }

    /**
     * setUp runs only after the super call, once the view exists.
     */
    @Override
    public void f1(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.f1(view, savedInstanceState);
        setUp(savedInstanceState);
    }

    @Override
    public void g1(Bundle savedInstanceState) {
        super.g1(savedInstanceState);
        AppLogger.logInfo(logTag, "onViewStateRestored");
    }

    public boolean handleBackPress() {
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
    public abstract View inflateBody();


    /**
     * Order matters: arguments before views, views before listeners, and observers last, so
     * observers can touch wired views.
     */
    protected void setUp(Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        initViews();
        initListeners();
        observeData();
    }

    protected void readArguments(Bundle savedInstanceState) {
        //default nothing
    }

    protected void initViews() {
        //default nothing
    }

    protected void initListeners() {
        //default nothing
    }

    public abstract void observeData();


    /**
     * Override this method to provide custom logic for handling Fragment results.
     */
    public void onFragmentResult(String requestKey, Bundle result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
    }

    /**
     * An unrecognised fragmentManagerTag leaves manager null and the result is silently dropped.
     * So is a result sent via the activity manager while detached.
     */
    public void sendFragmentResult(String requestKey,
                                   Bundle result,
                                   String fragmentManagerTag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManagerTag, "fragmentManagerTag");
        FragmentManager manager = null;
        switch (fragmentManagerTag) {
            case "activity_fragment_manager":
                manager = w() != null ? w().w() : null;
                break;
            case "parent_fragment_manager":
                manager = T();
                break;
            case "child_fragment_manager":
                manager = C();
                break;
        }
        if (manager != null) {
            manager.o1(requestKey, result);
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

    /**
     * Accepts the same three tags as sendFragmentResult. Delivered results reach onFragmentResult
     * through resultListener.
     */
    public void listenFragmentResult(String requestKey, String fragmentManagerTag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManagerTag, "fragmentManagerTag");
        FragmentManager manager = null;
        switch (fragmentManagerTag) {
            case "activity_fragment_manager":
                manager = w() != null ? w().w() : null;
                break;
            case "parent_fragment_manager":
                manager = T();
                break;
            case "child_fragment_manager":
                manager = C();
                break;
        }
        if (manager != null) {
            manager.p1(requestKey, this, resultListener);
        }
    }

    public boolean isOverlayEnabled() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

    /**
     * One listener instance per fragment, shared by every listenFragmentResult call.
     */
    private final u_2 resultListener = new u_2() {
        @Override
        public void a(String requestKey, Bundle result) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
            onFragmentResult(requestKey, result);
        }
    };

    /**
     * Callers that may run before inflateBody should check isBodyBound first.
     */
    public final VB getBodyBinding() {
        VB binding = this.bodyBinding;
        if (binding != null) {
            return binding;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bodyBinding");
        return null;
    }

    public final boolean isBodyBound() {
        return bodyBinding != null;
    }

    public final void setBodyBinding(VB bodyBinding) {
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
