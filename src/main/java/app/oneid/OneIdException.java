/*
 * Unchecked exception type for OneID failures, carrying only a message.
 */
package app.oneid;

public class OneIdException extends IllegalStateException {
    public OneIdException(String s) {
        super(s);
    }
}
