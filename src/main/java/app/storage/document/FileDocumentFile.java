/*
 * DocumentFileInfo backend over java.io.File, where display names map directly to entries in the
 * wrapped directory. Child handles are created with this handle as their parent. renameTo swaps
 * the wrapped File, so the handle keeps pointing at the entry after it moves. Failures surface as
 * null or false rather than exceptions.
 */
package app.storage.document;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class FileDocumentFile extends DocumentFileInfo {
  /**
   * Not final because renameTo replaces it after a successful rename.
   */
  private File file;

  FileDocumentFile(DocumentFileInfo parent, File file) {
    super(parent);
    this.file = file;
  }

  /**
   * Works depth-first so that each subdirectory is emptied before its own delete is tried. Any
   * failure clears success, but the remaining entries are still attempted.
   */
  private static boolean deleteContents(File dir) {
    File[] files = dir.listFiles();
    boolean success = true;
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          success &= deleteContents(file);
        }
        if (!file.delete()) {
          Log.w("DocumentFile", "Failed to delete " + file);
          success = false;
        }
      }
    }
    return success;
  }

  @Override
  public boolean canWrite() {
    return this.file.canWrite();
  }

  @Override
  public DocumentFileInfo createDirectory(String displayName) {
    File target = new File(this.file, displayName);
    // An existing directory counts as success, so repeated calls each return a handle. An existing
    // plain file with that name gives null.
    if (target.isDirectory() || target.mkdir()) {
      return new FileDocumentFile(this, target);
    }
    return null;
  }

  @Override
  public DocumentFileInfo createFile(String mimeType, String displayName) {
    File target = new File(this.file, displayName);
    try {
      // Only an IOException leads to null. The boolean result of createNewFile does not affect the
      // outcome.
      target.createNewFile();
      return new FileDocumentFile(this, target);
    } catch (IOException e) {
      Log.w("DocumentFile", "Failed to createFile: " + e);
      return null;
    }
  }

  @Override
  public boolean delete() {
    deleteContents(this.file);
    // The result comes from deleting the entry itself, which fails if any child could not be
    // removed first.
    return this.file.delete();
  }

  @Override
  public boolean exists() {
    return this.file.exists();
  }

  @Override
  public String getName() {
    return this.file.getName();
  }

  @Override
  public Uri getUri() {
    return Uri.fromFile(this.file);
  }

  @Override
  public boolean isDirectory() {
    return this.file.isDirectory();
  }

  @Override
  public boolean isFile() {
    return this.file.isFile();
  }

  @Override
  public DocumentFileInfo[] listFiles() {
    ArrayList<FileDocumentFile> results = new ArrayList<>();
    File[] files = this.file.listFiles();
    if (files != null) {
      for (File file : files) {
        results.add(new FileDocumentFile(this, file));
      }
    }
    return results.toArray(
        new DocumentFileInfo[results.size()]);
  }

  @Override
  public boolean renameTo(String displayName) {
    // The new name is resolved in the same parent directory. For example, renaming /a/b.txt to
    // c.txt targets /a/c.txt.
    File target = new File(this.file.getParentFile(), displayName);
    if (!this.file.renameTo(target)) {
      return false;
    }
    this.file = target;
    return true;
  }
}
