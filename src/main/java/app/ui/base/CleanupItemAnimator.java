package app.ui.base;

import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class CleanupItemAnimator extends RecyclerView.v_2 {
  public CleanupItemAnimator() {
  }

  @Override
  public void i(RecyclerView.e0_2 viewHolder) {
    rb.l_2.f(viewHolder, "viewHolder");
    super.i(viewHolder);
    // Clears any listener left on the item view's property animator, so a reused view does not
    // fire callbacks from an earlier animation.
    ViewPropertyAnimator changeAnimation = viewHolder.itemView.animate();
    if (changeAnimation != null) {
      changeAnimation.setListener(null);
    }
  }
}
