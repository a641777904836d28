// Stand-in for the android-startup library (com.rousetime.android_startup, not served): its
// Startup interface, one task of the app's start. The thread rules (create on the main thread or
// not, make the main thread wait or not) and the wait for dependencies come from the project's
// task.MainThreadWaiter (the library's Dispatcher).
package startup;

import android.content.Context;

import java.util.List;

import task.MainThreadWaiter;

public interface Startup<T> extends MainThreadWaiter {

    T create(Context context);

    /** Tasks that must finish before this one is created; null or empty when none. */
    List<Class<? extends Startup<?>>> dependencies();
}
