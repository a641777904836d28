/*
 * Resolves API invoke channels by name or by service, asking registered local creators first and
 * other creators second. The channels they produce are cached in two concurrent maps keyed by
 * channel name. Public lookups lock the relevant creator list while iterating, and each
 * per-creator helper then locks the singleton itself, so a lookup holds both monitors in that
 * order. Single-result lookups stop at the first match, while getAllChannel gathers every
 * creator's match. Component names are first mapped to a channel name through the router.
 */
package com.transsion.apiinvoke.channel;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.api.InvokeChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * API 调用信道类，包含本地 API 调用信道和第三方信道。若两者都存在，将调用本地信到。
 */
public class ApiChannel {

    private static final String TAG = "ApiChannel";

    private ApiChannel() {}

    /**
     * Caches channels built by local creators; an entry is reused only while it is a LocalChannel.
     */
    private final Map<String, InvokeChannel> localChannelMap = new ConcurrentHashMap<>();
    /**
     * Caches channels built by the other creators, under the same channel-name keys.
     */
    private final Map<String, InvokeChannel> channelMap = new ConcurrentHashMap<>();
    private final List<LocalChannelCreator> localChannelCreator = new CopyOnWriteArrayList<>();
    private final List<ChannelCreator> channelCreator = new CopyOnWriteArrayList<>();

    private static class ApiChannelHolder {
        private static final ApiChannel sHolder = new ApiChannel();
    }

    /**
     * Returns null when this creator does not claim the name; otherwise it reuses the cached
     * LocalChannel or asks the creator and caches any non-null result.
     */
    private InvokeChannel findLocalChannel(final LocalChannelCreator creator, String channelName) {
        synchronized (this) {
            if (!creator.shouldHandle(channelName)) {
                return null;
            }
            InvokeChannel channel = localChannelMap.get(channelName);
            if (!(channel instanceof LocalChannel)) {
                channel = creator.getChannel(channelName);
                if (channel != null) {
                    localChannelMap.put(channelName, channel);
                }
            }
            ApiInvokeLog.logInfo(TAG, "found local channel " + channelName);
            return channel;
        }
    }

    /**
     * The creator only supplies the channel name for the service; the channel itself is resolved
     * through every local creator, not only this one. A null or empty name means no match.
     */
    private InvokeChannel findLocalChannelByService(final LocalChannelCreator creator, String serviceName) {
        synchronized (this) {
            String channelName = creator.findServiceChannel(serviceName);
            if (channelName == null || "".equals(channelName)) {
                return null;
            }
            return findLocalChannel(channelName);
        }
    }

    private InvokeChannel findOtherChannel(final ChannelCreator creator, String channelName) {
        synchronized (this) {
            if (!creator.shouldHandle(channelName)) {
                return null;
            }
            InvokeChannel channel = channelMap.get(channelName);
            // Any LocalChannel found under this name is replaced, so this map keeps what the other
            // creators built.
            if (channel == null || channel instanceof LocalChannel) {
                channel = creator.getChannel(channelName);
                if (channel != null) {
                    channelMap.put(channelName, channel);
                }
            }
            ApiInvokeLog.logInfo(TAG, "found remote channel " + channelName);
            return channel;
        }

    }

    /**
     * Unlike the local variant, the resolved name is passed back to this same creator.
     */
    private InvokeChannel findOtherChannelByService(final ChannelCreator creator, String serviceName) {
        synchronized (this) {
            String channelName = creator.findServiceChannel(serviceName);
            if (channelName == null || "".equals(channelName)) {
                return null;
            }
            return findOtherChannel(creator, channelName);
        }
    }

    public static ApiChannel getInstance() {
        return ApiChannelHolder.sHolder;
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    public synchronized void addChannelCreator(ChannelCreator creator) {
        if (!channelCreator.contains(creator)) {
            channelCreator.add(creator);
        }
    }

    public void addLocalChannelCreator(LocalChannelCreator creator) {
        synchronized (localChannelCreator) {
            // Replaces any creator whose ChannelEntity equals the new one's, so a later
            // registration for the same entity wins; each registered creator's getChannel() must
            // be non-null here.
            localChannelCreator.removeIf(callChannelCreator ->
                            callChannelCreator.getChannel().equals(creator.getChannel()));
            localChannelCreator.add(creator);
        }
    }

    /**
     * find a channel for In-apk invoke
     *
     * @param componentName The name of the service to which the target belongs.
     * @return next step invoke channel
     */
    public InvokeChannel findChannel(String componentName) {
        // Returns null when the router knows no channel for the component.
        ChannelEntity channelEntity = ApiRouterManager.findChannel(componentName);
        if (channelEntity == null) {
            return null;
        }
        return getChannel(channelEntity.channelName);
    }

    /**
     * 根据信道名称获取本地信道
     *
     * @param channelName 信道名称
     * @return 信道
     */
    public LocalChannel findLocalChannel(String channelName) {
        final InvokeChannel invokeChannel;
        synchronized (localChannelCreator) {
            InvokeChannel channel = null;
            for (LocalChannelCreator channelCreator : localChannelCreator) {
                channel = findLocalChannel(channelCreator, channelName);
                if (channel != null) {
                    break;
                }
            }
            invokeChannel = channel;
        }

        // Null unless the first claiming local creator produced a LocalChannel.
        return invokeChannel instanceof LocalChannel ? (LocalChannel) invokeChannel : null;
    }

    public InvokeChannel findRemoteChannel(String channelName) {
        synchronized (channelCreator) {
            // Creators are tried in registration order, and the first non-null channel wins.
            for (ChannelCreator creator : channelCreator) {
                final InvokeChannel invokeChannel = findOtherChannel(creator, channelName);
                if (invokeChannel != null) {
                    return invokeChannel;
                }
            }
        }
        return null;
    }

    public List<InvokeChannel> getAllChannel(String channelName) {
        final List<InvokeChannel> channelList = new ArrayList<>();

        // Local matches come before the others in the result; an empty list means no creator
        // claimed the name.
        synchronized (localChannelCreator) {
            for (LocalChannelCreator creator : localChannelCreator) {
                final InvokeChannel channel = findLocalChannel(creator, channelName);
                if (channel != null) {
                    channelList.add(channel);
                }
            }
        }

        synchronized (channelCreator) {
            for (ChannelCreator creator : channelCreator) {
                final InvokeChannel invokeChannel = findOtherChannel(creator, channelName);
                if (invokeChannel != null) {
                    channelList.add(invokeChannel);
                }
            }
        }

        return channelList;
    }

    public List<InvokeChannel> getAllChannel(String channelName, String serviceName) {
        // A non-empty channel name takes precedence, and the service name is then ignored.
        if (channelName != null && !"".equals(channelName)) {
            return getAllChannel(channelName);
        }

        final List<InvokeChannel> channelList = new ArrayList<>();
        synchronized (localChannelCreator) {
            for (LocalChannelCreator creator : localChannelCreator) {
                final InvokeChannel channel = findLocalChannelByService(creator, serviceName);
                if (channel != null) {
                    channelList.add(channel);
                }
            }
        }

        synchronized (channelCreator) {
            for (ChannelCreator creator : channelCreator) {
                final InvokeChannel invokeChannel = findOtherChannelByService(creator, serviceName);
                if (invokeChannel != null) {
                    channelList.add(invokeChannel);
                }
            }
        }
        return channelList;
    }

    /**
     * 获取 API 调用信道
     *
     * @param channelName 信道名称
     * @return 信道
     */
    public InvokeChannel getChannel(String channelName) {
        // Local creators are searched first, so a name claimed by both kinds resolves to the local
        // channel.
        synchronized (localChannelCreator) {
            for (LocalChannelCreator creator : localChannelCreator) {
                final InvokeChannel channel = findLocalChannel(creator, channelName);
                if (channel != null) {
                    return channel;
                }
            }
        }

        synchronized (channelCreator) {
            for (ChannelCreator creator : channelCreator) {
                final InvokeChannel invokeChannel = findOtherChannel(creator, channelName);
                if (invokeChannel != null) {
                    return invokeChannel;
                }
            }
        }
        return null;
    }

    public InvokeChannel getChannel(String channelName, String serviceName) {
        if (channelName != null && !"".equals(channelName)) {
            return getChannel(channelName);
        }

        // Without a channel name, only local creators are searched by service; the result is null
        // when none hosts it.
        synchronized (localChannelCreator) {
            for (LocalChannelCreator creator : localChannelCreator) {
                final InvokeChannel channel = findLocalChannelByService(creator, serviceName);
                if (channel != null) {
                    return channel;
                }
            }
        }
        return null;
    }


    public boolean removeChannel(String channelName) {
        // Only the non-local cache is cleared; it returns true if an entry existed, and the next
        // lookup rebuilds that entry from its creator.
        synchronized (channelMap) {
            final InvokeChannel channel = channelMap.remove(channelName);
            return channel != null;
        }
    }

    /**
     * Channels this creator already built stay cached in channelMap.
     */
    public void removeChannelCreator(ChannelCreator creator) {
        channelCreator.remove(creator);
    }

    /**
     * Creator bound to one ChannelEntity that claims exactly that entity's channel name.
     */
    public static class LocalChannelCreator implements ChannelCreator {
        private ChannelEntity mChannel;

        public LocalChannelCreator(ChannelEntity channel) {
            mChannel = channel;
        }

        @Override
        public String findServiceChannel(String serviceName) {
            // Callers treat an empty result as no match.
            if (mChannel != null && mChannel.isInChannel(serviceName)) {
                return mChannel.channelName;
            }
            return "";
        }

        protected ChannelEntity getChannel() {
            return mChannel;
        }

        @Override
        public InvokeChannel getChannel(String channelName) {
            // Builds a fresh LocalChannel on every call and ignores the argument; reuse comes from
            // the cache in the lookup helpers.
            return new LocalChannel(mChannel);
        }

        @Override
        public boolean shouldHandle(String channelName) {
            // The entity's channelName must be non-null whenever the entity is set.
            return mChannel != null && mChannel.channelName.equals(channelName);
        }
    }

    /**
     * Contract for channel sources: shouldHandle claims a name, getChannel builds the channel, and
     * findServiceChannel maps a service to a channel name, with null or empty meaning none.
     */
    public interface ChannelCreator {
        InvokeChannel getChannel(String channelName);

        boolean shouldHandle(String channelName);

        String findServiceChannel(String serviceName);
    }
}
