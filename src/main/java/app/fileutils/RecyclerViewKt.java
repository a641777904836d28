/*
 * Removes every item decoration, going from the last index down so each remaining index stays
 * valid after a removal.
 */
package app.fileutils;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewKt {

    public static final void removeAllItemDecorations(RecyclerView recyclerView) {
        if (recyclerView.getItemDecorationCount() > 0) {
            for (int i = recyclerView.getItemDecorationCount() - 1; -1 < i; i--) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
    }
}
