/*
 * Holds a Serializable switch configuration whose integer state chooses how much is closed: 1 the
 * whole process, 2 a channel, 3 a service within a channel, 4 a single data type or method of a
 * service. Each query returns false unless state equals its own level, and only then checks the
 * publish-side target (HostItemSwitch) and the invoke-side target (InvokeSwitch, made of
 * ApiServiceSwitch entries). Comparisons use TextUtils.equals, so two null strings count as equal.
 */
package com.transsion.apiinvoke.ipc;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public final class SwitchConfig implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized configs readable; changing it makes Java
     * deserialization of older streams fail.
     */
    private static final long serialVersionUID = -7246650522638543533L;

    public String process;

    public int state;

    public List<String> versions;

    public HostItemSwitch publishSwitch;

    public InvokeSwitch invokeSwitch;

    /**
     * True only when state is 2 and the publish or invoke switch names exactly pChannel. Example:
     * state 2 with publishSwitch.channel "c" closes "c" and leaves "d" open.
     */
    public boolean isChannelClosed(String pChannel) {
        if (state != 2) {
            return false;
        }
        if (publishSwitch != null && TextUtils.equals(publishSwitch.channel, pChannel)) {
            return true;
        }
        return invokeSwitch != null && TextUtils.equals(invokeSwitch.channel, pChannel);
    }

    public boolean isProcessClosed() {
        return state == 1;
    }

    /**
     * At state 3 the publish switch must match both channel and apiName. The invoke switch must
     * match the channel and list an ApiServiceSwitch with that apiName, whatever its methods.
     */
    public boolean isServiceClosed(String pChannel, String pServiceName) {
        if (state != 3) {
            return false;
        }
        if (publishSwitch != null && TextUtils.equals(publishSwitch.channel, pChannel) && TextUtils.equals(publishSwitch.apiName, pServiceName)) {
            return true;
        }
        if (invokeSwitch != null && TextUtils.equals(invokeSwitch.channel, pChannel) && invokeSwitch.containService(pServiceName)) {
            return true;
        }
        return isServiceItemClosed(pChannel, pServiceName, null);
    }

    /**
     * State 4 narrows to one item. On the publish side, pType must appear in dataTypes; on the
     * invoke side, pType is taken as a method name. Example: invoke channel "c", service "S",
     * methods ["m"] closes ("c","S","m") but not ("c","S","n").
     */
    public boolean isServiceItemClosed(String pChannel, String pServiceName, String pType) {
        if (state != 4) {
            return false;
        }
        if (publishSwitch != null && TextUtils.equals(publishSwitch.channel, pChannel) && TextUtils.equals(publishSwitch.apiName, pServiceName) && publishSwitch.containDataType(pType)) {
            return true;
        }
        return invokeSwitch != null && TextUtils.equals(invokeSwitch.channel, pChannel) && invokeSwitch.containApiMethod(pServiceName, pType);
    }

    public static final class HostItemSwitch implements Serializable {

        private static final long serialVersionUID = -2969255395085189809L;

        public String apiName;

        public String channel;

        public List<String> dataTypes;

        public boolean containDataType(String pType) {
            // A null or empty type never matches, and a null dataTypes list matches nothing.
            if (!TextUtils.isEmpty(pType)) {
                return dataTypes != null && dataTypes.contains(pType);
            }
            return false;
        }
    }

    public static final class InvokeSwitch implements Serializable {

        private static final long serialVersionUID = 6537947900818021296L;

        public String channel;

        public List<ApiServiceSwitch> apiService;

        /**
         * Checks services in list order and returns on the first entry whose apiName matches and
         * that lists pMethod. Later entries with the same apiName are still checked when an
         * earlier one lacks the method.
         */
        public boolean containApiMethod(String pServiceName, String pMethod) {
            if (apiService == null) {
                return false;
            }
            for (ApiServiceSwitch apiSwitch : apiService) {
                if (TextUtils.equals(apiSwitch.apiName, pServiceName) && apiSwitch.containMethod(pMethod)) {
                    return true;
                }
            }
            return false;
        }

        public boolean containService(String pServiceName) {
            if (apiService == null) {
                return false;
            }
            for (ApiServiceSwitch apiSwitch : apiService) {
                if (TextUtils.equals(apiSwitch.apiName, pServiceName)) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasApiService() {
            return apiService != null && !apiService.isEmpty();
        }
    }

    public static final class ApiServiceSwitch implements Serializable {

        private static final long serialVersionUID = -282507951163907909L;

        public String apiName;

        public List<String> methods;

        public boolean containMethod(String pMethod) {
            if (!TextUtils.isEmpty(pMethod)) {
                return methods != null && methods.contains(pMethod);
            }
            return false;
        }
    }

}
