/*
 * Collects an event name, a time value and optional Bundle parameters, then hands them to
 * Analytics when send is called. Bundles go into a ParamStore under the keys "eparam" and "ext",
 * so withParams or withExtras must run before send for them to be included.
 */
package app.analytics;

import android.os.Bundle;

import tracking.Analytics;

import params.ParamStore;

public class EventBuilder {
	private long timeMillis;
	private String eventName;
	private final ParamStore params;

	public EventBuilder(String eventName, int timeSeconds) {
		timeMillis = timeSeconds;
		this.eventName = eventName;
		params = new ParamStore();
	}

	@Deprecated
	public EventBuilder(String eventName, long timeSeconds) {
		timeMillis = timeSeconds;
		this.eventName = eventName;
		params = new ParamStore();
	}

	/**
	 * A null bundle skips the put, leaving whatever the store already holds for that key
	 * untouched.
	 */
	private void putParam(String key, Bundle data) {
		if (data != null) {
			params.putBundle(key, data);
		}
	}

	public void send() {
		Analytics.getInstance(timeMillis).trackEvent(eventName, params, timeMillis);
	}

	public EventBuilder withParams(Bundle param, Bundle ext) {
		putParam("eparam", param);
		putParam("ext", ext);
		return this;
	}

	public EventBuilder withExtras(Bundle param, Bundle ext) {
		putParam("eparam", param);
		putParam("ext", ext);
		return this;
	}
}
