/*
 * Immutable holder of one focus flag, compared and hashed by that flag.
 */
package app.log;

public final class WindowFocusBean {
    private final boolean isFocus;

    public WindowFocusBean(boolean isFocus) {
        this.isFocus = isFocus;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WindowFocusBean) {
            return this.isFocus == ((WindowFocusBean) obj).isFocus;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 1 for true and 0 for false, consistent with equals.
        boolean isFocus = this.isFocus;
        if (isFocus) {
            return 1;
        }
        return isFocus ? 1 : 0;
    }

    public final boolean isFocus() {
        return this.isFocus;
    }

    @Override
    public String toString() {
        return "WindowFocusBean(isFocus=" + this.isFocus + ")";
    }
}
