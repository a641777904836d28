/*
 * Pauses Glide requests while a RecyclerView scrolls fast and resumes them once it slows or stops.
 * onScrolled turns each pair of callbacks into a rate from dy and the time between them.
 * onScrollStateChanged resumes on idle and clears the stored time. The requestsPaused flag, shared
 * by both methods, keeps pause and resume calls paired.
 */
package app.fileutils;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public final class GlideScrollListener extends RecyclerView.OnScrollListener {
    private boolean requestsPaused;
    private long lastScrollTime;
    private final int scrollThreshold = 30;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getContext() == null || !com.blankj.utilcode.util.ActivityUtils.isActivityAlive(recyclerView.getContext())) return;

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (requestsPaused) {
                Glide.with(recyclerView.getContext()).resumeRequests();
                requestsPaused = false;
                Log.w("GlideOnScrollListener", "SCROLL_STATE_IDLE -> resumeRequests");
            }
            lastScrollTime = 0L;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The first callback after idle only records a start time, because there is no earlier
        // timestamp to measure against.
        if (lastScrollTime == 0L) {
            lastScrollTime = System.currentTimeMillis();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Equal timestamps are skipped, which also keeps the division below from dividing by zero.
        if (currentTime > lastScrollTime) {
            long timeElapsed = currentTime - lastScrollTime;
            // Whole pixels per millisecond (integer division).
            double velocityY = dy / timeElapsed;
            if (recyclerView.getContext() != null && com.blankj.utilcode.util.ActivityUtils.isActivityAlive(recyclerView.getContext())) {
                // Example: dy 120 over 3 ms gives 40, above 30, so requests pause; dy 90 over 3 ms
                // gives exactly 30, which changes nothing; upward scrolls give negative rates and
                // can only resume.
                if (velocityY > scrollThreshold && !requestsPaused) {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                    requestsPaused = true;
                } else if (velocityY < scrollThreshold && requestsPaused) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                    requestsPaused = false;
                }
            }
        }
        lastScrollTime = currentTime;
    }
}
