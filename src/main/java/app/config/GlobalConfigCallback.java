/*
 * Handles a finished global config fetch for a GlobalConfigTask. Code 0 applies the value, passes
 * it to the config listener and reschedules by the retry interval; code 1 only reschedules; other
 * codes raise the retry count.
 */
package app.config;

import sdk.Analytics;

class GlobalConfigCallback implements Runnable {

    final GlobalConfigTask owner;
    final Result<String> result;

    GlobalConfigCallback(GlobalConfigTask owner, Result<String> result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // 0: apply the fetched config, 1: only reschedule, otherwise count a retry
        switch (result.code) {
            case 0:
                Logger.instance.debug("globalConfig success");
                ConfigManager.applyGlobalConfig(owner.manager, result.value);
                if (Analytics.getConfigListener() != null) {
                    Analytics.getConfigListener().onMessage(result.value);
                }
                owner.retryState.setNextUpdateTime(System.currentTimeMillis() + owner.retryState.getInterval());
                if (owner.callback != null) {
                    // Only code 0 reaches the callback, which is passed 0 and false.
                    owner.callback.onComplete(0, false);
                }
                break;
            case 1:
                owner.retryState.setNextUpdateTime(System.currentTimeMillis() + owner.retryState.getInterval());
                break;
            default:
                owner.retryState.setRetryCount(owner.retryState.getRetryCount() + 1);
        }
        // Saved on every branch, so a raised retry count is persisted as well.
        owner.manager.store.save(owner.manager.state.serialize());
        owner.manager.pending.decrementAndGet();
    }

}
