/*
 * Gives every RecyclerView item fixed top, left and right offsets, plus a bottom offset that can
 * be dropped for items at section boundaries. On every getItemOffsets call, the boundary positions
 * are recomputed from counters and flags read from AppApplication.Companion, so each item is
 * measured against the current values. Position 0 always counts as a boundary.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.filemanagerx.app.AppApplication;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int topSpacing;
    private final int leftSpacing;
    private final int bottomSpacing;
    private final int rightSpacing;
    /**
     * When true, items at boundary positions get a bottom offset of 0 instead of bottomSpacing.
     */
    private final boolean skipBottomForSections;
    /**
     * Never assigned here, so it stays 0 and the first adapter position is always treated as a
     * section start.
     */
    private int headerStartIndex;
    private int firstSectionEnd;
    private int secondSectionEnd;
    private int thirdSectionEnd;

    public GridSpacingItemDecoration(int topSpacing, int leftSpacing, int bottomSpacing, int rightSpacing, boolean skipBottomForSections) {
        this.topSpacing = topSpacing;
        this.leftSpacing = leftSpacing;
        this.bottomSpacing = bottomSpacing;
        this.rightSpacing = rightSpacing;
        this.skipBottomForSections = skipBottomForSections;
    }

    /**
     * Kotlin default-argument constructor. Bit 16 of the mask marks the fifth argument as omitted,
     * in which case skipBottomForSections becomes false.
     */
    public GridSpacingItemDecoration(int topSpacing, int leftSpacing, int bottomSpacing, int rightSpacing, boolean skipBottomForSections, int defaultMarker, DefaultConstructorMarker defaultConstructorMarker) {
        this(topSpacing, leftSpacing, bottomSpacing, rightSpacing, (defaultMarker & 16) != 0 ? false : skipBottomForSections);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // If the view has no adapter position, -1 is returned; it matches no boundary and gets the
        // normal bottom offset.
        int index = parent.getChildAdapterPosition(view);
        outRect.top = this.topSpacing;
        outRect.left = this.leftSpacing;
        outRect.right = this.rightSpacing;
        AppApplication.Companion companion = AppApplication.Companion;
        // Each boundary is the previous boundary plus the count plus one, with one more added for
        // each true flag; a count of 0 adds nothing. For example, lastLogTime 3 with firstRun
        // false gives 4, and resumeCount 2 with recentLaunched true gives 4+2+1+1=8.
        // totalLaunchCount 0 with lowMemory false leaves 8, so the boundaries are 0, 4, 8, 8.
        this.firstSectionEnd = companion.getLastLogTime() > 0 ? companion.getLastLogTime() + 1 : 0;
        if (companion.getFirstRun()) {
            this.firstSectionEnd++;
        }
        this.secondSectionEnd = companion.getResumeCount() > 0 ? companion.getResumeCount() + this.firstSectionEnd + 1 : this.firstSectionEnd;
        if (companion.getRecentLaunched()) {
            this.secondSectionEnd++;
        }
        this.thirdSectionEnd = companion.getTotalLaunchCount() > 0 ? this.secondSectionEnd + companion.getTotalLaunchCount() + 1 : this.secondSectionEnd;
        if (companion.getLowMemory()) {
            this.thirdSectionEnd++;
        }
        // contains compares the boxed values with equals, so duplicate boundaries such as 8 and 8
        // are harmless.
        boolean isSectionStart = ArraysKt.contains(new Integer[]{Integer.valueOf(this.headerStartIndex), Integer.valueOf(this.firstSectionEnd), Integer.valueOf(this.secondSectionEnd), Integer.valueOf(this.thirdSectionEnd)}, index);
        if (this.skipBottomForSections && isSectionStart) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = this.bottomSpacing;
        }
    }
}
