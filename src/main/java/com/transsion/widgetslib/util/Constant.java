/*
 * Holds a shared pattern for rejecting text that contains forbidden characters.
 */
package com.transsion.widgetslib.util;

public class Constant {
    /**
     * It matches the whole string through String.matches, and the dots do not cross line breaks.
     * So a forbidden character after a newline is not matched.
     */
    public static final String OS_COMMON_INPUT_REGEX = ".*[/\\\\;:*?\"<>|\t].*";

}
