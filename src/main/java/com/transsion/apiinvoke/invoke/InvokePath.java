/*
 * Identifies one end of a call by the pair of process name and channel name, and only these two
 * fields decide equality and hashing. The current process name is looked up through Android's
 * ActivityThread by reflection, cached in a static field, and stamped onto every path built by the
 * public constructor, create or the factories. Publish adds an API name and a matcher, and Request
 * adds an API name and a method. Because equals compares exact classes, a Publish never equals a
 * Request or a plain path, even when process and channel match.
 */
package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.common.ApiInvokeLog;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 调用路径
 * process + channelName
 */
public class InvokePath implements Serializable {

    /**
     * Cache of the current process name. initProcessName repeats the lookup while this is null or
     * empty, so a lookup that failed is tried again on the next construction.
     */
    private static transient String PROCESS_NAME = "";

    private static final long serialVersionUID = -3803708500940316736L;

    /**
     * 通道名称
     */
    public String channelName;

    /**
     * 所属进程
     */
    public String process;

    public InvokePath() {
        initProcessName(this);
    }

    private InvokePath(String channelName) {
        this.channelName = channelName;
        initProcessName(this);
    }

    private InvokePath(String process, String channelName) {
        this.process = process;
        this.channelName = channelName;
    }

    public static InvokePath create(String channelName) {
        return new InvokePath(channelName);
    }

    /**
     * The implicit Publish constructor already stamps the cached process name through
     * InvokePath(), so after this line the path carries the same cached value.
     */
    public static InvokePath createPublish(String channelName, String apiName, String matcher) {
        Publish path = new Publish();
        initProcessName(path);
        path.channelName = channelName;
        path.apiName = apiName;
        path.matcher = matcher;
        return path;
    }

    /**
     * The implicit Publish constructor first stamps the cached name, then the given processName
     * overwrites it; a null processName is kept as null.
     */
    public static InvokePath createPublish(String processName, String channelName, String apiName, String matcher) {
        Publish path = new Publish();
        path.process = processName;
        path.channelName = channelName;
        path.apiName = apiName;
        path.matcher = matcher;
        return path;
    }

    /**
     * Request, like Publish, gets the cached process name both from its implicit constructor and
     * from this call, so the result is the same value.
     */
    public static InvokePath createRequest(String channelName, String apiName, String apiMethod) {
        Request path = new Request();
        initProcessName(path);
        path.channelName = channelName;
        path.apiName = apiName;
        path.method = apiMethod;
        return path;
    }

    /**
     * Loads ActivityThread without initializing it and calls its static currentProcessName by
     * reflection. Any Throwable, for example when not running on Android, is caught and gives
     * null, and so does a result that is not a String.
     */
    private static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            final Class<?> activityThread = Class.forName("android.app.ActivityThread", false, InvokePath.class.getClassLoader());
            final Method methodOnPrimaryThread = activityThread.getDeclaredMethod("currentProcessName");
            methodOnPrimaryThread.setAccessible(true);
            Object object = methodOnPrimaryThread.invoke(null);
            if (object instanceof String) {
                processName = (String) object;
            }
            ApiInvokeLog.logInfo("Config", "getCurrentProcessNameByActivityThread processName =" + processName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * The class lock keeps concurrent constructions from running the lookup at the same time and
     * makes each one read the cache after any write.
     */
    private static void initProcessName(InvokePath apiPath) {
        synchronized (InvokePath.class) {
            if (PROCESS_NAME == null || "".equals(PROCESS_NAME)) {
                PROCESS_NAME = getCurrentProcessNameByActivityThread();
            }
            apiPath.process = PROCESS_NAME;
        }
    }

    public String channelName() {
        return channelName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means subclass fields such as apiName, method and matcher play no
        // part, but paths of different classes never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InvokePath apiPath = (InvokePath) o;
        return  Objects.equals(process, apiPath.process)
                && Objects.equals(channelName, apiPath.channelName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(process, channelName);
    }

    public String process() {
        return process;
    }

    @Override
    public String toString() {
        return "InvokePath{" +
                "channelName='" + channelName + '\'' +
                ", process='" + process + '\'' +
                '}';
    }

    /**
     * 发布路径
     */
    public static class Publish extends InvokePath {
        private static final long serialVersionUID = -5511928676282247128L;

        /**
         * publish api name
         */
        public String apiName;

        public String matcher;

        @Override
        public String toString() {
            return "Publish{" +
                    "process='" + process + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", matcher='" + matcher + '\'' +
                    ", apiName='" + apiName + '\'' +
                    '}';
        }
    }

    /**
     * 请求路径
     */
    public static class Request extends InvokePath {

        private static final long serialVersionUID = 1957684268421834390L;

        /**
         * 服务名称
         */
        public String apiName;

        /**
         * 服务调用方法
         */
        public String method;

        @Override
        public String toString() {
            return "RequestPath{" +
                    "process='" + process + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", apiName='" + apiName + '\'' +
                    ", method='" + method + '\'' +
                    '}';
        }
    }
}
