/*
 * Binds a navigation row, a LinearLayout with an icon and a title text, to typed fields. bind
 * checks the icon first and the title second, throws through missingView naming the first id not
 * found, and casts the root to LinearLayout only after both lookups succeed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavigationItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView navigationIcon;
    public final TextView title;

    private NavigationItemBinding(LinearLayout rootView, ImageView navigationIcon, TextView title) {
        this.rootView = rootView;
        this.navigationIcon = navigationIcon;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static NavigationItemBinding bind(View view) {
            ImageView navigationIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.navigation_iv);
            if (navigationIcon != null) {
                // The title id is read from a different R class than the icon id, so the two
                // lookups use ids from separate resource sets.
                TextView title = (TextView) ViewBindings.findChildViewById(view, com.transsion.widgetslib.R.id.title);
                // When title is null, the cast on missingView's result never runs because
                // missingView throws first.
                return title != null ? new NavigationItemBinding((LinearLayout) view, navigationIcon, title) : (NavigationItemBinding)missingView(view, com.transsion.widgetslib.R.id.title);
            } else {
                return (NavigationItemBinding)missingView(view, R.id.navigation_iv);
            }
    }

    // Always throws; returns Object only so it can stand in a return expression.
    private static Object missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
