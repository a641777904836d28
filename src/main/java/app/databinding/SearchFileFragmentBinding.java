/*
 * Binds a search screen from a ConstraintLayout root that holds a search bar and two nested bars,
 * a foot operation bar and a select bar, each wrapped in its own binding. Inflation goes through
 * bind. bind finds the three children in order, binds each nested bar as soon as it is found, and
 * throws an exception naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.SearchBar;

public final class SearchFileFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FootOperationBarBinding footOperationBar;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final SelectBarBinding selectBar;

  private SearchFileFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FootOperationBarBinding footOperationBar, @NonNull SearchBar searchBar,
      @NonNull SelectBarBinding selectBar) {
    this.rootView = rootView;
    this.footOperationBar = footOperationBar;
    this.searchBar = searchBar;
    this.selectBar = selectBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent. The caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_file_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFileFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.foot_operation_bar;
      // Looked up as a plain View because only the nested binding built from it is stored.
      View footOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (footOperationBar == null) {
        break missingId;
      }
      // Built before the search bar is looked up, so a failure inside
      // FootOperationBarBinding.bind, such as a root of the wrong class, surfaces ahead of an
      // absent search bar.
      FootOperationBarBinding binding_footOperationBar = FootOperationBarBinding.bind(footOperationBar);

      // This id comes from the widgets library's R class, not the app's, so the search bar in the
      // layout must carry that library's id.
      id = com.transsion.widgetslib.R.id.search_bar;
      SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.select_bar;
      View selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }
      // SelectBarBinding.bind does its own lookups under selectBar. A failure there throws from
      // that call, with that method's message.
      SelectBarBinding binding_selectBar = SelectBarBinding.bind(selectBar);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SearchFileFragmentBinding((ConstraintLayout) rootView, binding_footOperationBar,
          searchBar, binding_selectBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
