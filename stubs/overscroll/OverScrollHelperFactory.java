package overscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for the factory of the maker's over-scroll helper: puts a damped over-scroll (bounce)
 * effect on a list.
 */
public final class OverScrollHelperFactory {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private OverScrollHelperFactory() {
    }

    /**
     * @param orientation {@link #ORIENTATION_VERTICAL} or {@link #ORIENTATION_HORIZONTAL}
     * @param flag        third argument of the maker's API; its meaning is not visible from the
     *                    callers, so it is only kept on the helper
     * @return the attached helper, or null for a null view
     */
    public static OverScrollHelper setUpOverScroll(RecyclerView recyclerView, int orientation, boolean flag) {
        if (recyclerView == null) {
            return null;
        }
        OverScrollHelper helper = new OverScrollHelper(recyclerView, orientation, flag);
        helper.attach();
        return helper;
    }

    /**
     * The app's lists call this form.
     *
     * @param attach whether the helper starts attached; a detached one does nothing until
     *               {@link OverScrollHelper#attach()}
     * @return the helper, or null for a null view
     */
    public static OverScrollHelper create(RecyclerView recyclerView, int orientation, boolean flag, boolean attach) {
        if (recyclerView == null) {
            return null;
        }
        OverScrollHelper helper = new OverScrollHelper(recyclerView, orientation, flag);
        if (attach) {
            helper.attach();
        }
        return helper;
    }
    /** Puts the effect on a list and keeps no handle to it (the list pages' second list). */
    public static void attach(RecyclerView recyclerView, int orientation) {
        setUpOverScroll(recyclerView, orientation, false);
    }
}
