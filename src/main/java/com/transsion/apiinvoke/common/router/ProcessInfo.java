package com.transsion.apiinvoke.common.router;

import com.transsion.apiinvoke.common.ApiInvokeLog;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Describes a process: name, pid, package name, channel tags and version; channels is
 * copy-on-write for concurrent reads.
 */
public class ProcessInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = -5739013078982899476L;
	/**
	 * use spec process id
	 */
	private String pid = "";

	/**
	 * use spec process name
	 */
	private String process = "";

	/**
	 * store project package name
	 */
	private String packageName = "";


	public static final String DEFAULT_VERSION = "1.2.100";

	/**
	 * store tag info as array, which define process gateway channel
	 */
	private List<String> channels;

	/**
	 * version info
	 */
	private String version = "";

	public ProcessInfo(String process, String pid, String packageName, String version) {
		this(process, pid, packageName, "", version);
	}

	public ProcessInfo(String process, String pid, String packageName, String processTag, String version) {
		channels = new CopyOnWriteArrayList<>();
		this.process = process;
		this.pid = pid;
		// An empty name falls back to "APPService" when pid is "0", otherwise to the pid, e.g. pid
		// "1234" gives process "1234".
		if (process == null || "".equals(process)) {
			if ("0".equals(pid)) {
				this.process = "APPService";
			} else {
				this.process = pid;
			}
		}
		// A null or empty package name keeps the default empty string.
		if (packageName != null && !"".equals(packageName)) {
			this.packageName = packageName;
		}
		if (processTag != null && !"".equals(processTag)) {
			channels.add(processTag);
		}
		this.version = version;
	}

	public ProcessInfo(String channel) {
		channels = new CopyOnWriteArrayList<>();
		this.channels.add(channel);
		// This constructor leaves pid, process and packageName empty and uses DEFAULT_VERSION.
		this.version = DEFAULT_VERSION;
	}

	private static String convertStringArray(List<String> array) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int index = 0; index < array.size(); index++) {
			if (index > 0) {
				sb.append(",");
			}
			sb.append("\"");
			sb.append(array.get(index));
			sb.append("\"");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * get current process id
	 *
	 * @return
	 */
	public static int myPid() {
		try {
			Class<?> c = Class.forName("android.os.Process");
			Method m = c.getDeclaredMethod("myPid");
			// Looked up by reflection so the class loads without Android; off Android this returns
			// -1.
			return (int) m.invoke(null);
		} catch (InvocationTargetException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException e) {
			ApiInvokeLog.logError("ProcessInfo","android.os.Process not found");
			return -1;
		}
	}
	
	@Override
	public ProcessInfo clone() {
		try {
			ProcessInfo obj = (ProcessInfo) super.clone();

			obj.pid = pid;
			obj.process = process;
			obj.packageName = packageName;
			// The channel list is copied so the clone's channels change independently of the
			// original.
			obj.channels = new CopyOnWriteArrayList<>(channels);
			obj.version = version;
			
			return obj;
		} catch (CloneNotSupportedException cne) {
			throw new AssertionError(); // Can't happen.
		}

	}

	/**
	 * <p>
	 *     whether current process found in the gateway channel
	 * </p>
	 *
	 * @param channel 	gateway key word
	 * @return  		false: cannot find from the channel
	 * 					ture : match the channel
	 */
	public boolean containChannel(String channel) {
		return channels.contains(channel);
	}

	/**
	 * copy channes list to a new list
	 * @return
	 */
	public List<String> copyChannels() {
		ArrayList<String> chs = new ArrayList<>(channels);
		return chs;
	}

	public String packageName() {
		return packageName;
	}

	public String pid() {
		return pid;
	}

	/**
	 * compare pid to info.pid
	 *
	 * @param pidStr	the pid to be compairing
	 * @return 			true if pid equals to info.pid
	 */
	public boolean pidEquals(String pidStr) {
		// An empty or null own pid never matches, even against an equal string.
		return this.pid != null && !"".equals(this.pid) && pidStr != null && pidStr.equals(pid());
	}

	public String process() {
		return process;
	}

	/**
	 * insert value to branches
	 *
	 * @param obj
	 */
	public void putChannel(String obj) {
		// Check and add are separate steps, so two concurrent callers may both add the same tag.
		if (channels.contains(obj)) {
			return;
		}
		channels.add(obj);
	}

	public void setChannels(List<String> list) {
		// Clear and add are two steps, so a reader may briefly see an empty list.
		channels.clear();
		channels.addAll(list);
	}
	
	public String toSimpleInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(process);
		sb.append(" {version="); sb.append(version); sb.append("}");
		// A pid of "0" is left out of the short description.
		if(!"0".equals(pid)) {
			sb.append(" {pid="); sb.append(pid); sb.append("}");
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");

		sb.append(String.format(dumpQuotFormat, "pid", pid)); sb.append(",");
		sb.append(String.format(dumpQuotFormat, "process", process)); sb.append(",");
		sb.append(String.format(dumpQuotFormat, "packageName", packageName)); sb.append(",");
		sb.append(String.format(dumpArrayFormat, "channels", convertStringArray(channels))); sb.append(",");
		sb.append(String.format(dumpQuotFormat, "version", version));

		sb.append("}");
		return sb.toString();
	}

	/**
	 * return version info
	 *
	 * @return
	 */

	public String version() {
		return version;
	}

	public static final String SPLIT_OLD_VERSION = "#";//非常规版本划分符
	public static final String SPLIT_NEW_VERSION = ";";//常规版本划分符

	private static final String dumpQuotFormat = "\"%s\": \"%s\"";
	private static final String dumpArrayFormat = "\"%s\": %s";
}
