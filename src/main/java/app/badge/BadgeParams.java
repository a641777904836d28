/*
 * Works out every display setting of a badge once, at construction, by preferring a value already
 * stored in a BadgeState, then a value from the badge's styled attributes, then a fixed or theme
 * default. The constructor fills a private resolved state that all getters read, and keeps the
 * incoming BadgeState as the saved state. Unset markers in BadgeState are -2 for counts and alpha,
 * 0 for resource IDs and null for boxed values. setAlpha writes to both objects so the saved copy
 * matches what is shown. BadgeState carries the saved values through a Parcel and writes and reads
 * its fields in one fixed order.
 */
package app.badge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.material.internal.ThemeEnforcement;

import java.util.Locale;

import app.resources2.BadgeRes;
import app.resources2.BadgeStyleRes;
import app.resources2.ContentDescRes;
import app.resources2.DimenRes;
import app.resources2.ResourceIds;
import drawables.DrawableXmlParser;
import styles.ColorResources;
import styles.TextAppearance;

public final class BadgeParams {

    /**
     * The caller's BadgeState, or a fresh one when null was passed, held by reference with no
     * copy, so setAlpha changes reach whoever parcels it later.
     */
    private final BadgeState savedState;
    /**
     * Resolved values read by every getter; the constructor fills each one from the saved state,
     * the typed attributes or a default, in that order of preference.
     */
    private final BadgeState state = new BadgeState();

    /**
     * These three come only from the typed attributes or from dimension resources and are not
     * stored in BadgeState, so they are read again on each construction.
     */
    final float badgeRadius;
    final float badgeVerticalOffset;
    final float badgeHorizontalOffset;

    /**
     * A badgeResId of 0 keeps whatever style the saved state already names; defStyleAttr and
     * defStyleRes are passed on to attribute resolution.
     */
    BadgeParams(Context context, int badgeResId, int defStyleAttr, int defStyleRes, BadgeState badgeState) {
        if (badgeState == null) {
            badgeState = new BadgeState();
        }

        // Writing the new style into the saved state lets it survive a parcel round trip, and it
        // is the style parsed by createTypedArray just below.
        if (badgeResId != 0) {
            badgeState.styleResId = badgeResId;
        }

        TypedArray typedArray = createTypedArray(context, badgeState.styleResId, defStyleAttr, defStyleRes);
        Resources res = context.getResources();
        this.badgeRadius =
                typedArray.getDimensionPixelSize(
                        ResourceIds.badgeRadius, res.getDimensionPixelSize(DimenRes.badgeRadius));
        this.badgeVerticalOffset =
                typedArray.getDimensionPixelSize(
                        ResourceIds.badgeVerticalOffset, res.getDimensionPixelSize(DimenRes.badgeVerticalOffset));
        this.badgeHorizontalOffset =
                typedArray.getDimensionPixelSize(
                        ResourceIds.badgeHorizontalOffset, res.getDimensionPixelSize(DimenRes.badgeHorizontalOffset));

        // -2 marks an alpha that was never set and resolves to 255, fully opaque.
        this.state.alpha = (badgeState.alpha == -2) ? 255 : badgeState.alpha;
        this.state.text = (badgeState.text == null) ? context.getString(BadgeRes.defaultText) : badgeState.text;
        this.state.contentDescriptionResId =
                (badgeState.contentDescriptionResId == 0)
                        ? ContentDescRes.defaultId
                        : badgeState.contentDescriptionResId;
        this.state.textAppearanceResId =
                (badgeState.textAppearanceResId == 0)
                        ? BadgeRes.defaultTextAppearance
                        : badgeState.textAppearanceResId;
        // Only an explicit false hides the badge; null and true both resolve to visible.
        this.state.visible = (badgeState.visible == null) || badgeState.visible;
        // Without a saved value the attribute is used, with 4 when the attribute is absent too.
        this.state.maxCharacterCount =
                (badgeState.maxCharacterCount == -2)
                        ? typedArray.getInt(ResourceIds.maxCharacterCount, 4)
                        : badgeState.maxCharacterCount;
        // Three-way choice: a saved number wins; otherwise the attribute if present; otherwise -1,
        // which hasNumber reads as no number. For example, saved -2 and no attribute gives -1.
        if (badgeState.number != -2) {
            this.state.number = badgeState.number;
        } else if (typedArray.hasValue(ResourceIds.number)) {
            this.state.number = typedArray.getInt(ResourceIds.number, 0);
        } else {
            this.state.number = -1;
        }

        this.state.backgroundColor =
                (badgeState.backgroundColor == null)
                        ? readColor(context, typedArray, ResourceIds.badgeBackgroundColor)
                        : badgeState.backgroundColor;

        // Text colour falls back twice: saved value, then the attribute, then the default colour
        // of a text appearance built from BadgeStyleRes.defaultStyle.
        if (badgeState.badgeTextColor != null) {
            this.state.badgeTextColor = badgeState.badgeTextColor;
        } else if (typedArray.hasValue(ResourceIds.badgeTextColor)) {
            this.state.badgeTextColor = readColor(context, typedArray, ResourceIds.badgeTextColor);
        } else {
            TextAppearance textAppearance =
                    new TextAppearance(context, BadgeStyleRes.defaultStyle);
            this.state.badgeTextColor = textAppearance.getTextColor().getDefaultColor();
        }

        // The integer literal is the default gravity used when neither the saved state nor the
        // attribute supplies one.
        this.state.gravity = (badgeState.gravity == null)
                ? typedArray.getInt(ResourceIds.badgeGravity, 8388661)
                : badgeState.gravity;
        this.state.horizontalOffset = (badgeState.horizontalOffset == null)
                ? typedArray.getDimensionPixelOffset(ResourceIds.horizontalOffset, 0)
                : badgeState.horizontalOffset;
        this.state.verticalOffset = (badgeState.verticalOffset == null)
                ? typedArray.getDimensionPixelOffset(ResourceIds.verticalOffset, 0)
                : badgeState.verticalOffset;
        // The alternate offsets default to the primary offsets already resolved above, so they
        // must be computed after them; a horizontal offset of 8 px and no alternate attribute
        // gives an alternate of 8 px.
        this.state.alternateHorizontalOffset = (badgeState.alternateHorizontalOffset == null)
                ? typedArray.getDimensionPixelOffset(ResourceIds.alternateHorizontalOffset, this.state.horizontalOffset)
                : badgeState.alternateHorizontalOffset;
        this.state.alternateVerticalOffset = (badgeState.alternateVerticalOffset == null)
                ? typedArray.getDimensionPixelOffset(
                ResourceIds.alternateVerticalOffset, this.state.verticalOffset)
                : badgeState.alternateVerticalOffset;

        // Paddings have no attribute source here: a null saved value resolves to 0.
        this.state.horizontalPadding =
                (badgeState.horizontalPadding == null) ? 0 : badgeState.horizontalPadding;
        this.state.verticalPadding =
                (badgeState.verticalPadding == null) ? 0 : badgeState.verticalPadding;

        // Every typed read happens before this recycle; the typed array must not be read
        // afterwards.
        typedArray.recycle();

        // Uses the default locale for formatting, the category used when formatting numbers.
        this.state.locale =
                (badgeState.locale == null)
                        ? Locale.getDefault(Locale.Category.FORMAT)
                        : badgeState.locale;
        // Stored last, after any style ID change made above, so the saved state holds the style
        // actually used.
        this.savedState = badgeState;
    }

    /**
     * Parses the badge XML only for a non-zero resource; with 0 the attribute set stays null and
     * resolution relies on the theme, defStyleAttr and defStyleRes.
     */
    private TypedArray createTypedArray(
            Context context, int badgeResId, int defStyleAttr, int defStyleRes) {
        AttributeSet attributeSet = null;
        int styleResId = 0;
        if (badgeResId != 0) {
            attributeSet = DrawableXmlParser.parse(context, badgeResId, "badge");
            styleResId = attributeSet.getStyleAttribute();
        }

        // When the XML names no style, or there was no XML, the caller's default style resource is
        // used.
        if (styleResId == 0) {
            styleResId = defStyleRes;
        }

        return ThemeEnforcement.obtainStyledAttributes(
                context,
                attributeSet,
                ResourceIds.badgeAttrs,
                defStyleAttr,
                styleResId);
    }

    /**
     * Collapses a possibly stateful colour list to its default colour, so per-state colours are
     * dropped.
     */
    private static int readColor(Context context, TypedArray a, int index) {
        return ColorResources.getColorStateList(context, a, index).getDefaultColor();
    }

    int getHorizontalPadding() {
        return this.state.horizontalPadding;
    }

    int getVerticalPadding() {
        return this.state.verticalPadding;
    }

    int getAlpha() {
        return this.state.alpha;
    }

    int getBackgroundColor() {
        return this.state.backgroundColor;
    }

    int getGravity() {
        return this.state.gravity;
    }

    int getBadgeTextColor() {
        return this.state.badgeTextColor;
    }

    int getTextAppearanceResId() {
        return this.state.textAppearanceResId;
    }

    CharSequence getText() {
        return this.state.text;
    }

    int getContentDescriptionResId() {
        return this.state.contentDescriptionResId;
    }

    int getAlternateHorizontalOffset() {

        return this.state.alternateHorizontalOffset;
    }

    int getHorizontalOffset() {
        return this.state.horizontalOffset;
    }

    int getMaxCharacterCount() {
        return this.state.maxCharacterCount;
    }

    int getNumber() {
        return this.state.number;
    }

    Locale getLocale() {
        return this.state.locale;
    }

    int getAlternateVerticalOffset() {
        return this.state.alternateVerticalOffset;
    }

    int getVerticalOffset() {
        return this.state.verticalOffset;
    }

    /**
     * -1 is the value the constructor gives when no number is saved or set in attributes.
     */
    boolean hasNumber() {
        return this.state.number != -1;
    }

    boolean isVisible() {
        return this.state.visible;
    }

    /**
     * Updates both copies so a later parcel of the saved state restores the same alpha.
     */
    void setAlpha(int alpha) {
        this.savedState.alpha = alpha;
        this.state.alpha = alpha;
    }

    // Parcelable state holding the badge's configuration.
    public static final class BadgeState implements Parcelable {

        /**
         * Rebuilds a state through the Parcel constructor when the platform restores it.
         */
        public static final Creator<BadgeState> CREATOR =
                new Creator<BadgeState>() {
                    @Override
                    public BadgeState createFromParcel(Parcel in) {
                        return new BadgeState(in);
                    }

                    @Override
                    public BadgeState[] newArray(int size) {
                        return new BadgeState[size];
                    }
                };

        private int alpha = 255;
        /**
         * -2 means not set; the constructor then looks at the attributes.
         */
        private int number = -2;
        /**
         * -2 means not set; the constructor then reads the attribute, defaulting to 4.
         */
        private int maxCharacterCount = -2;
        private Boolean visible = true;
        private CharSequence text;
        /**
         * Boxed fields use null for not set, so any int, including 0, can be a saved value.
         */
        private Integer backgroundColor;
        private Integer badgeTextColor;

        /**
         * Resource ID fields use 0 for not set; the constructor swaps in a default ID.
         */
        private int textAppearanceResId;

        private int contentDescriptionResId;

        private int styleResId;
        private Integer gravity;
        private Integer horizontalOffset;
        private Integer verticalOffset;
        private Integer alternateHorizontalOffset;
        private Integer alternateVerticalOffset;
        private Integer horizontalPadding;
        private Integer verticalPadding;
        private Locale locale;

        public BadgeState() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; reordering or adding a
         * field on one side without the other corrupts every value after it.
         */
        BadgeState(Parcel in) {
            styleResId = in.readInt();
            // Boxed values go through readSerializable so a saved null comes back as null, not 0.
            backgroundColor = (Integer) in.readSerializable();
            badgeTextColor = (Integer) in.readSerializable();
            alpha = in.readInt();
            number = in.readInt();
            maxCharacterCount = in.readInt();
            text = in.readString();
            contentDescriptionResId = in.readInt();
            gravity = (Integer) in.readSerializable();
            horizontalOffset = (Integer) in.readSerializable();
            verticalOffset = (Integer) in.readSerializable();
            alternateHorizontalOffset = (Integer) in.readSerializable();
            alternateVerticalOffset = (Integer) in.readSerializable();
            horizontalPadding = (Integer) in.readSerializable();
            verticalPadding = (Integer) in.readSerializable();
            visible = (Boolean) in.readSerializable();
            locale = (Locale) in.readSerializable();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.styleResId);
            dest.writeSerializable(this.backgroundColor);
            dest.writeSerializable(this.badgeTextColor);
            dest.writeInt(this.alpha);
            dest.writeInt(this.number);
            dest.writeInt(this.maxCharacterCount);
            // The text is flattened to a plain String, so any styling spans do not survive the
            // parcel.
            dest.writeString(this.text == null ? null : this.text.toString());
            dest.writeInt(this.contentDescriptionResId);
            dest.writeSerializable(this.gravity);
            dest.writeSerializable(this.horizontalOffset);
            dest.writeSerializable(this.verticalOffset);
            dest.writeSerializable(this.alternateHorizontalOffset);
            dest.writeSerializable(this.alternateVerticalOffset);
            dest.writeSerializable(this.horizontalPadding);
            dest.writeSerializable(this.verticalPadding);
            dest.writeSerializable(this.visible);
            dest.writeSerializable(this.locale);
        }
    }
}
