/*
 * Contract for waiting and notifying, with flags for waiting on and creating on the main thread.
 */
package task;

public interface MainThreadWaiter {

    void toWait();

    void toNotify();

    boolean waitOnMainThread();

    boolean callCreateOnMainThread();
}
