package request;

/**
 * A call whose outcome a task.ResultHandler receives, typed by its result.
 */
public class Request<T> {
}
