/*
 * A default item animator that, whenever a holder's animation is ended, also clears the listener
 * on the item view's property animator. This keeps no listener from an earlier animation attached
 * to a view that gets reused.
 */
package app.ui.base;

import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public final class CleanupItemAnimator extends DefaultItemAnimator {
  public CleanupItemAnimator() {
  }

  @Override
  public void endAnimation(RecyclerView.ViewHolder viewHolder) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    super.endAnimation(viewHolder);
    ViewPropertyAnimator changeAnimation = viewHolder.itemView.animate();
    if (changeAnimation != null) {
      changeAnimation.setListener(null);
    }
  }
}
