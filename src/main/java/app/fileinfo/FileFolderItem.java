package app.fileinfo;

import app.category.CategoryItem;

/**
 * Marker subclass of CategoryItem; it adds no state or behavior.
 */
public final class FileFolderItem extends CategoryItem {
}
