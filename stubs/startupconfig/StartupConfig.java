// Stand-in for the android-startup library (not served): its StartupConfig, how much the start
// logs and how long the main thread waits at most for the tasks that ask it to wait.
package startupconfig;

public final class StartupConfig {
    private final LogLevel logLevel;
    private final long awaitTimeoutMillis;

    private StartupConfig(LogLevel logLevel, long awaitTimeoutMillis) {
        this.logLevel = logLevel;
        this.awaitTimeoutMillis = awaitTimeoutMillis;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public long getAwaitTimeoutMillis() {
        return awaitTimeoutMillis;
    }

    public static final class Builder {
        private LogLevel logLevel = LogLevel.NONE;

        public Builder setLogLevel(LogLevel level) {
            logLevel = level;
            return this;
        }

        /**
         * The wait is fixed at 10000 ms here; the library's Builder can change it with
         * setAwaitTimeout.
         */
        public StartupConfig build() {
            return new StartupConfig(logLevel, 10000L);
        }
    }
}
