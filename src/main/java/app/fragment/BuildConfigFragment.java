/*
 * Shows a fixed block of build settings as text. The Factory creates the fragment with an empty
 * argument Bundle, createRootView inflates the layout binding and stores it, and initViews writes
 * the text from buildConfigInfo into the configShow view. Nothing is read from the device or the
 * build at runtime, because every value is a literal in buildConfigInfo.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.databinding.FragmentConfigBuildBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BuildConfigFragment extends app.ui.base2.ActionHost<FragmentConfigBuildBinding> {
    /**
     * Shared entry point for creating the fragment through Factory.newInstance.
     */
    public static final Factory FACTORY = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final BuildConfigFragment newInstance() {
            BuildConfigFragment buildConfigFragment = new BuildConfigFragment();
            buildConfigFragment.setArguments(new Bundle());
            return buildConfigFragment;
        }
    }

    /**
     * Each entry is written as name, " = ", value, " ; " and a newline, so the DEBUG entry reads
     * "DEBUG = false ; " below the header line.
     */
    private final String buildConfigInfo() {
        StringBuilder sb = new StringBuilder(" ******** build config ********* \n");
        sb.append("APPLICATION_ID").append(" = ").append("com.example.files").append(" ; \n");
        sb.append("BUILD_TYPE").append(" = ").append("release").append(" ; \n");
        sb.append("DEBUG").append(" = ").append(false).append(" ; \n");
        sb.append("FLAVOR").append(" = ").append("PH").append(" ; \n");
        sb.append("VERSION_CODE").append(" = ").append(300200063).append(" ; \n");
        sb.append("VERSION_NAME").append(" = ").append("30.2.0.063").append(" ; \n");
        String sb2 = sb.toString();
        return sb2;
    }

    @Override
    protected void initViews() {
        // The view binding must already exist, so createRootView has to run before this.
        getBodyBinding().configShow.setText(buildConfigInfo());
    }

    @Override
    public void initData() {
    }

    @Override
    public View createRootView() {
        FragmentConfigBuildBinding inflate = FragmentConfigBuildBinding.inflate(getLayoutInflater());
        setBodyBinding(inflate);
        FrameLayout root = getBodyBinding().getRoot();
        return root;
    }
}
