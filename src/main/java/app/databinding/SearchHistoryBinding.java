/*
 * Binds a search-history block: a title row with a label and a delete icon, and a flow layout that
 * holds past entries. There is no inflate here. The caller supplies the root, which is kept as a
 * plain View, and bind resolves the four children in field order. It returns a holder only when
 * all four are present.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.SearchHistoryFlowLayout;

public final class SearchHistoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SearchHistoryFlowLayout flSearchHistory;

  @NonNull
  public final ImageView ivDelHistory;

  @NonNull
  public final RelativeLayout rlSearchHistoryTitle;

  @NonNull
  public final TextView tvSearchHistory;

  private SearchHistoryBinding(@NonNull View rootView,
      @NonNull SearchHistoryFlowLayout flSearchHistory, @NonNull ImageView ivDelHistory,
      @NonNull RelativeLayout rlSearchHistoryTitle, @NonNull TextView tvSearchHistory) {
    // The root is stored uncast, so any view class can serve as the root of this block.
    this.rootView = rootView;
    this.flSearchHistory = flSearchHistory;
    this.ivDelHistory = ivDelHistory;
    this.rlSearchHistoryTitle = rlSearchHistoryTitle;
    this.tvSearchHistory = tvSearchHistory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is assigned before its lookup, so a break always leaves id pointing at the view
      // that failed.
      id = R.id.fl_search_history;
      SearchHistoryFlowLayout flSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (flSearchHistory == null) {
        break missingId;
      }

      id = R.id.iv_del_history;
      ImageView ivDelHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivDelHistory == null) {
        break missingId;
      }

      id = R.id.rl_search_history_title;
      RelativeLayout rlSearchHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_search_history;
      TextView tvSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHistory == null) {
        break missingId;
      }

      return new SearchHistoryBinding(rootView, flSearchHistory, ivDelHistory,
          rlSearchHistoryTitle, tvSearchHistory);
    }
    // For example, if fl_search_history is found but iv_del_history is absent, id still holds
    // R.id.iv_del_history and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
