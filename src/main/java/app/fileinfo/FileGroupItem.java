package app.fileinfo;

import filemanager.category.CategoryFileFragment;

/**
 * Subclass of CategoryFileFragment; it adds no state or behavior.
 */
public final class FileGroupItem extends CategoryFileFragment {
}
