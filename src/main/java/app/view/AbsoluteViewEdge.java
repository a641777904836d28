/*
 * Wraps a view as RTL view info that always reports it at both the absolute start and the absolute
 * end, whatever the layout direction.
 */
package app.view;

import android.view.View;

import app.scroll.RtlViewInfo;

public class AbsoluteViewEdge implements RtlViewInfo {
    public final View view;

    public AbsoluteViewEdge(View view) {
        this.view = view;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return true;
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return true;
    }

    @Override
    public View getView() {
        return view;
    }
}
