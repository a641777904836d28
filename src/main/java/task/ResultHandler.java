/*
 * Callback that receives a request together with its result or its CallError.
 */
package task;

import request.Request;

import error.CallError;

public interface ResultHandler {

    void onResult(Request<?> request, Object result, CallError error);
}
