/*
 * Package-private abstract base; each subclass supplies the work that execute runs.
 */
package app.signin;

/**
 * A step kept to be run later, such as ActivityStartTask's start for a result.
 */
abstract class PendingTask {
    public abstract void execute();
}
