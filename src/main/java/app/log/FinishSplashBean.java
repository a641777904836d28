/*
 * Immutable holder of one finished flag, compared and hashed by that flag.
 */
package app.log;

public final class FinishSplashBean {
    private final boolean isFinish;

    public FinishSplashBean(boolean isFinish) {
        this.isFinish = isFinish;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FinishSplashBean) {
            return this.isFinish == ((FinishSplashBean) obj).isFinish;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 1 for true and 0 for false, matching equals, which compares only the flag.
        boolean finish = this.isFinish;
        if (finish) {
            return 1;
        }
        return finish ? 1 : 0;
    }

    public final boolean isFinish() {
        return this.isFinish;
    }

    @Override
    public String toString() {
        return "FinishSplashBean(isFinish=" + this.isFinish + ")";
    }
}
