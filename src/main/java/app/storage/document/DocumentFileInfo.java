/*
 * Abstract handle for a file or directory, with one backend over java.io.File and one over a
 * Storage Access Framework tree. The static factories create root handles with no parent. Every
 * handle they or their children hand out is created through the abstract operations. findFile
 * works on top of listFiles alone, so it behaves the same for both backends.
 */
package app.storage.document;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class DocumentFileInfo {
  /**
   * The handle this one was derived from. It is null for roots made by the factories.
   */
  private final DocumentFileInfo parent;

  DocumentFileInfo(DocumentFileInfo parent) {
    this.parent = parent;
  }

  public static DocumentFileInfo fromFile(File file) {
    return new FileDocumentFile(null, file);
  }

  public static DocumentFileInfo fromTreeUri(Context context, Uri treeUri) {
    // The tree URI is turned into the document URI of the tree's root before it is wrapped.
    return new TreeDocumentFile(null, context,
        DocumentsCompat.getTreeDocumentUri(treeUri));
  }

  public abstract boolean canWrite();

  public abstract DocumentFileInfo createDirectory(String name);

  public abstract DocumentFileInfo createFile(String mimeType, String displayName);

  public abstract boolean delete();

  public abstract boolean exists();

  /**
   * Scans a fresh listFiles result each call and returns the first child whose name equals
   * displayName exactly, or null if none matches. A null displayName throws once any child exists.
   */
  public DocumentFileInfo findFile(String displayName) {
    for (DocumentFileInfo doc : listFiles()) {
      if (displayName.equals(doc.getName())) {
        return doc;
      }
    }
    return null;
  }

  public abstract String getName();

  public abstract Uri getUri();

  public abstract boolean isDirectory();

  public abstract boolean isFile();

  public abstract DocumentFileInfo[] listFiles();

  public abstract boolean renameTo(String displayName);
}
