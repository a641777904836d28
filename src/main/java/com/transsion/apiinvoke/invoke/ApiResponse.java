/*
 * Builds the result objects that the invocation code hands back: an integer status code, a message
 * and an optional typed payload wrapped in a TypeValuePair. Each static factory fixes a code and
 * message text for one outcome, for example 404 for an unregistered service or 503 when an
 * interceptor refuses, while success wraps the returned value under code 0. Callers test isSuccess
 * and then read content, which unwraps the payload with an unchecked cast. The class is
 * Serializable, so a response and its payload can be sent between processes as one object.
 */
package com.transsion.apiinvoke.invoke;

import java.io.Serializable;

public class ApiResponse implements Serializable {

    /**
     * Fixed so that a response written by one side deserializes on the other as long as both use
     * this class; changing it makes the two sides incompatible.
     */
    private static final long serialVersionUID = 2204200404948651466L;

    /**
     * isSuccess treats only 0 as success; connectSuccess uses 200, and the failure factories use
     * codes from 301 and 400 up to 503.
     */
    public int resultCode;
    /**
     * Stays null unless it is set by the three-argument constructor, connectSuccess or success,
     * and content returns null in that case.
     */
    private TypeValuePair resultData = null;
    public String errorMsg;

    /**
     * The message defaults to "success" whatever the code is, so empty(404) carries the text
     * "success".
     */
    public ApiResponse(int resultCode) {
        this(resultCode, "success");
    }

    public ApiResponse(int resultCode, String errorMsg) {
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
    }

    public ApiResponse(int resultCode, String errorMsg, TypeValuePair resultData) {
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
        this.resultData = resultData;
    }

    public static ApiResponse channelConnectFault(String channelName) {
        return new ApiResponse(413, "Api channel connect fault : channel " + channelName);
    }

    public static ApiResponse channelNameIsNull(String apiName) {
        return new ApiResponse(409, "Api channel name is null  apiName" + apiName);
    }

    public static ApiResponse channelNotConnect(String channelName) {
        return new ApiResponse(301, "Api channel not connect : channel " + channelName);
    }

    public static ApiResponse channelNotFound(String channelName, String apiName) {
        return new ApiResponse(409, "Api channel not found : channel " + channelName + " apiName " + apiName);
    }

    public static ApiResponse connectSuccess(String channelName) {
        // The channel name becomes the payload; createNoNull calls getClass on it, so channelName
        // must not be null here.
        ApiResponse response = new ApiResponse(200);
        response.resultData = TypeValuePair.createNoNull(channelName);
        return response;
    }

    /**
     * Carries the given code with the default "success" message.
     */
    public static ApiResponse empty(int code) {
        return new ApiResponse(code);
    }

    public static ApiResponse invalidPublishToRemote(String apiName) {
        return new ApiResponse(412, "Api channel name is null  apiName" + apiName);
    }

    /**
     * Each argument is appended followed by ", ", so args {1, "a"} give "1, a, ", and a null array
     * leaves the args part empty.
     */
    public static ApiResponse invokeError(String apiName, Object[] args) {
        StringBuilder builder = new StringBuilder();
        if (null != args) {
            for (Object object : args) {
                builder.append(object).append(", ");
            }
        }
        return new ApiResponse(401, "Api invoke target error apiName : apiMethod : " + apiName + "\n args " + builder);
    }

    public static ApiResponse invokeRemoteError(String apiName, String apiMethod) {
        return new ApiResponse(407, "client invoke remote error : apiName " + apiName + " apiMethod " + apiMethod);
    }

    public static ApiResponse knowError(String apiName, String apiMethod) {
        return new ApiResponse(400, "know error for : apiName " + apiName + " apiMethod " + apiMethod);
    }

    /**
     * The throwable's message goes on a new line, so the throwable must not be null.
     */
    public static ApiResponse knowError(String apiName, String apiMethod, Throwable throwable) {
        return new ApiResponse(400, "know error for : apiName " + apiName + " apiMethod " + apiMethod + "\n" + throwable.getMessage());
    }

    /**
     * A null serviceName leaves only the prefix, where plain concatenation would write the text
     * "null".
     */
    public static ApiResponse onClassNotFound(String serviceName) {
        return new ApiResponse(
                406,
                "Api service class not found : " +
                        (serviceName == null ? "" : serviceName)
        );
    }

    public static ApiResponse onError(int code, String msg) {
        return new ApiResponse(code, msg);
    }

    /**
     * Copies the exception's own code and message, so the caller sees the code the exception
     * carried rather than a fixed one.
     */
    public static ApiResponse onException(ApiInvokeException apiInvokeException) {
        return new ApiResponse(apiInvokeException.getCode(), apiInvokeException.getMessage());
    }

    public static ApiResponse onInterceptorDined(String apiName) {
        return new ApiResponse(503, "interceptor dined for " + apiName);
    }

    public static ApiResponse onPublishPermissionDenied(String apiName, String apiMethod) {
        return new ApiResponse(501, "publish target permission denied : apiName " + apiName + " apiMethod " + apiMethod);
    }

    public static ApiResponse onRequestPermissionDenied(String apiName, String apiMethod) {
        return new ApiResponse(500, "request target permission denied : apiName " + apiName + " apiMethod " + apiMethod);
    }

    public static ApiResponse onRequestRemotePrevent(String apiName, String apiMethod) {
        return new ApiResponse(502, "request target permission denied : apiName " + apiName + " apiMethod " + apiMethod);
    }

    public static ApiResponse onServiceMethodNotFound(String serviceName, String method) {
        return new ApiResponse(402, serviceName + " no such method for " + method);
    }

    public static ApiResponse onServiceNotValid(String serviceName) {
        return new ApiResponse(405, serviceName + " is not a service handle");
    }

    public static ApiResponse publishRemoteChannelNotFount(String channelName, String apiName) {
        return new ApiResponse(411, "publish remote error : channel " + channelName + " apiName " + apiName);
    }

    public static ApiResponse publishRemoteError(String channelName, String apiName) {
        return new ApiResponse(410, "publish remote error : channel " + channelName + " apiName " + apiName);
    }

    public static ApiResponse serviceConnectFault(String serviceName) {
        return new ApiResponse(403, "Api service connect fault : " + serviceName);
    }

    public static ApiResponse serviceNotFound(String serviceName) {
        return new ApiResponse(404, "Api service not Registered : " + serviceName);
    }

    /**
     * Code 0 marks success. A null result is stored as an empty pair rather than a null field, and
     * content then returns null in both cases.
     */
    public static ApiResponse success(Object result) {
        ApiResponse response = new ApiResponse(0);
        response.resultData = result == null ? TypeValuePair.empty() : TypeValuePair.createNoNull(result);
        return response;
    }

    /**
     * Puts msg on a new line after the current message and returns this so calls can be chained; a
     * null errorMsg is written as "null" by StringBuilder.
     */
    public ApiResponse applyMsg(String msg) {
        this.errorMsg = new StringBuilder().append(this.errorMsg).append("\n").append(msg).toString();
        return this;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not inside this method.
     */
    public <T> T content() {
        return resultData != null ? (T) resultData.getValue() : null;
    }

    public TypeValuePair getResultData() {
        return resultData;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }
}
