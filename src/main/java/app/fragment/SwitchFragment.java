/*
 * Shows two switches that mirror and change the AppLogger settings: logSwitch for the enabled flag
 * and fileLogSwitch for the head flag. Each listener passes its own new state, together with the
 * other switch's current state, to configure. Changing one switch therefore keeps the other's
 * setting.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.log.AppLogger;

import app.databinding.FragmentConfigDevBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SwitchFragment extends app.ui.base2.ActionHost<FragmentConfigDevBinding> {
    public static final Factory FACTORY = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SwitchFragment newInstance() {
            SwitchFragment fragment = new SwitchFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        Switch logSwitch = getBodyBinding().logSwitch;
        AppLogger appLogger = AppLogger.INSTANCE;
        // The checked state is set before the listener is attached, so setting the initial state
        // does not call configure. fileLogSwitch below follows the same order.
        logSwitch.setChecked(appLogger.isEnabled());
        getBodyBinding().logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.INSTANCE.configure(isChecked, SwitchFragment.this.getBodyBinding().fileLogSwitch.isChecked());
            }
        });
        getBodyBinding().fileLogSwitch.setChecked(appLogger.isHeadEnabled());
        getBodyBinding().fileLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.INSTANCE.configure(SwitchFragment.this.getBodyBinding().logSwitch.isChecked(), isChecked);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public View createRootView() {
        // The binding is stored before its root is returned, so initViews can reach both switches.
        setBodyBinding(FragmentConfigDevBinding.inflate(getLayoutInflater()));
        return getBodyBinding().getRoot();
    }
}
