package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;
import com.yuyh.jsonviewer.library.JsonRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the JSON detail screen. scrollView is the root itself, so rootView and scrollView
 * always refer to the same object.
 */
public final class FragmentConfigDataDetailBinding implements ViewBinding {
    private final HorizontalScrollView rootView;

    public final HorizontalScrollView scrollView;
    public final JsonRecyclerView jsonRecyclerView;

    private FragmentConfigDataDetailBinding(final HorizontalScrollView rootView,
        final HorizontalScrollView scrollView, final JsonRecyclerView jsonRecyclerView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.jsonRecyclerView = jsonRecyclerView;
    }

    @NonNull
    @Override
    public HorizontalScrollView getRoot() {
        return rootView;
    }
    /**
     * Inflates the views included in the layout without attaching them to a parent.
     * @param inflater The LayoutInflater used to inflate the views.
     * @return An inflated FragmentConfigDataDetailBinding
     */
    public static FragmentConfigDataDetailBinding inflate(
        @NonNull final LayoutInflater inflater) {
       return inflateAttach(inflater, null, false);
    }

    /**
     * Inflates the views included in the layout. If {@code attachToParent} is
     * {@code true}, the inflated layout will be attached to {@code parent}.
     * @param inflater The LayoutInflater used to inflate the views.
     * @param parent The parent into which the inflated layout is attached.
     * @param attachToParent Whether the inflated layout should be attached to the parent.
     * @return An inflated FragmentConfigDataDetailBinding
     */
    public static FragmentConfigDataDetailBinding inflateAttach(
        @NonNull final LayoutInflater inflater, final ViewGroup parent,
        final boolean attachToParent) {
       // Inflates without attaching so bind gets the layout root. A true attachToParent needs a
       // non-null parent.
       final View root = inflater.inflate(R.layout.fragment_config_data_detail,
          parent, false);
       if(attachToParent) {
         parent.addView(root);
       }
       return bind(root);
    }

    /**
     * The root is cast to HorizontalScrollView before the child lookup, so a wrong root type
     * throws ClassCastException ahead of any missing-view error.
     */
    public static FragmentConfigDataDetailBinding bind(@NonNull final View view) {
        HorizontalScrollView scrollView = (HorizontalScrollView) view;

        final JsonRecyclerView jsonRecyclerView = ViewBindings.findChildViewById(view, R.id.rv_json);
        if (jsonRecyclerView == null) {
            String missingId = view.getResources().getResourceName(R.id.rv_json);
            throw new NullPointerException("Missing required view with ID: ".concat(
                missingId));
        }

        return new FragmentConfigDataDetailBinding((HorizontalScrollView) view, scrollView, jsonRecyclerView);
    }
}
