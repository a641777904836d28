package overscroll;

/**
 * Stands in for the over-scroll update callback of the maker's over-scroll helper (the widget
 * library's damping support): hears the current over-scroll offset in pixels, positive when the
 * content is pulled past its start, zero once it is back at rest.
 */
public interface OnOverScrollUpdateListener {
    void onOverScrollUpdated(float offset);
}
