/*
 * Binds a screen layout built on a ConstraintLayout root: a toolbar, an inner container, a header
 * area, a refreshable list, and three included sections (foot operation bar, empty-state view and
 * select bar), each wrapped in its own binding. inflate creates and optionally attaches the tree,
 * then bind resolves every child by ID in a fixed order and throws as soon as one is missing.
 * Callers reach the included sections' inner views through the nested bindings rather than through
 * this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WhatsAppStatusFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final FootOperationBarBinding footOperationBar;

  @NonNull
  public final LinearLayout headContent;

  @NonNull
  public final View headView;

  /**
   * Built from the view with ID layout_empty_view; the field name does not match that ID, so
   * search the layout by that ID.
   */
  @NonNull
  public final EmptyViewBinding emptyView;

  /**
   * The generic lookup result is checked against this declared type when assigned in bind, so a
   * layout element of a different type throws ClassCastException there.
   */
  @NonNull
  public final OSRefreshRecyclerView recycleView;

  @NonNull
  public final SelectBarBinding selectBar;

  @NonNull
  public final Toolbar toolBar;

  private WhatsAppStatusFragmentBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout containerLayout, @NonNull FootOperationBarBinding footOperationBar,
      @NonNull LinearLayout headContent, @NonNull View headView, @NonNull EmptyViewBinding emptyView,
      @NonNull OSRefreshRecyclerView recycleView, @NonNull SelectBarBinding selectBar,
      @NonNull Toolbar toolBar) {
    this.root = root;
    this.containerLayout = containerLayout;
    this.footOperationBar = footOperationBar;
    this.headContent = headContent;
    this.headView = headView;
    this.emptyView = emptyView;
    this.recycleView = recycleView;
    this.selectBar = selectBar;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WhatsAppStatusFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhatsAppStatusFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters are resolved. Attaching is left to the next
    // step, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.whats_app_status_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhatsAppStatusFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow a fixed order from cl_container to tool_bar. For example, with head_content
    // and tool_bar both missing, the message names head_content.
    missingId: {
      id = R.id.cl_container;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }
      id = R.id.foot_operation_bar;
      View footOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (footOperationBar == null) {
        break missingId;
      }
      FootOperationBarBinding footOperationBarBinding = FootOperationBarBinding.bind(footOperationBar);
      id = R.id.head_content;
      LinearLayout headContent = ViewBindings.findChildViewById(rootView, id);
      if (headContent == null) {
        break missingId;
      }
      id = R.id.head_view;
      View headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }
      id = R.id.layout_empty_view;
      View layoutEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyView == null) {
        break missingId;
      }
      // Each nested binding is created right after its view is found, so later lookups never run
      // if an earlier included section's binding fails.
      EmptyViewBinding emptyView = EmptyViewBinding.bind(layoutEmptyView);
      id = R.id.recycle_view;
      OSRefreshRecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }
      id = R.id.select_bar;
      View selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }
      SelectBarBinding selectBarBinding = SelectBarBinding.bind(selectBar);
      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The root cast requires a ConstraintLayout, which
      // is also the type of the containerLayout child.
      return new WhatsAppStatusFragmentBinding((ConstraintLayout) rootView, containerLayout,
          footOperationBarBinding, headContent, headView, emptyView, recycleView, selectBarBinding,
          toolBar);
    }
    // This is reached only through a break. getResourceName converts the recorded numeric ID into
    // a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
