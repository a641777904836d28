/*
 * Wraps a storage access framework tree URI as a DocumentFileInfo and answers each query
 * (existence, read and write access, name, directory or file type) by passing the stored context
 * and URI to DocumentsContractHelper. Children found, created or listed through DocumentFileHelper
 * come back as ChildDocumentFile objects with this object as their parent. Renaming swaps the
 * stored URI, so every later call addresses the renamed document.
 */
package app.storage.document

import android.content.Context
import android.net.Uri
import app.storage.document.DocumentsContractHelper.canRead
import app.storage.document.DocumentsContractHelper.canWrite
import app.storage.document.DocumentsContractHelper.exists
import app.storage.document.DocumentsContractHelper.getName
import app.storage.document.DocumentsContractHelper.isDirectory
import app.storage.document.DocumentsContractHelper.isFile

internal class TreeDocumentFile(
    private val parent: DocumentFileInfo?,
    private val context: Context,
    private var mUri: Uri,
) : DocumentFileInfo(parent) {

    companion object {
        /**
         * Builds the root of a tree, which is why the parent is null.
         */
        fun fromTreeUri(context: Context, treeUri: Uri): DocumentFileInfo {
            return TreeDocumentFile(null, context, treeUri)
        }
    }

    override fun exists(): Boolean {
        return exists(context, mUri)
    }

   override fun findFile(name: String?): DocumentFileInfo? {
       return DocumentFileHelper.findFile(context, mUri, name)?.let { uri ->
           ChildDocumentFile(this, context, uri)
       }
   }

   override fun createFile(mimeType: String?, name: String?): DocumentFileInfo? {
       return DocumentFileHelper.createFile(context, mUri, mimeType, name)?.let { uri ->
           ChildDocumentFile(this, context, uri)
       }
   }

   override fun canRead(): Boolean {
       return canRead(context, mUri)
   }

   override fun canWrite(): Boolean {
       return canWrite(context, mUri)
   }

   override fun getName2(): String {
       return getName(context, mUri)
   }

   override fun getUri(): Uri {
       return mUri
   }

   override fun isDirectory(): Boolean {
       return isDirectory(context, mUri)
   }

   override fun isFile(): Boolean {
       return isFile(context, mUri)
    }

   override fun listFiles(): Array<DocumentFileInfo> {
       // An empty listing gives an empty array, and each child URI gets its own wrapper.
       return DocumentFileHelper.listFiles(context, mUri).map {
           ChildDocumentFile(this, context, it)
       }.toTypedArray()
   }

    override fun renameTo(name: String?): Boolean {
        // On a null result mUri is left unchanged and false is returned; otherwise the returned
        // URI replaces the old one.
        val uri = DocumentFileHelper.renameTo(context, mUri, name) ?: return false
        mUri = uri
        return true
    }
}
