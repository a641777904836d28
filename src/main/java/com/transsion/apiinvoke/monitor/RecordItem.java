/*
 * Serializable monitor record of one API request or one publish event. It keeps a trimmed copy of
 * the request in ApiRequestItem and, for publishes, the matcher and payload in PublishRecordItem.
 * Records are built by createRequest or createPublish with a start time, and setResult then fills
 * in the code, message, result text and duration from the response. createRequest() rebuilds the
 * stored request, and the retry helpers read and clear the retryOnReConnect flag captured when the
 * record was created.
 */
package com.transsion.apiinvoke.monitor;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordItem implements Serializable {

    private static final long serialVersionUID = -7834055377877863333L;

    /**
     * Set only by createPublish; stays null for request records.
     */
    public PublishRecordItem publishItem;

    public static class PublishRecordItem implements Serializable {
        private static final long serialVersionUID = 979310069700442632L;
        public String matcher;
        public Serializable publishData;

        private PublishRecordItem(String matcher, Serializable publishData) {
            this.matcher = matcher;
            this.publishData = publishData;
        }
    }

    public static class ApiRequestItem implements Serializable {
        private static final long serialVersionUID = -1538198447979700449L;
        public String channel;
        public String apiName;
        public String apiMethod;
        public String packageName;
        public TypeValuePair[] parameters;
        public boolean retryOnReConnect;

        /**
         * Parameters are kept only when every one is primitive or a common map or list type.
         * Otherwise they are dropped and retryOnReConnect stays false, so such a record never
         * reports supportRetry.
         */
        private ApiRequestItem(ApiRequest request) {
            this.channel = request.getChannelName();
            this.apiName = request.getApiName();
            this.apiMethod = request.getApiMethod();
            this.packageName = request.packageName();
            this.parameters = request.getRequestParameter();
            if (isAllPrimitiveParams(this.parameters)) {
                this.retryOnReConnect = request.retryOnReConnect();
            } else {
                this.parameters = null;
            }
        }

        @Override
        public String toString() {
            return "ApiRequestItem{"
                    + "channel='"
                    + channel
                    + '\''
                    + ", apiName='"
                    + apiName
                    + '\''
                    + ", apiMethod='"
                    + apiMethod
                    + '\''
                    + ", packageName='"
                    + packageName
                    + '\''
                    + ", retryOnReConnect="
                    + retryOnReConnect
                    + '}';
        }
    }

    /**
     * A null or empty parameter array counts as all primitive, so a request with no parameters
     * keeps its retry flag.
     */
    private static boolean isAllPrimitiveParams(TypeValuePair[] params) {
        if (params == null || params.length == 0) {
            return true;
        }
        boolean all = true;
        for (TypeValuePair pair : params) {
            if (!pair.isPrimitive() && !isCommonType(pair.getValueType())) {
                all = false;
                break;
            }
        }
        return all;
    }

    /**
     * True when itemClass is targetClass or a subtype of it; a null class, such as an unset value
     * type, never matches.
     */
    private static boolean isAssignableFrom(Class itemClass, Class targetClass) {
        if (itemClass == null || targetClass == null) {
            return false;
        }
        return targetClass.isAssignableFrom(itemClass);
    }

    /**
     * Accepts HashMap, LinkedHashMap, Hashtable and ArrayList or their subclasses, and any List
     * implementation.
     */
    private static boolean isCommonType(Class itemClass) {
        return isAssignableFrom(itemClass, HashMap.class)
                || isAssignableFrom(itemClass, LinkedHashMap.class)
                || isAssignableFrom(itemClass, Hashtable.class)
                || isAssignableFrom(itemClass, ArrayList.class)
                || isAssignableFrom(itemClass, List.class);
    }

    /**
     * Values stored in recordType to tell request records from publish records.
     */
    public static int RECORD_TYPE_REQUEST = 0;

    public static int RECORD_TYPE_PUBLISH = 1;

    public int recordType;

    public ApiRequestItem mOriginData;
    public int resultCode;
    public String errorMsg;
    public String result;
    public boolean success = false;

    public long startTime;
    /**
     * Duration in the same units as startTime, filled in by setResult.
     */
    public long coastTime;

    public boolean async;

    public static RecordItem createPublish(ApiRequest request,
                                           String matcher,
                                           Serializable data,
                                           long publishTime) {
        RecordItem item = new RecordItem();
        item.mOriginData = new ApiRequestItem(request);
        item.publishItem = new PublishRecordItem(matcher, data);
        // Publish records are always marked async, whatever the request was.
        item.async = true;
        item.recordType = RECORD_TYPE_PUBLISH;
        item.startTime = publishTime;
        return item;
    }

    public static RecordItem createRequest(ApiRequest request, long startTime, boolean async) {
        RecordItem item = new RecordItem();
        item.mOriginData = new ApiRequestItem(request);
        item.async = async;
        item.recordType = RECORD_TYPE_REQUEST;
        item.startTime = startTime;
        return item;
    }

    /**
     * Rebuilds an ApiRequest from the trimmed copy. parameters is null when they were dropped,
     * packageName is not carried over, and retryOnReConnect is forced to false whatever the record
     * held.
     */
    public ApiRequest createRequest() {
        return new ApiRequest.Builder()
                .channel(mOriginData.channel)
                .apiName(mOriginData.apiName)
                .apiMethod(mOriginData.apiMethod)
                .setParameters(mOriginData.parameters)
                .retryOnReConnect(false)
                .build();
    }


    public boolean supportRetry() {
        return mOriginData != null && mOriginData.retryOnReConnect;
    }

    /**
     * Unlike supportRetry, this also requires that the call did not succeed; success stays false
     * until setResult sees a successful response.
     */
    public boolean shouldRetryOnReConnect() {
        return !success && mOriginData != null && mOriginData.retryOnReConnect;
    }

    public void clearRetryOnReConnect() {
        if (mOriginData == null) {
            return;
        }
        this.mOriginData.retryOnReConnect = false;
    }

    public TypeValuePair[] getRequestParameter() {
        // Returns an empty array when there is no origin data, but null when the parameters were
        // dropped.
        return mOriginData == null ? new TypeValuePair[]{} : mOriginData.parameters;
    }

    public String getChannelName() {
        return mOriginData == null ? "" : mOriginData.channel;
    }

    public String getRouterUri() {
        if (this.mOriginData == null) {
            return "";
        }
        // Joins apiName and apiMethod with '>', for example "Account>login".
        return this.mOriginData.apiName + ">" + mOriginData.apiMethod;
    }

    void setResult(ApiResponse response, long endTime) {
        // The duration is computed even when response is null; a start of 1000 and an end of 1250
        // give 250, and the other fields keep their defaults.
        this.coastTime = endTime - startTime;
        if (response != null) {
            this.resultCode = response.resultCode;
            this.errorMsg = response.errorMsg;
            Object content = response.content();
            // Null content becomes an empty string, so result is never null after a non-null
            // response.
            this.result = content == null ? "" : content.toString();
            this.success = response.isSuccess();
        }
    }

    @Override
    public String toString() {
        return "RecordItem{"
                + "recordType='"
                + recordType
                + '\''
                + ", mOriginData='"
                + mOriginData
                + '\''
                + ", resultCode="
                + resultCode
                + ", errorMsg='"
                + errorMsg
                + '\''
                + ", success="
                + success
                + ", startTime="
                + startTime
                + ", coastTime="
                + coastTime
                + '}';
    }
}
