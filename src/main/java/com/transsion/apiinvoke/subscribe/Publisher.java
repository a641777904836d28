/*
 * Identifies an event source by a Host (channel plus apiName) and a matcher tag. Equality covers
 * both, so publishers can serve as keys and be compared by value. The factory methods default the
 * matcher to MATCH_ALL, and match lets a wildcard matcher on the other publisher accept every tag
 * of the same host. Host prints as "channel#apiName" and can be parsed back from that form.
 */
package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;
import java.util.Objects;

public class Publisher implements Serializable {

    private static final long serialVersionUID = 7235351391595038877L;

    public static final String COMMON_CHANNEL = "CommonChannel";

    public static final String DEFAULT_SERVICE = "SubscribeService";

    /**
     * Shared default host for the common channel and the subscribe service.
     */
    public static Host DEFAULT = new Host(COMMON_CHANNEL, DEFAULT_SERVICE);

    public static final String PROCESS_KILL = "process-kill";

    public static final String MATCH_ALL = "*";

    public static class Host implements Serializable {

        private static final long serialVersionUID = 5183711151852810011L;

        public String channel;

        public String apiName;

        public Host(String channel, String apiName) {
            this.channel = channel;
            this.apiName = apiName;
        }

        public Host(String topic) {
            try {
                // Splits on '#'. A topic without '#' makes items[1] throw; the exception is
                // printed, and the Host keeps the whole topic as channel with a null apiName.
                // Parts after a second '#' are ignored.
                String[] items = topic.split("#");

                this.channel = items[0];
                this.apiName = items[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Host host = (Host) o;
            return Objects.equals(channel, host.channel) && Objects.equals(apiName, host.apiName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(channel, apiName);
        }

        @Override
        public String toString() {
            return channel + "#" + apiName;
        }
    }

    /**
     * 发布者
     */
    public Host host;

    /**
     * 发布消息标签
     */
    public String matcher;


    public static Publisher create(Host host, String matcher) {
        return create(host.channel, host.apiName, matcher);
    }

    /**
     * A publisher created without a tag gets MATCH_ALL, so it matches every tag from that host
     * when passed to match.
     */
    public static Publisher create(String channel, String apiName) {
        return create(channel, apiName, MATCH_ALL);
    }

    public static Publisher create(String channel, String apiName, String contentType) {
        Publisher publisher = new Publisher();
        publisher.host = new Host(channel, apiName);
        publisher.matcher = contentType;
        return publisher;
    }


    public String getChannel() {
        return host.channel;
    }

    public String getHost() {
        return host.toString();
    }

    public String getMatcher() {
        return matcher;
    }

    /**
     * Only the argument's matcher acts as a wildcard. If other uses "*", any tag on an equal host
     * matches: A with "*" matches this A with "login". The reverse call compares "login" with "*"
     * literally and fails.
     */
    public boolean match(Publisher other) {
        if (other == null) {
            return false;
        }
        if (MATCH_ALL.equals(other.matcher)) {
            return other.host.equals(this.host);
        }
        return other.equals(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Publisher that = (Publisher) o;
        return Objects.equals(host, that.host) && Objects.equals(matcher, that.matcher);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, matcher);
    }

    @Override
    public String toString() {
        // Reads the host fields directly, so a Publisher with a null host throws here, as it does
        // in getChannel and getHost.
        return "Publisher{" +
                "channel='" + host.channel + '\'' +
                ", apiName='" + host.apiName + '\'' +
                ", label='" + matcher + '\'' +
                '}';
    }
}
