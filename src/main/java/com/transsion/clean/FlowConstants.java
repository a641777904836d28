/*
 * Groups string constants into nested holder classes. Event holds permission and usage-access step
 * names, Notify holds notification sources, and FlowId holds cooling-result flow ids. Each holder
 * has a private constructor, so none can be instantiated.
 */
package com.transsion.clean;

/** Event names of the clean flow's steps. */
public final class FlowConstants {
    private FlowConstants() {
    }

    public static final class Event {
        public static final String PERMISSION_GRANTED = "clean_permission_granted";
        public static final String PERMISSION_REMINDER_SHOWN = "clean_permission_reminder_shown";
        public static final String PERMISSION_RETURNED = "clean_permission_returned";
        public static final String USAGE_ACCESS_GRANTED = "clean_usage_access_granted";
        public static final String USAGE_DIALOG_SHOWN = "clean_usage_dialog_shown";
        public static final String USAGE_SETTINGS_CLICK = "clean_usage_settings_click";

        private Event() {
        }
    }

    public static final class Notify {
        /**
         * Unlike the Event names, these are short lower-case labels without the clean_ prefix.
         */
        public static final String CLICK = "click";
        public static final String PROACTIVE = "proactive";
        public static final String SOURCE_JUNK = "source_junk";

        private Notify() {
        }
    }

    public static final class FlowId {
        public static final String COOLING_RESULT = "cooling_result";
        public static final String COOLING_RESULT_ALL = "cooling_result_all";

        private FlowId() {
        }
    }
}
