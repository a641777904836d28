/*
 * A checked exception that carries an int status code beside its message. The code is set once at
 * construction and read back with getCode.
 */
package com.transsion.apiinvoke.invoke;

/**
 * A failed API call with its status code (404 not registered, 406 no handler, 408 no service);
 * ApiResponse.onException turns it into a response.
 */
public class ApiInvokeException extends Exception {
    private final int code;

    public ApiInvokeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
