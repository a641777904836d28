/*
 * Static wrappers over DocumentsContract for API 21 and up, used to create, rename and enumerate
 * documents inside a granted tree. Create and rename return null on FileNotFoundException instead
 * of throwing. listChildren returns an empty array when the query fails. Child URIs are built from
 * the same tree URI, so they stay under the tree's access grant.
 */
package app.storage.document;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;

@TargetApi(21)
class DocumentsCompat {
  public static Uri createDirectory(Context context, Uri parent, String displayName) {
    // A directory is just a document created with the DocumentsContract directory MIME type.
    return createFile(context, parent, "vnd.android.document/directory", displayName);
  }

  public static Uri createFile(Context context, Uri parent, String mimeType,
      String displayName) {
    try {
      return DocumentsContract.createDocument(context.getContentResolver(), parent, mimeType,
          displayName);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static Uri[] listChildren(Context context, Uri treeUri) {
    ContentResolver contentResolver = context.getContentResolver();
    // Children are looked up by the document id in the given URI, so treeUri may be the tree root
    // or any document URI built under it.
    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
        DocumentsContract.getDocumentId(treeUri));
    ArrayList<Uri> children = new ArrayList<>();
    Cursor c = null;
    try {
      c = contentResolver.query(childrenUri,
          new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
      // A null cursor throws here and is caught below, which yields an empty array.
      while (c.moveToNext()) {
        final String documentId = c.getString(0);
        final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
            documentId);
        children.add(documentUri);
      }
    } catch (Exception e) {
      Log.w("DocumentFile", "Failed query: " + e);
    } finally {
      closeQuietly(c);
    }
    return children.toArray(new Uri[children.size()]);
  }

  public static Uri getTreeDocumentUri(Uri treeUri) {
    // Converts a tree URI into its root document's URI, which the other tree-based calls expect.
    return DocumentsContract.buildDocumentUriUsingTree(treeUri,
        DocumentsContract.getTreeDocumentId(treeUri));
  }

  public static Uri renameDocument(Context context, Uri documentUri, String displayName) {
    try {
      return DocumentsContract.renameDocument(context.getContentResolver(), documentUri,
          displayName);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static void closeQuietly(AutoCloseable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignored) {
      }
    }
  }
}
