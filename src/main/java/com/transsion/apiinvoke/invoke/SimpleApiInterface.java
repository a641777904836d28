/*
 * Serves API requests by reflection on one target object. Each request's method name is matched
 * against @RouterMethod annotations on the public methods of a stored class, and the chosen Method
 * is run through APIInvokeImpl with the request's parameter pairs and the invoke chain. Static
 * methods run with a null receiver, others run on the stored object. The synchronous path reports
 * lookup and invocation failures by throwing ApiMethodException. The asynchronous path instead
 * passes an error ApiResponse to the callback, and only when a callback is given.
 */
package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.IApiService;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.invoke.api.ApiInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class SimpleApiInterface implements ApiInterface
{
    // class whose API methods are invoked
    private Class<?> mApiClazz;

    // object the methods are invoked on
    private final Object mApiObject;

    /**
     * Methods are looked up on the concrete runtime class of the service, not on the IApiService
     * interface.
     */
    public SimpleApiInterface(IApiService apiObject) {
        this.mApiClazz = apiObject.getClass();
        this.mApiObject = apiObject;
    }

    /**
     * If the class name cannot be resolved, the stack trace is printed and mApiClazz stays null,
     * so later requests fail with a class-not-found error instead of this constructor failing.
     */
    public SimpleApiInterface(Object apiObject, String serviceClz)
    {
        this.mApiObject = apiObject;
        try {
            mApiClazz = Class.forName(serviceClz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ApiResponse apiInvoke(ApiRequest request, InvokeChain chain) {
        String apiName = request.getApiName();
        String malAPI = request.getApiMethod();
        TypeValuePair[] params = request.getRequestParameter();

        if (mApiClazz == null)
            throw ApiMethodException.onApiClassNotFound(apiName);

        Method api = getApiMethod(mApiClazz, malAPI, params);
        if (api == null)
            throw ApiMethodException.onMethodNotFound(malAPI);

        // A static method gets a null receiver, so it runs even if mApiObject does not match the
        // class.
        final APIInvokeImpl mApiInvoke = Modifier.isStatic(api.getModifiers())
                ? new APIInvokeImpl(null, api, params, chain)
                : new APIInvokeImpl(mApiObject, api, params, chain);

        final Object value;
        // Access errors, exceptions thrown by the target and runtime errors are all turned into
        // one invokeMethodError that names the API and the class; the original exception is only
        // printed.
        try
        {   value = mApiInvoke.invoke();
            return ApiResponse.success(value);
        }
        catch (IllegalAccessException | InvocationTargetException | RuntimeException e)
        {   e.printStackTrace();
            throw ApiMethodException.invokeMethodError(apiName, mApiClazz.getName());
        }
    }

    @Override
    public void apiInvokeAsync(ApiRequest request, InvokeChain chain, ApiCallback responder) throws ApiMethodException {
        TypeValuePair[] params = request.getRequestParameter();
        String method = request.getApiMethod();

        // With no callback every failure here is dropped without any signal.
        if (mApiClazz == null)
        {   if (responder != null) responder.response(ApiResponse.onClassNotFound(request.getApiName()));
            return;
        }

        final Method api = getApiMethod(mApiClazz, method, params);
        if (api == null)
        {   if (responder != null) responder.response(ApiResponse.onServiceMethodNotFound(mApiClazz.getName(), method));
            return;
        }

        final APIInvokeImpl mApiInvoke = Modifier.isStatic(api.getModifiers())
                ? new APIInvokeImpl(null, api, params, chain)
                : new APIInvokeImpl(mApiObject, api, params, chain);
        try {
            mApiInvoke.invokeAsync(responder);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            e.printStackTrace();
            // invokeError receives the method name as its apiName argument and the parameter pairs
            // as its arguments, so the message lists each pair's toString.
            if (responder != null)
                responder.response(ApiResponse.invokeError(method, params));
        }
    }

    /**
     * 获取最匹配的API
     */
    protected static Method getApiMethod(Class<?> clazz, String api, TypeValuePair[] params) {
        if (clazz == null)
            return null;

        Method currentApi = null;
        Method[] clazzi = clazz.getMethods();
        if (clazzi == null || clazzi.length == 0) return currentApi;

        int paramLen = params == null ? 0 : params.length;

        Class<?>[] methodParameters;
        int maxT = 0;
        for (Method method : clazzi) {
            // A null api never matches, since equals(null) returns false.
            RouterMethod apiT = method.getAnnotation(RouterMethod.class);
            if (apiT != null && apiT.methodName().equals(api)) {
                methodParameters = method.getParameterTypes();
                if (methodParameters.length == paramLen)
                    return method;

                if (methodParameters.length >= maxT) {
                    maxT = methodParameters.length;
                    currentApi = method;
                }
            }
        }
        return currentApi;
    }
}
