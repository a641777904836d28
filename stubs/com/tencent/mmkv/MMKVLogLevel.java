// Stand-in for Tencent's MMKV (not served): its log level.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
