/*
 * A model for the placeholder row that carries a fixed count and a list item type, so it can sit
 * in a multi-type list. equals and hashCode both use the count and the item type, so two holders
 * with the same count but different types differ.
 */
package recent.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaceInfoHolder implements MultiItemEntity {
    private final int count;
    private int itemType;

    /**
     * Mask 3 defaults both fields, giving count -1 and item type 101.
     */
    public PlaceInfoHolder() {
        this(0, 0, 3, null);
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int hashCode() {
        return (Integer.hashCode(this.count) * 31) + Integer.hashCode(getItemType());
    }

    @Override
    public String toString() {
        return "PlaceInfoHolder(count=" + this.count + ", itemType=" + getItemType() + ")";
    }

    public PlaceInfoHolder(int count, int itemType) {
        this.count = count;
        this.itemType = itemType;
    }

    // Bit 1 of the mask defaults the count to -1, bit 2 the item type to 101.
    public PlaceInfoHolder(int count, int itemType, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: PlaceInfoAdapter passes (5, 0, 2) and gets count 5 with item type 101.
        this((mask & 1) != 0 ? -1 : count, (mask & 2) != 0 ? 101 : itemType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceInfoHolder)) {
            return false;
        }
        PlaceInfoHolder placeInfoHolder = (PlaceInfoHolder) obj;
        if (this.count != placeInfoHolder.count) {
            return false;
        }
        return getItemType() == placeInfoHolder.getItemType();
    }
}
