package error;

/**
 * Why a call failed, handed to task.ResultHandler with its request.
 */
public class CallError {
}
