/*
 * Describes a channel: its name, the package and class used to reach it, the service names it
 * carries, and whether it connects automatically. Local channels get empty package and class names
 * and always auto-connect.
 */
package com.transsion.apiinvoke.common.router;

import java.util.Arrays;
import java.util.Objects;

public class ChannelEntity {
	public String channelName;
	
	public String packageName;
	public String className;
	public String[] channelService;
	/**
	 * Defaults to true, the same value the four-argument createChannel passes.
	 */
	public boolean autoConnect = true;
	
	public static ChannelEntity createChannel(String channelName,String packageName,String className,String[] channelService) {
		return createChannel(channelName,packageName,className,channelService,true);
    }

	public static ChannelEntity createChannel(String channelName,String packageName,String className,String[] channelService,boolean autoConnect) {
		ChannelEntity entity = new ChannelEntity();
		entity.channelName = channelName;
		entity.packageName = packageName;
		entity.className = className;
		entity.channelService = channelService;
		entity.autoConnect = autoConnect;
		return entity;
	}

	public static ChannelEntity createLocalChannel(String channelName) {
		return createLocalChannel(channelName, new String[0]);
	}

    public static ChannelEntity createLocalChannel(String channelName, String[] service) {
        ChannelEntity entity = new ChannelEntity();
        entity.channelName = channelName;
        entity.packageName = "";
        entity.className = "";
        entity.channelService = service;
        entity.autoConnect = true;
        return entity;
    }
    
    /**
     * Equality and hashCode both ignore channelService, so entities that differ only in their
     * service lists are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
        	return true;
        }
        if (o == null || getClass() != o.getClass()) {
        	return false;
        }
        ChannelEntity that = (ChannelEntity) o;
        return autoConnect == that.autoConnect &&
                Objects.equals(channelName, that.channelName) &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(className, that.className);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(channelName, packageName, className, autoConnect);
    }
    
    public boolean isClientConnectChannel() {
    	return ((!("".equals(channelName))) && channelService == null) || (channelService.length == 0);
	}
    
    /**
     * Does an exact, case-sensitive match against each service while holding the array's lock; a
     * null or empty list gives false. With {"a","b"}, "b" gives true and "B" false.
     */
    public boolean isInChannel(String serviceName) {
    	if(channelService!=null && channelService.length!=0) {
			synchronized(channelService) {
				for(String ch:channelService) {
					if(ch.equals(serviceName))return true;
				}
			}
		}
		return false;
    }
    
    /**
     * Arrays.toString prints the service list, or null when there is none.
     */
    @Override
    public String toString() {
    	final StringBuilder sb = new StringBuilder();
    	sb.append("ChannelEntity{");
    	sb.append("channelName='"); sb.append(channelName); sb.append("'");
    	sb.append(", "); sb.append("packageName='"); sb.append(packageName); sb.append("'");
    	sb.append(", "); sb.append("className='"); sb.append(className); sb.append("'");
    	sb.append(", "); sb.append("channelService="); sb.append(Arrays.toString(channelService));
    	sb.append(", "); sb.append("autoConnect="); sb.append(autoConnect);
    	sb.append("}");
    	return sb.toString();
    }
}
