package app.fileutils;

import android.view.View;

import zb.h0_2;
import zb.i0_2;
import zb.j2_2;
import zb.v0_2;

public final class ViewScopeKt {

    public static final h0_2 getViewScope(View view) {
        // The scope is cached on the view under this tag key.
        Object tag = view.getTag(419369615);
        h0_2 scope = tag instanceof h0_2 ? (h0_2) tag : null;

        if (scope == null) {
            // One scope is made per view and kept until detach.
            final h0_2 newScope = i0_2.a(j2_2.b(null, 1, null).plus(v0_2.b()));
            view.setTag(419369615, newScope);

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // On detach the scope is cancelled, but the tag keeps the cancelled scope, so
                    // a later call on a re-attached view gets that same scope back.
                    i0_2.c(newScope, null, 1, null);
                }
            });
            scope = newScope;
        }

        return scope;
    }
}
