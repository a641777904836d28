/*
 * Binds a settings row, a LinearLayout holding a Switch and a title text, to typed fields. bind
 * looks up setting_switch and then title, throws a NullPointerException naming the first id it
 * cannot find, and builds the binding only when both are present.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingSwitchItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Switch switchView;
    public final TextView title;

    private SettingSwitchItemBinding(LinearLayout rootView, Switch switchView, TextView title) {
        this.rootView = rootView;
        this.switchView = switchView;
        this.title = title;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingSwitchItemBinding bind(View view) {
            // The switch is checked first, so if both children are absent the exception names
            // setting_switch.
            Switch switchView = (Switch) ViewBindings.findChildViewById(view, R.id.setting_switch);
            if (switchView != null) {
                TextView title = (TextView) ViewBindings.findChildViewById(view, com.transsion.widgetslib.R.id.title);
                // The root is cast to LinearLayout only on this success path, after both lookups
                // have passed.
                return title != null ? new SettingSwitchItemBinding((LinearLayout) view, switchView, title) : (SettingSwitchItemBinding)missingView(view, com.transsion.widgetslib.R.id.title);
            } else {
                return (SettingSwitchItemBinding)missingView(view, R.id.setting_switch);
            }
    }

    // Always throws; returns Object only so it can stand in a return expression.
    private static Object missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
