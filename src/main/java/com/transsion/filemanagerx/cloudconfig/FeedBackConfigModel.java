/*
 * Holds a feedback setting made of a version number, an on/off state string and a URL, exposed
 * through plain getters and setters. isFeedBackOn is the one derived check, and it combines the
 * state and the URL.
 */
package com.transsion.filemanagerx.cloudconfig;

import kotlin.text.StringsKt;

import com.transsion.core.base.INoProguard;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FeedBackConfigModel implements INoProguard {
    public static final Companion Companion = new Companion(null);
    public static final String STATE_OFF = "off";
    public static final String STATE_ON = "on";

    private long vesion;
    /**
     * The state starts as "on", but feedBackUrl starts null, so the feature reads as off until a
     * URL is set.
     */
    private String feedBackState = STATE_ON;
    private String feedBackUrl;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final String getFeedBackState() {
        return this.feedBackState;
    }

    public final String getFeedBackUrl() {
        return this.feedBackUrl;
    }

    public final long getVesion() {
        return this.vesion;
    }

    /**
     * Lowercasing with Locale.ROOT keeps the comparison independent of the device locale, and a
     * null state never matches. For example, "ON" with URL "  " gives false, while "On" with a
     * non-blank URL gives true.
     */
    public final boolean isFeedBackOn() {
        String state = this.feedBackState;
        // On only when the state is "on" (case-insensitive) and a non-blank URL is set
        return Intrinsics.areEqual(STATE_ON, state != null ? state.toLowerCase(Locale.ROOT) : null) && this.feedBackUrl != null && !StringsKt.isBlank(this.feedBackUrl);
    }

    public final void setFeedBackState(String feedBackState) {
        this.feedBackState = feedBackState;
    }

    public final void setFeedBackUrl(String feedBackUrl) {
        this.feedBackUrl = feedBackUrl;
    }

    public final void setVesion(long vesion) {
        this.vesion = vesion;
    }
}
