/*
 * Flexbox layout manager that can cap how many flex lines it reports. getFlexLines takes the base
 * list and removes every line past maxLines when a limit of 1 or more is set and the list is
 * longer.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MaxLineFlexboxLayoutManager extends FlexboxLayoutManager {
    /**
     * -1 means no limit, set by the constructor; values of 0 and below other than -1 also cause no
     * trimming.
     */
    private int maxLines;

    public MaxLineFlexboxLayoutManager(final Context context, final int flexDirection, final int flexWrap) {
        super(context, flexDirection, flexWrap);
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxLines = -1;
    }

    // Kotlin default-arguments constructor
    public MaxLineFlexboxLayoutManager(final Context context, final int flexDirection, final int flexWrap, final int mask, final DefaultConstructorMarker marker) {
        // Default arguments fall back to flexDirection 0 (FlexDirection.ROW) and flexWrap 1
        // (FlexWrap.WRAP).
        this(context, (mask & 2) != 0 ? 0 : flexDirection, (mask & 4) != 0 ? 1 : flexWrap);
    }

    // Drops the lines beyond maxLines
    @Override
    public List<FlexLine> getFlexLines() {
        final List<FlexLine> flexLines = super.getFlexLines();
        final int size = flexLines.size();
        final int maxLines = this.maxLines;
        // With no limit (-1) the full list is returned.
        if (maxLines != -1 && size != -1) {
            if (1 <= maxLines && maxLines < size) {
                // Example: maxLines 2 and 5 lines clears indices 2 to 4, leaving 2 lines in the
                // list the base returned.
                flexLines.subList(maxLines, size).clear();
            }
            Intrinsics.checkNotNullExpressionValue(flexLines, "flexLines");
            return flexLines;
        }
        return flexLines;
    }

    public final void setMaxLines(final int maxLines) {
        // The new limit is applied the next time getFlexLines is called.
        this.maxLines = maxLines;
    }
}
