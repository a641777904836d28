package app.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.resources2.ResourceIds;

/** Defines a shape by using different corners and edges. */
public class ShapeModel {
    /**
     * Shared relative size of 0.5; one instance serves every user, so it must not be altered in
     * place.
     */
    public static final CornerSize HALF_CORNER = new RelativeCornerSize(0.5f);
    /**
     * Each corner keeps its treatment and its size apart, so withCornerSize can change sizes
     * without replacing treatments.
     */
    CornerTreatment topLeftCorner;
    CornerTreatment topRightCorner;
    CornerTreatment bottomRightCorner;
    CornerTreatment bottomLeftCorner;
    CornerSize topLeftSize;
    CornerSize topRightSize;
    CornerSize bottomRightSize;
    CornerSize bottomLeftSize;
    EdgeTreatment topEdge;
    EdgeTreatment rightEdge;
    EdgeTreatment bottomEdge;
    EdgeTreatment leftEdge;

    /** Creates a new instance with the default corner and edge treatments and zero-sized corners. */
    public ShapeModel() {
        // These defaults mirror the ones in ShapeModelBuilder(); change both together so new
        // ShapeModel() and builder().build() start out alike.
        topLeftCorner = ShapeFactory.createCornerTreatment();
        topRightCorner = ShapeFactory.createCornerTreatment();
        bottomRightCorner = ShapeFactory.createCornerTreatment();
        bottomLeftCorner = ShapeFactory.createCornerTreatment();
        topLeftSize = new AbsoluteCornerSize(0);
        topRightSize = new AbsoluteCornerSize(0);
        bottomRightSize = new AbsoluteCornerSize(0);
        bottomLeftSize = new AbsoluteCornerSize(0);
        topEdge = ShapeFactory.createEdgeTreatment();
        rightEdge = ShapeFactory.createEdgeTreatment();
        bottomEdge = ShapeFactory.createEdgeTreatment();
        leftEdge = ShapeFactory.createEdgeTreatment();
    }

    private ShapeModel(ShapeModelBuilder builder) {
        // References are taken from the builder, not cloned. Later builder calls do not change
        // this model, but it shares treatment, size and edge objects with the builder.
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
        this.topLeftSize = builder.topLeftSize;
        this.topRightSize = builder.topRightSize;
        this.bottomRightSize = builder.bottomRightSize;
        this.bottomLeftSize = builder.bottomLeftSize;
        this.topEdge = builder.topEdge;
        this.rightEdge = builder.rightEdge;
        this.bottomEdge = builder.bottomEdge;
        this.leftEdge = builder.leftEdge;
    }

    public static ShapeModelBuilder builder() {
        return new ShapeModelBuilder();
    }

    /**
     * Constructs a ShapeModelBuilder from the given parameters.
     */
    public static ShapeModelBuilder builderFromStyle(Context context,
            int attrs,
            int styleId) {
        // Default 0 gives absolute size 0 to every corner that no size attribute sets.
        return builderFromStyleDefault(context, attrs, styleId, 0);
    }

    private static ShapeModelBuilder builderFromStyleDefault(Context context,
            int attrs,
            int styleId,
            int defaultCornerSize) {
        return builderFromStyleWithCorner(
                context, attrs, styleId, new AbsoluteCornerSize(defaultCornerSize));
    }

    private static ShapeModelBuilder builderFromStyleWithCorner(Context context,
            int attrs,
            int styleId,
            CornerSize defaultCornerSize) {
        // With styleId 0 the attrs style is read directly on the caller's context.
        Context contextToUse = context;
        if (styleId != 0) {
            // The overlay style is resolved on top of the base style's theme
            contextToUse = new ContextThemeWrapper(context, attrs);
            attrs = styleId;
        }

        // One TypedArray is obtained, and the finally block recycles it on every path, including
        // when a read throws.
        TypedArray a = contextToUse.obtainStyledAttributes(attrs, ResourceIds.SHAPE_APPEARANCE);
        try {
            // Family falls back from the corner attribute to the general one, then to 0.
            int cornerFamily = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY, 0);
            int cornerFamilyTopLeft = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_TOP_LEFT, cornerFamily);
            int cornerFamilyTopRight = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_TOP_RIGHT, cornerFamily);
            int cornerFamilyBottomRight = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_BOTTOM_RIGHT, cornerFamily);
            int cornerFamilyBottomLeft = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_BOTTOM_LEFT, cornerFamily);
            // Size falls back the same way: corner attribute, then general size, then
            // defaultCornerSize. Example: cornerSize 8dp with no cornerSizeTopLeft gives the top
            // left corner the same 8dp in pixels.
            CornerSize cornerSize =
                    readCornerSize(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE, defaultCornerSize);
            CornerSize cornerSizeTopLeft =
                    readCornerSize(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_TOP_LEFT, cornerSize);
            CornerSize cornerSizeTopRight =
                    readCornerSize(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_TOP_RIGHT, cornerSize);
            CornerSize cornerSizeBottomRight =
                    readCornerSize(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_BOTTOM_RIGHT, cornerSize);
            CornerSize cornerSizeBottomLeft =
                    readCornerSize(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_BOTTOM_LEFT, cornerSize);
            // The whole builder is made before the finally runs, so nothing is read from the array
            // after recycle. Each setter builds the treatment from the family and then sets the
            // read size, which replaces any size taken from the treatment.
            return new ShapeModelBuilder()
                    .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
                    .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
                    .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
                    .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
        } finally {
            a.recycle();
        }
    }

    /**
     * Constructs a ShapeModelBuilder from the given attributes.
     */
    public static ShapeModelBuilder builderFromAttributes(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        return builderFromAttributesDefault(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    public static ShapeModelBuilder builderFromAttributesDefault(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int defaultCornerSize) {
        return builderFromAttributesWithCorner(
                context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    public static ShapeModelBuilder builderFromAttributesWithCorner(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            CornerSize defaultCornerSize) {
        // Only the two style references are read here. This array is recycled before delegating
        // because the style read obtains its own.
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(
                        attrs, ResourceIds.SHAPE, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = obtainStyledAttributes.getResourceId(
                ResourceIds.SHAPE_APPEARANCE_STYLE, 0);
        int overlayResId = obtainStyledAttributes.getResourceId(
                ResourceIds.SHAPE_APPEARANCE_OVERLAY_STYLE, 0);
        obtainStyledAttributes.recycle();
        // The appearance id goes in as the base and the overlay id as the style argument. An
        // overlay of 0 means the appearance style is read alone.
        return builderFromStyleWithCorner(context, shapeAppearanceResId, overlayResId, defaultCornerSize);
    }

    private static CornerSize readCornerSize(
            TypedArray a, int index, CornerSize defaultValue) {
        // An unset attribute gives a null peek and so the default. A type that is neither
        // dimension nor fraction also gives the default.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        } else if (value.type == TypedValue.TYPE_DIMENSION) {
            // A dimension becomes whole pixels for the array's display metrics. Example: 4dp at
            // density 2.0 gives 8.
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(
                            value.data, a.getResources().getDisplayMetrics()));
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // A fraction is read against base 1, so 50% gives a relative size of 0.5.
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        } else {
            return defaultValue;
        }
    }

    /** Returns the {@link EdgeTreatment} used for the bottom edge. */
    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    /** Returns the {@link CornerTreatment} used for the bottom left corner. */
    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    /** Returns the {@link CornerSize} used for the bottom left corner. */
    public CornerSize getBottomLeftSize() {
        return bottomLeftSize;
    }

    /** Returns the {@link CornerTreatment} used for the bottom right corner. */
    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    /** Returns the {@link CornerSize} used for the bottom right corner. */
    public CornerSize getBottomRightSize() {
        return bottomRightSize;
    }

    /** Returns the {@link EdgeTreatment} used for the left edge. */
    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    /** Returns the {@link EdgeTreatment} used for the right edge. */
    public EdgeTreatment getRightEdge() {
        return rightEdge;
    }

    /** Returns the {@link EdgeTreatment} used for the top edge. */
    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    /** Returns the {@link CornerTreatment} used for the top left corner. */
    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    /** Returns the {@link CornerSize} used for the top left corner. */
    public CornerSize getTopLeftSize() {
        return topLeftSize;
    }

    /** Returns the {@link CornerTreatment} used for the top right corner. */
    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    /** Returns the {@link CornerSize} used for the top right corner. */
    public CornerSize getTopRightSize() {
        return topRightSize;
    }

    public boolean isRoundedRect(RectF bounds) {
        // True only if all four corners are RoundedCornerTreatment (subclasses pass) and all sizes
        // give the same value for these bounds. Every edge must also be exactly EdgeTreatment; an
        // edge subclass fails. Sizes are compared with float ==, so 8.0 and 8.0001 count as
        // different. Relative sizes depend on bounds, so the answer can change with them.
        boolean cornersAreRounded =
                topLeftCorner instanceof RoundedCornerTreatment
                        && topRightCorner instanceof RoundedCornerTreatment
                        && bottomRightCorner instanceof RoundedCornerTreatment
                        && bottomLeftCorner instanceof RoundedCornerTreatment;
        float topLeftSizeValue = topLeftSize.getCornerSize(bounds);
        boolean cornersHaveSameSize =
                topRightSize.getCornerSize(bounds) == topLeftSizeValue
                        && bottomLeftSize.getCornerSize(bounds) == topLeftSizeValue
                        && bottomRightSize.getCornerSize(bounds) == topLeftSizeValue;
        boolean edgesAreSimpleEdgeTreatments =
                leftEdge.getClass().equals(EdgeTreatment.class)
                        && rightEdge.getClass().equals(EdgeTreatment.class)
                        && topEdge.getClass().equals(EdgeTreatment.class)
                        && bottomEdge.getClass().equals(EdgeTreatment.class);

        return cornersHaveSameSize && cornersAreRounded && edgesAreSimpleEdgeTreatments;
    }

    public ShapeModelBuilder toBuilder() {
        // The builder starts from this model's references. Building it unchanged gives a model
        // that shares the same objects.
        return new ShapeModelBuilder(this);
    }

    /** Returns a copy of this shape model with all corners set to the provided size. */
    public ShapeModel withCornerSize(float cornerSize) {
        // Treatments and edges are kept; only the four sizes are replaced.
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /** Returns a copy of this shape model with all corners set to the provided {@link CornerSize}. */
    public ShapeModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /** Returns a copy of this shape model with all corners transformed by the given transformer. */
    public ShapeModel transformCornerSizes(Transformer transformer) {
        // The transformer is called once per corner, in the order top left, top right, bottom
        // left, bottom right, with that corner's current size.
        return toBuilder()
                .setTopLeftSize(transformer.transform(getTopLeftSize()))
                .setTopRightSize(transformer.transform(getTopRightSize()))
                .setBottomLeftSize(transformer.transform(getBottomLeftSize()))
                .setBottomRightSize(transformer.transform(getBottomRightSize()))
                .build();
    }

    /**
     * Takes a {@link CornerSize} and returns a new one.
     */
    public interface Transformer {
        CornerSize transform(CornerSize cornerSize);
    }

    /** A builder class for constructing new ShapeModel instances. */
    public static final class ShapeModelBuilder {
        private CornerTreatment topLeftCorner;
        private CornerTreatment topRightCorner;
        private CornerTreatment bottomRightCorner;
        private CornerTreatment bottomLeftCorner;
        private CornerSize topLeftSize;
        private CornerSize topRightSize;
        private CornerSize bottomRightSize;
        private CornerSize bottomLeftSize;
        private EdgeTreatment topEdge;
        private EdgeTreatment rightEdge;
        private EdgeTreatment bottomEdge;
        private EdgeTreatment leftEdge;

        public ShapeModelBuilder() {
            // Defaults mirror the ShapeModel() constructor.
            topLeftCorner = ShapeFactory.createCornerTreatment();
            topRightCorner = ShapeFactory.createCornerTreatment();
            bottomRightCorner = ShapeFactory.createCornerTreatment();
            bottomLeftCorner = ShapeFactory.createCornerTreatment();
            topLeftSize = new AbsoluteCornerSize(0);
            topRightSize = new AbsoluteCornerSize(0);
            bottomRightSize = new AbsoluteCornerSize(0);
            bottomLeftSize = new AbsoluteCornerSize(0);
            topEdge = ShapeFactory.createEdgeTreatment();
            rightEdge = ShapeFactory.createEdgeTreatment();
            bottomEdge = ShapeFactory.createEdgeTreatment();
            leftEdge = ShapeFactory.createEdgeTreatment();
        }

        public ShapeModelBuilder(ShapeModel shapeModel) {
            // Takes the model's references as they are; nothing is cloned.
            this.topLeftCorner = shapeModel.topLeftCorner;
            this.topRightCorner = shapeModel.topRightCorner;
            this.bottomRightCorner = shapeModel.bottomRightCorner;
            this.bottomLeftCorner = shapeModel.bottomLeftCorner;
            this.topLeftSize = shapeModel.topLeftSize;
            this.topRightSize = shapeModel.topRightSize;
            this.bottomRightSize = shapeModel.bottomRightSize;
            this.bottomLeftSize = shapeModel.bottomLeftSize;
            this.topEdge = shapeModel.topEdge;
            this.rightEdge = shapeModel.rightEdge;
            this.bottomEdge = shapeModel.bottomEdge;
            this.leftEdge = shapeModel.leftEdge;
        }

        /** Returns the radius or cut size of a rounded or cut corner, or -1 for any other treatment. */
        private static float getCornerTreatmentValue(CornerTreatment cornerTreatment) {
            // -1 acts as the "no size" marker. Callers skip the size update for it, so a rounded
            // corner whose radius is exactly -1 also keeps its old size.
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) cornerTreatment).radius;
            } else {
                return (cornerTreatment instanceof CutCornerTreatment)
                        ? ((CutCornerTreatment) cornerTreatment).size : -1.0f;
            }
        }

        /** Sets the size of the top left corner to the given absolute size. */
        public ShapeModelBuilder setTopLeftSize(float topLeftSize) {
            this.topLeftSize = new AbsoluteCornerSize(topLeftSize);
            return this;
        }

        /** Sets the size of the top left corner to the given size. */
        public ShapeModelBuilder setTopLeftSize(CornerSize topLeftSize) {
            this.topLeftSize = topLeftSize;
            return this;
        }

        /**
         * Sets how the top right corner will look using the given cornerFamily, and sets the size of the
         * top right corner to the given size.
         */
        public ShapeModelBuilder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
            // The treatment is set first and the explicit size second, so cornerSize wins over any
            // size taken from the treatment.
            return setTopRightCorner(ShapeFactory.createCornerTreatment(cornerFamily)).setTopRightSize(cornerSize);
        }

        /**
         * Sets how the top right corner will look. For a rounded or cut corner treatment the size of the
         * corner is also set from its radius or cut size.
         */
        public ShapeModelBuilder setTopRightCorner(CornerTreatment topRightCorner) {

            // A rounded or cut treatment set after a size replaces that size. Set sizes afterwards
            // if they must be kept.
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.topRightCorner = topRightCorner;
            float topRightCornerValue = ShapeModelBuilder.getCornerTreatmentValue(topRightCorner);
            if (topRightCornerValue != -1.0f) {
                shapeModelBuilder.setTopRightSize(topRightCornerValue);
            }

            return shapeModelBuilder;
        }

        /** Sets the size of the top right corner to the given absolute size. */
        public ShapeModelBuilder setTopRightSize(float topRightSize) {

            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.topRightSize = new AbsoluteCornerSize(topRightSize);
            return shapeModelBuilder;
        }

        /** Sets the size of the top right corner to the given size. */
        public ShapeModelBuilder setTopRightSize(CornerSize topRightSize) {

            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.topRightSize = topRightSize;
            return shapeModelBuilder;
        }

        /**
         * Each call makes a new model from the current state, so the builder can keep changing and
         * build again.
         */
        public ShapeModel build() {

            ShapeModelBuilder shapeModelBuilder = this;
            return new ShapeModel(shapeModelBuilder);
        }

        /** Sets the size of all corners to the given absolute size. */
        public ShapeModelBuilder setAllCornerSizes(float cornerSize) {

            ShapeModelBuilder shapeModelBuilder = this;
            // Each corner gets its own AbsoluteCornerSize of the same value.
            return shapeModelBuilder.setTopLeftSize(cornerSize).setTopRightSize(cornerSize).setBottomRightSize(cornerSize).setBottomLeftSize(cornerSize);
        }

        /** Sets the size of all corners to the given size. */
        public ShapeModelBuilder setAllCornerSizes(CornerSize cornerSize) {
            // All four corners share this one CornerSize instance.
            return setTopLeftSize(cornerSize)
                    .setTopRightSize(cornerSize)
                    .setBottomRightSize(cornerSize)
                    .setBottomLeftSize(cornerSize);
        }

        /**
         * Sets how the bottom left corner will look using the given cornerFamily, and sets the size of
         * the bottom left corner to the given size.
         */
        public ShapeModelBuilder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
            return setBottomLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily)).setBottomLeftSize(cornerSize);
        }

        /**
         * Sets how the bottom left corner will look. For a rounded or cut corner treatment the size of
         * the corner is also set from its radius or cut size.
         */
        public ShapeModelBuilder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.bottomLeftCorner = bottomLeftCorner;
            float cornerTreatmentValue = getCornerTreatmentValue(bottomLeftCorner);
            if (cornerTreatmentValue != -1.0f) {
                shapeModelBuilder.setBottomLeftSize(cornerTreatmentValue);
            }
            return shapeModelBuilder;
        }

        /** Sets the size of the bottom left corner to the given absolute size. */
        public ShapeModelBuilder setBottomLeftSize(float bottomLeftSize) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.bottomLeftSize = new AbsoluteCornerSize(bottomLeftSize);
            return shapeModelBuilder;
        }

        /** Sets the size of the bottom left corner to the given size. */
        public ShapeModelBuilder setBottomLeftSize(CornerSize bottomLeftSize) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.bottomLeftSize = bottomLeftSize;
            return shapeModelBuilder;
        }

        /**
         * Sets how the bottom right corner will look using the given cornerFamily, and sets the size of
         * the bottom right corner to the given size.
         */
        public ShapeModelBuilder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
            return setBottomRightCorner(ShapeFactory.createCornerTreatment(cornerFamily)).setBottomRightSize(cornerSize);
        }

        /**
         * Sets how the bottom right corner will look. For a rounded or cut corner treatment the size of
         * the corner is also set from its radius or cut size.
         */
        public ShapeModelBuilder setBottomRightCorner(CornerTreatment bottomRightCorner) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.bottomRightCorner = bottomRightCorner;
            float cornerTreatmentValue = getCornerTreatmentValue(bottomRightCorner);
            if (cornerTreatmentValue != -1.0f) {
                setBottomRightSize(cornerTreatmentValue);
            }
            return shapeModelBuilder;
        }

        /** Sets the size of the bottom right corner to the given absolute size. */
        public ShapeModelBuilder setBottomRightSize(float bottomRightSize) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.bottomRightSize = new AbsoluteCornerSize(bottomRightSize);
            return shapeModelBuilder;
        }

        /** Sets the size of the bottom right corner to the given size. */
        public ShapeModelBuilder setBottomRightSize(CornerSize bottomRightSize) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.bottomRightSize = bottomRightSize;
            return shapeModelBuilder;
        }

        /**
         * Sets how the top left corner will look using the given cornerFamily, and sets the size of the
         * top left corner to the given size.
         */
        public ShapeModelBuilder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
            // Same order as the other corner setters: the explicit size overrides the treatment's.
            return setTopLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily)).setTopLeftSize(cornerSize);
        }

        /**
         * Sets how the top left corner will look. For a rounded or cut corner treatment the size of the
         * corner is also set from its radius or cut size.
         */
        public ShapeModelBuilder setTopLeftCorner(CornerTreatment topLeftCorner) {
            ShapeModelBuilder shapeModelBuilder = this;
            shapeModelBuilder.topLeftCorner = topLeftCorner;
            float cornerTreatmentValue = getCornerTreatmentValue(topLeftCorner);
            if (cornerTreatmentValue != -1.0f) {
                shapeModelBuilder.setTopLeftSize(cornerTreatmentValue);
            }
            return shapeModelBuilder;
        }
    }
}
