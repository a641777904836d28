package app.fileutils;

import android.view.View;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ViewScopeKt {

    public static final CoroutineScope getViewScope(View view) {
        // The scope is cached on the view under this tag key.
        Object tag = view.getTag(419369615);
        CoroutineScope scope = tag instanceof CoroutineScope ? (CoroutineScope) tag : null;

        if (scope == null) {
            // One scope is made per view and kept until detach.
            final CoroutineScope newScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
            view.setTag(419369615, newScope);

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // On detach the scope is cancelled and removed from the tag, so
                    // a later call on a re-attached view makes a fresh scope.
                    CoroutineScopeKt.cancel(newScope, null);
                    v.setTag(419369615, null);
                    v.removeOnAttachStateChangeListener(this);
                }
            });
            scope = newScope;
        }

        return scope;
    }
}
