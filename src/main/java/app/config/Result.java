/*
 * Holds a status code and a value; the shown callers treat code 0 as success.
 */
package app.config;

public class Result<T> {

    public int code;

    public T value;

    public Result(int code, T value) {
        this.code = code;
        this.value = value;
    }

}
