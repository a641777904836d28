// Stand-in for the android-startup library (not served): its LoggerLevel.
package startupconfig;

public enum LogLevel {
    NONE, ERROR, DEBUG
}
