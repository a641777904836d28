/*
 * Declares a final subclass of CategoryAlbumFragment that adds no members.
 */
package app.fileinfo;

import app.album.CategoryAlbumFragment;

public final class FileCategoryBean extends CategoryAlbumFragment {
}
