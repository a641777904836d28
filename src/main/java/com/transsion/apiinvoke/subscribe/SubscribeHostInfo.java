/*
 * Tracks, for one publisher Host, how many subscriptions exist for each message type, as a list of
 * SubscribeTypeCount entries keyed by type. subscribeType adds one to a count or creates it, and
 * unSubscribeType subtracts one and removes the entry once it reaches zero.
 * updateSubscribeTypeCount and subscribeType(type, count) overwrite a count. Entries compare by
 * type only, so the list holds at most one entry per type as long as it is changed only through
 * these methods.
 */
package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubscribeHostInfo implements Serializable {

    private static final long serialVersionUID = -596722602408822201L;

    private Publisher.Host host;

    /**
     * Null after the no-arg constructor until subscribeType(type, count) creates it.
     */
    private List<SubscribeTypeCount> subscribeTypes;

    public SubscribeHostInfo() {

    }

    public SubscribeHostInfo(Publisher.Host host) {
        this(host, new ArrayList<>(16));
    }

    public SubscribeHostInfo(Publisher.Host host, List<SubscribeTypeCount> subscribeTypes) {
        this.host = host;
        this.subscribeTypes = subscribeTypes;
    }

    /**
     * Linear search by type that returns null for a null or empty list or when no entry matches.
     * It calls equals on each stored type, so every entry must have a non-null type.
     */
    private static SubscribeTypeCount foundTypeCount(List<SubscribeTypeCount> origin,
                                                     String type) {
        if (origin == null || origin.isEmpty()) {
            return null;
        }
        SubscribeTypeCount typeCount = null;
        for (SubscribeTypeCount countItem : origin) {
            if (countItem.type.equals(type)) {
                typeCount = countItem;
                break;
            }
        }
        return typeCount;
    }

    public SubscribeTypeCount findSubscribeType(String type) {
        return foundTypeCount(this.subscribeTypes, type);
    }

    public String getChannel() {
        return this.host != null ? host.channel : "";
    }

    public Publisher.Host getHost() {
        return host;
    }

    public List<SubscribeTypeCount> getSubscribeTypes() {
        return subscribeTypes;
    }

    public void setHost(Publisher.Host host) {
        this.host = host;
    }

    public void setSubscribeTypes(List<SubscribeTypeCount> subscribeTypes) {
        this.subscribeTypes = subscribeTypes;
    }

    /**
     * Adds one subscription; two calls for "news" give a count of 2. The first call goes through
     * subscribeType(type, 1), which also creates a missing list.
     */
    public void subscribeType(String type) {
        SubscribeTypeCount typeCount = foundTypeCount(this.subscribeTypes, type);
        if (typeCount == null) {
            this.subscribeType(type, 1);
        } else {
            int i = this.subscribeTypes.indexOf(typeCount);
            typeCount.subscribeCount += 1;
            // The entry was changed in place, so set only writes the same object back at its
            // index.
            this.subscribeTypes.set(i, typeCount);
        }
    }

    /**
     * Sets the count outright rather than adding to it, replacing the count of an existing entry.
     */
    public void subscribeType(String type, int subscribeCount) {
        if (this.subscribeTypes == null) {
            this.subscribeTypes = new ArrayList<>();
            this.subscribeTypes.add(new SubscribeTypeCount(type, subscribeCount));
            return;
        }
        SubscribeTypeCount countItem = null;
        for (SubscribeTypeCount item : this.subscribeTypes) {
            if (type.equals(item.type)) {
                countItem = item;
                break;
            }
        }
        if (countItem == null) {
            this.subscribeTypes.add(new SubscribeTypeCount(type, subscribeCount));
        } else {
            countItem.subscribeCount = subscribeCount;
        }
    }

    /**
     * Unknown types are ignored. Starting from 2, two calls lower the count to 1 and then remove
     * the entry.
     */
    public void unSubscribeType(String type) {
        SubscribeTypeCount typeCount = foundTypeCount(this.subscribeTypes, type);
        if (typeCount == null) {
            return;
        }
        int i = this.subscribeTypes.indexOf(typeCount);
        typeCount.subscribeCount--;
        // The entry is removed only when the decrement lands exactly on zero.
        if (typeCount.subscribeCount == 0) {
            this.subscribeTypes.remove(typeCount);
        } else {
            this.subscribeTypes.set(i, typeCount);
        }
    }

    /**
     * Unlike subscribeType(type, count), does nothing when the type has no entry yet.
     */
    public void updateSubscribeTypeCount(String type, int subscribeCount) {
        SubscribeTypeCount typeCount = foundTypeCount(this.subscribeTypes, type);
        if (typeCount == null) {
            return;
        }
        typeCount.subscribeCount = subscribeCount;
    }

    public static class SubscribeTypeCount implements Serializable {

        private static final long serialVersionUID = -1620133647892476598L;

        public String type;

        public int subscribeCount;

        public SubscribeTypeCount() {

        }

        public SubscribeTypeCount(String type, int subscribeCount) {
            this.type = type;
            this.subscribeCount = subscribeCount;
        }

        /**
         * Equality and hashing use only type, so indexOf and remove find an entry by its type
         * whatever its count.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SubscribeTypeCount that = (SubscribeTypeCount) o;
            return Objects.equals(type, that.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type);
        }

        @Override
        public String toString() {
            return "SubscribeTypeCount{" +
                    "type='" + type + '\'' +
                    ", subscribeCount=" + subscribeCount +
                    '}';
        }
    }
}
