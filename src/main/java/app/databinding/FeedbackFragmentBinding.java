/*
 * Resolves the views of a feedback form from a layout whose root is a ConstraintLayout: an email
 * field, a message field, a list, a submit button and a toolbar. Both inflate overloads end in
 * bind, and callers can also pass an existing root straight to bind. bind checks each child in
 * turn. It either returns a holder with every reference set or throws an exception naming the
 * first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.EditTextCompatibleScroll;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

public final class FeedbackFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OSMaterialEditText feedbackEmail;

  @NonNull
  public final EditTextCompatibleScroll feedbackMsg;

  @NonNull
  public final RecyclerView feedbackRecyclerView;

  @NonNull
  public final Button feedbackSubmit;

  @NonNull
  public final Toolbar toolBar;

  private FeedbackFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull OSMaterialEditText feedbackEmail, @NonNull EditTextCompatibleScroll feedbackMsg,
      @NonNull RecyclerView feedbackRecyclerView, @NonNull Button feedbackSubmit,
      @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.feedbackEmail = feedbackEmail;
    this.feedbackMsg = feedbackMsg;
    this.feedbackRecyclerView = feedbackRecyclerView;
    this.feedbackSubmit = feedbackSubmit;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the parent is null and attachToParent is false, so the root gets no
    // layout params from a parent and the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The block ends in a return when all five views are found. Any null breaks out with id still
    // holding that view's id for the message below.
    missingId: {
      id = R.id.feedbackEmail;
      OSMaterialEditText feedbackEmail = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEmail == null) {
        break missingId;
      }

      id = R.id.feedbackMsg;
      EditTextCompatibleScroll feedbackMsg = ViewBindings.findChildViewById(rootView, id);
      if (feedbackMsg == null) {
        break missingId;
      }

      id = R.id.feedback_recycler_view;
      RecyclerView feedbackRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackRecyclerView == null) {
        break missingId;
      }

      id = R.id.feedback_submit;
      Button feedbackSubmit = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSubmit == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. A root of another class throws
      // ClassCastException here, and only after all five lookups have succeeded.
      return new FeedbackFragmentBinding((ConstraintLayout) rootView, feedbackEmail, feedbackMsg,
          feedbackRecyclerView, feedbackSubmit, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
