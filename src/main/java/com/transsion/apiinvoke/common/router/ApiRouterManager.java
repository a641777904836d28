/*
 * Keeps process-wide registries of API entries and channels in two static maps. register calls the
 * static methods loadApiRouters(Map) and then loadApiChannels(Map) on the given class by
 * reflection, passing each the live map to fill; registerApi reads a RouterApi annotation instead.
 * getApiEntity and isInService read routerMap by API name, and findChannel scans the channel map
 * for a channel that lists a service. Writers lock on the map they change, and the singleton holds
 * no state of its own.
 */
package com.transsion.apiinvoke.common.router;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.annotation.RouterApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApiRouterManager {

    private static volatile ApiRouterManager instance;

    private static final String REGISTER_MANAGER_METHOD = "loadApiRouters";
    private static final String REGISTER_CHANNEL_METHOD = "loadApiChannels";
    /**
     * Names of classes whose router loader has already run, guarded by the routerMap lock.
     */
    private static List<String> registerList = new ArrayList<>();

    private static Map<String,ChannelEntity> channelMap = new HashMap<>();
    private static Map<String,APIClassEntity> routerMap = new HashMap<>();

    /**
     * @hide
     */
    private ApiRouterManager() {}

    /**
     * 获取单例
     * @return instance
     */
    public static ApiRouterManager getInstance() {
        // Double-checked locking; because instance is volatile, a thread that sees it non-null
        // also sees it fully built.
        if(instance == null) {
            synchronized (ApiRouterManager.class) {
                if(instance == null) {
                    instance = new ApiRouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取通道
     * @return channelMap
     */
    public static Map<String, ChannelEntity> getChannelMap() {
        // Returns the live map, not a copy; writers in this class lock on this same map.
        return channelMap;
    }

    /**
     * 按通道名获取通道实体
     * @param apiName
     * @return 返回通道
     */
    public static ChannelEntity getChannel(String apiName) {
        // The map is keyed by channel name; an unknown key gives null.
        return channelMap.get(apiName);
    }

    /**
     * 添加包含指定服务的本地通道
     * @param channel
     */
    public static void addLocalChannel(String channel,String[] service) {
        // Replaces any channel already stored under the same name.
        synchronized (channelMap) {
            channelMap.put(channel, ChannelEntity.createLocalChannel(channel,service));
        }
    }

    /**
     * 按通道名添加通道
     * @param channelEntity
     */
    public static void addNewChannel(ChannelEntity channelEntity) {
        synchronized (channelMap) {
            channelMap.put(channelEntity.channelName,channelEntity);
        }
    }

    /**
     * 查找并获取包含有查找的Api名的通道实体
     * @param api
     * @return ChannelEntity
     */
    public static ChannelEntity findChannel(String api) {
        // Returns the first channel whose list holds an exact match, skipping null or empty lists.
        // HashMap order is not fixed, so with A{"x","y"} and B{"y"}, a search for "y" may return
        // either.
        synchronized (channelMap) {
            for(Map.Entry<String, ChannelEntity> entry : channelMap.entrySet()) {
                ChannelEntity channel = entry.getValue();
                if(channel!=null && channel.channelService!=null && channel.channelService.length!=0) {
                    for(String api1 : channel.channelService) {
                        if(api1.equals(api)) return channel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取此Api所对应的类实体
     * @param api
     * @return APIClassEntity
     */
    public static APIClassEntity getApiEntity(String api) {
        return routerMap.get(api);
    }

    /**
     *返回道路表对应的ApiName当中包含ApiName值
     * @return 有：true  无：false
     */
    public static boolean isInService(String api) {
        return routerMap.containsKey(api);
    }

    /**
     * 将注册在ApiRouterManager中的map的Api 名输出到日志中
     */
    public static void listRegisterServer() {
        synchronized (routerMap) {
            for(Map.Entry<String, APIClassEntity> entry : routerMap.entrySet()) {
                String key = entry.getKey();
                ApiInvokeLog.logInfo("ApiRouterManager", "api ==>>  key "+ key +" entity : "+ entry);
            }
        }
    }

    /**
     * 将注册在ApiRouterManager中的map的通道名输出到日志中
     */
    public static void listRegisterChannel() {
        synchronized (channelMap) {
            for(Map.Entry<String, ChannelEntity> entry : channelMap.entrySet()) {
                String key = entry.getKey();
                ApiInvokeLog.logInfo("ApiRouterManager", "channel  ==>>  channel "+ key +" entity : "+ entry);
            }
        }
    }

    /**
     * 注册ApiRouterManager至RouterManager与ChannelMap
     * @param clz
     */
    public static void register(Class<?> clz) {
        // Only the router step is skipped for a class seen before, so the channel loader runs on
        // every call.
        registerApiRouter(clz);
        registerChannel(clz);
    }

    /**
     * 注册ApiRouterManager至RouterManager与ChannelMap
     * @param path
     * @param classLoader
     */
    public static void register(String path, ClassLoader classLoader) {
        try {
            register(Class.forName(path,true,classLoader));
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册ApiRouterManager至RouterManager与ChannelMap
     * @param path
     */
    public static boolean register(String path) {
        // Returns false only when the class is not found; reflective failures inside the loaders
        // still give true.
        try {
            register(Class.forName(path));
            return true;
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 注册Api到RouterMap
     * @param clz
     */
    public static void registerApi(Class<?> clz) {
        // Only the first RouterApi annotation is used, and a class without one adds nothing. A
        // later entry with the same apiName replaces the earlier one.
        RouterApi[] routerApis = clz.getAnnotationsByType(RouterApi.class);
        if (routerApis == null || routerApis.length == 0) {
            return;
        }

        RouterApi routerApi = routerApis[0];
        APIClassEntity entity = APIClassEntity.createLocalServer(
            routerApi.packageName(),
            routerApi.apiName(),
            clz,
            routerApi.constructorType(),
            routerApi.livingTime()
        );

        synchronized (routerMap) {
            routerMap.put(entity.apiName, entity);
        }
    }

    /**
     * 注册ApiRouterManager至RouterManager
     * @param clz
     */
    private static void registerApiRouter(Class<?> clz) {
        // The routerMap lock is held across the reflective call. The class name is recorded before
        // the call, so a loader that fails is not retried for that class.
        synchronized (routerMap) {
            if (clz != null) {
                try {
                    if (registerList.contains(clz.getName())) return;
                    else registerList.add(clz.getName());
                    // The target must declare a public static loadApiRouters(Map); a null receiver
                    // is passed because it is static.
                    Method method = clz.getMethod(REGISTER_MANAGER_METHOD, Map.class);
                    method.invoke(null, routerMap);
                } catch(IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                ApiInvokeLog.logInfo("ApiRouterManager", "init success ");
            }
        }
    }

    /**
     * 注册ApiRouterManager至ChannelMap
     * @param clz
     */
    private static void registerChannel(Class<?> clz) {
        // Missing or failing loadApiChannels methods are printed and swallowed, and whatever the
        // loader added before failing stays in channelMap.
        synchronized (channelMap) {
            if (clz != null) {
                try {
                    Method method = clz.getMethod(REGISTER_CHANNEL_METHOD, Map.class);
                    method.invoke(null, channelMap);
                } catch(IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                ApiInvokeLog.logInfo("ApiRouterManager", "init success ");
            }
        }
    }
}
