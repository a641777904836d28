/*
 * Fetches an app's config through the base task's fetchConfig, then posts the result handling to
 * the front of the handler's queue so the config changes run on that handler's thread. Code 0
 * applies the fetched value through ConfigManager, notifies the Analytics config listener, and
 * stamps version and next-update time. Code 1 only stamps version and next-update time, and any
 * other code raises the fail count. Afterwards the optional callback gets the config id and a
 * success flag, and the manager's pending counter is decremented once per posted handler.
 */
package app.config;

import sdk.Analytics;
import settings.ConfigState;

class AppConfigTask extends Task {

    final ConfigManager manager;
    final ConfigState config;
    /**
     * Version written onto the config after code 0 or 1; other codes leave the stored version as
     * it was.
     */
    final int version;
    /**
     * Milliseconds added to the current time to get the next update time, so a ttl of 3600000
     * schedules the next update one hour after the result is handled.
     */
    final long ttl;
    /**
     * May be null; the posted handler checks before calling it.
     */
    final TaskCallback callback;

    AppConfigTask(ConfigManager manager, int appId, String appName, long userId, ConfigState config, int version, long ttl, TaskCallback callback) {
        super(appId, appName, userId);
        this.manager = manager;
        this.config = config;
        this.version = version;
        this.ttl = ttl;
        this.callback = callback;
    }

    @Override
    public Object call() {
        final Result<String> result = super.fetchConfig();
        // Runs ahead of work already waiting in the handler's queue, not inside call() itself.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                // 0: apply the fetched config, 1: only reschedule, otherwise count a failure
                switch (result.code) {
                    case 0:
                        Logger.instance.debug("appConfig = " + result.value);
                        ConfigManager.applyAppConfig(manager, config, result.value);
                        if (Analytics.getConfigListener() != null) {
                            Analytics.getConfigListener().onConfig(config);
                        }
                        config.setVersion(version);
                        config.setNextUpdateTime(System.currentTimeMillis() + ttl);
                        break;
                    case 1:
                        config.setVersion(version);
                        config.setNextUpdateTime(System.currentTimeMillis() + ttl);
                        // The config is rescheduled, yet the callback still reports false.
                        success = false;
                        break;
                    default:
                        success = false;
                        // Version and next-update time stay unchanged here, only the failure is
                        // counted.
                        config.setFailCount(config.getFailCount() + 1);
                }
                if (callback != null) {
                    callback.onComplete(config.getId(), success);
                }
                // Reached on every branch, after the callback, so each fetch lowers the pending
                // count exactly once.
                manager.pending.decrementAndGet();
            }
        });
        // Returned right away, before the posted handler has run.
        return result;
    }

    @Override
    public Result<String> fetchConfig() {
        // Same handling as call(); call() uses the base fetchConfig directly, so one call posts
        // one handler.
        final Result<String> result = super.fetchConfig();
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                // 0: apply the fetched config, 1: only reschedule, otherwise count a failure
                switch (result.code) {
                    case 0:
                        Logger.instance.debug("appConfig = " + result.value);
                        ConfigManager.applyAppConfig(manager, config, result.value);
                        if (Analytics.getConfigListener() != null) {
                            Analytics.getConfigListener().onConfig(config);
                        }
                        config.setVersion(version);
                        config.setNextUpdateTime(System.currentTimeMillis() + ttl);
                        break;
                    case 1:
                        config.setVersion(version);
                        config.setNextUpdateTime(System.currentTimeMillis() + ttl);
                        success = false;
                        break;
                    default:
                        success = false;
                        config.setFailCount(config.getFailCount() + 1);
                }
                if (callback != null) {
                    callback.onComplete(config.getId(), success);
                }
                manager.pending.decrementAndGet();
            }
        });
        return result;
    }

}
