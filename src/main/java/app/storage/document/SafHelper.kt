/*
 * Bridges plain java.io file operations and the Storage Access Framework so the app can read,
 * write, create, rename and delete files on SD card and OTG volumes. File-level methods first try
 * the direct File route and fall back to a DocumentFile reached through a persisted tree URI,
 * which findGrantedUri picks by matching a volume id against the file path. Grant state lives in
 * the sdCardPaths and otgPaths maps, in the cached grantedUris list and, on Android 11 and later,
 * in the "document_permission" MmkvStore. The two check-and-request methods share one dialog
 * field; on older versions they hand each path to requestAccess, which launches the system picker
 * and records the granted tree.
 */
package app.storage.document

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment

import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication

import appcontext.AppContext
import app.dialog.FileDetailDialog
import app.dialog.FileDetailDialogBuilder
import app.category.FileCategories
import app.launch.DialogHelper
import app.launch.MmkvStore
import app.log.AppLogger
import toast.ToastUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference

/**
 * All grant state sits in fields of this singleton, so every caller shares the same maps, cached
 * URIs and dialog reference.
 */
object SafHelper {
    /** The helper itself, for callers that reach it as SafHelper.instance. */
    @JvmStatic
    val instance: SafHelper
        get() = this

    /**
     * Maps an SD card path to whether access is granted; requestAccess adds "/storage/<root>"
     * keys, and the permission dialogs set entries to true on Android 11+.
     */
    val sdCardPaths: HashMap<String, Boolean> = HashMap()
    /**
     * Same shape as sdCardPaths but for OTG paths; only the OTG permission dialog writes to it
     * here.
     */
    val otgPaths: HashMap<String, Boolean> = HashMap()
    /**
     * Cache of tree URIs with persisted grants; loadPersistedUris replaces its contents, and
     * requestAccess appends new grants.
     */
    private val grantedUris: MutableList<Uri> = ArrayList(3)

    /**
     * Shared by the SD and OTG flows, so showing one replaces the other's reference; held
     * statically, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private var permissionDialog: FileDetailDialog? = null

    //查找可读写存储目录
    private fun findStorageRoot(file: File): String? {
        try {
            // The volume list comes from the app view model's LiveData; while it is still null, no
            // root is found and null is returned.
            val volumes = AppApplication.getAppVM().fileListData.value
            // 使用规范路径查找匹配的挂载点
            volumes?.let {
                for (volume in volumes) {
                    // Plain string prefix test against the canonical path (symlinks resolved
                    // first); the first matching volume in list order wins.
                    if (file.canonicalPath.startsWith(volume.path)) {
                        return volume.path
                    }
                }
            }
        } catch (e: IOException) {
        }
        return null
    }

    private fun isRemovablePath(path: String): Boolean {
        val file = File(path)
        // For example, "/storage/ABCD-1234/Music" counts only if it exists on disk, while anything
        // under "/storage/emulated/0" never counts.
        return !path.equals("/storage/") && !path.startsWith("/storage/emulated/0") && file.exists()
    }

    private fun getVolumeName(path: String): String {
        // "/storage/ABCD-1234/Music/a.mp3" becomes "ABCD-1234".
        return path.replaceFirst("/storage/", "").substringBefore("/")
    }

    /**
     * Returns true as soon as one OTG path lacks a grant: on Android 11+ the stored flag decides,
     * and earlier versions check for a persisted tree URI. With no OTG paths it returns false.
     */
    private fun hasGrantedPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (otgPaths.isNotEmpty()) {
                for (path in otgPaths.keys) {
                    if (!MmkvStore.getInstance("document_permission")
                            .getBoolean(path)
                    ) {
                        return true
                    }
                }
            }
            false
        } else {
            if (otgPaths.isNotEmpty()) {
                for (path in otgPaths.keys) {
                    if (!isGranted(context, path)) {
                        return true
                    }
                }
            }
            false
        }
    }

    fun hasStorageRoot(file: File): Boolean {
        return findStorageRoot(file) != null
    }

    fun openOutputStream2(context: Context, destFile: File): OutputStream? {
        try {
            // Goes direct when the file is writable or lies outside every known volume; otherwise
            // it asks findDocumentFile with isDir false, which creates missing folders and the
            // file itself.
            if (isWritable(destFile) || !hasStorageRoot(destFile)) {
                return FileOutputStream(destFile)
            } else {
                val documentFile = findDocumentFile(destFile, false, context)
                if (!(documentFile == null || !documentFile.exists())) {
                    return context.contentResolver.openOutputStream(documentFile.uri)
                }
            }
        } catch (e: FileNotFoundException) {
            // A failed open is only logged, and the caller gets null.
            e.printStackTrace()
        }
        return null
    }

    /** A fragment can host a dialog while it is added and neither removing nor detached. */
    private fun isFragmentAvailable(fragment: Fragment): Boolean =
        fragment.isAdded && !fragment.isRemoving && !fragment.isDetached

    fun checkAndRequestOtgPermission(fragment: Fragment, callback: ((Boolean) -> Unit)?) {
        val context = fragment.context ?: return
        // The dialog appears only when some OTG path still lacks a grant; otherwise nothing
        // happens and the callback is not called.
        if (hasGrantedPermission(context)) {
            // Any dialog still held, from either flow, is dismissed first, so two never stack.
            permissionDialog?.dismiss()
            if (isFragmentAvailable(fragment)) {
                // On a positive tap every OTG path is handled. Android 11+ marks it granted in
                // memory and in the store and calls the callback once per path. Earlier versions
                // launch the system picker per path.
                permissionDialog = DialogHelper.showPermissionDialog(
                    context, R.string.otg_permission_message
                ) { _, _ ->
                    for (entry in otgPaths.entries) {
                        val path = entry.key
                        val granted = entry.value
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            otgPaths[path] = true
                            MmkvStore.getInstance("document_permission")
                                .putBoolean(path, true)
                            if (callback != null) {
                                callback(true)
                            }
                        } else {
                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached when the button is tapped.
                            val activity = fragment.requireActivity()
                            requestAccess(WeakReference<ComponentActivity>(activity), path, callback)
                        }
                    }
                    permissionDialog = null
                }
            } else {
                permissionDialog = null
                Log.e(
                    "SAFHelper",
                    "checkAndRequestOTGPermission: isFragmentAvailable is false, permission dialog don't prompt"
                )
            }
        }
    }

    fun checkAndRequestSdPermission(fragment: Fragment, callback: ((Boolean) -> Unit)?) {
        // Returns while the shared dialog is on screen, so repeated calls do not stack a second
        // one.
        if (permissionDialog != null && permissionDialog!!.dialog?.isShowing == true) {
            return
        }
        val context = fragment.context ?: return
        // True when at least one SD path lacks a grant; only then is the dialog built.
        if (hasAnySdCardPermission(context)) {
            // Non-cancelable, so the user must pick one of the two buttons.
            permissionDialog =
                FileDetailDialogBuilder().setMessage(R.string.sd_card_permission_message)
                    .setPositiveTitle(R.string.external_permission_granted)
                    .setNegativeTitle(R.string.external_permission_denied)
                    .setCancelable(false)
                    .build()

            // Mirrors the OTG handler: grants are recorded directly on Android 11+ with one
            // callback per path, and earlier versions go through the system picker per path.
            permissionDialog?.setPositiveListener { _, _ ->
                for (entry in sdCardPaths.entries) {
                    val path = entry.key
                    val granted = entry.value
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        sdCardPaths[path] = true
                        MmkvStore.getInstance("document_permission")
                            .putBoolean(path, true)
                        callback?.invoke(true)
                    } else {
                        val activity = fragment.requireActivity()
                        requestAccess(WeakReference(activity), path, callback)
                    }
                }
                // The allowing-state-loss variant still dismisses after the host has saved its
                // state.
                permissionDialog?.dismissAllowingStateLoss()
            }
            permissionDialog?.setNegativeListener { _, _ ->
                permissionDialog?.dismissAllowingStateLoss()
                // Declining SD access moves on to the OTG check with the same callback.
                checkAndRequestOtgPermission(fragment, callback)
            }

            if (isFragmentAvailable(fragment)) {
                if (permissionDialog != null) {
                    // The cast needs the fragment's context to be an AppCompatActivity, or it
                    // throws ClassCastException.
                    permissionDialog?.show(
                        (context as AppCompatActivity).supportFragmentManager,
                        "alert_above300Files_fragment_tag"
                    )
                }
            } else {
                permissionDialog = null
                Log.e(
                    "SAFHelper",
                    "checkAndRequestSdCardPermission: isFragmentAvailable is false, permission dialog don't prompt"
                )
            }
        } else {
            // Reached when no SD path is missing a grant, including when the map is empty.
            callback?.invoke(false)
        }
    }

    private fun requestAccess(
        activityWeakReference: WeakReference<ComponentActivity>,
        path: String,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Returns quietly if the activity has been collected.
        val activity = activityWeakReference.get() ?: return

        // The launcher is registered with the activity's result registry at the time of the
        // request, which does not depend on the activity's lifecycle state.
        val pathLauncher = activity.activityResultRegistry.register(
            "document_tree_access_$path", ActivityResultContracts.StartActivityForResult()
        ) { result ->
            run {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    // A result without a tree URI ends the handler without a callback.
                    val treeUri = data?.data ?: return@register

                    val documentFile = DocumentFile.fromTreeUri(activity, treeUri)
                    if (documentFile != null && documentFile.canWrite()) {
                        // A persistable grant survives restarts, and loadPersistedUris later reads
                        // it back through persistedUriPermissions.
                        activity.contentResolver.takePersistableUriPermission(
                            treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        val rootName = getTreeRootName(treeUri)
                        rootName?.let {
                            // A tree whose document id is "ABCD-1234:" is recorded as
                            // "/storage/ABCD-1234" in sdCardPaths, whichever flow asked for it.
                            val s = "/storage/${rootName}"
                            sdCardPaths[s] = true
                            MmkvStore.getInstance("document_permission")
                                .putBoolean(s, true)
                            callback?.invoke(true)
                        }

                        // The URI is cached even when no root name was found.
                        grantedUris.add(treeUri)
                    }
                } else {
                    // Also shown when the user cancels the picker; the callback is not called in
                    // that case.
                    ToastUtils.showToastText("Failed to grant sd card permission.")
                }
            }
        }

        val intent: Intent?
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val uri =
                Uri.parse("content://com.android.externalstorage.documents/root/${path.replace("/storage/", "")}")
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        } else {
            val storageManager =
                activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val volume = storageManager.getStorageVolume(File(path))
            // Older versions ask for the whole volume; when the path maps to no volume the intent
            // is null and nothing launches.
            intent = volume?.createAccessIntent(null)
        }

        intent?.let {
            pathLauncher.launch(it)
        }
    }

    fun requestStorageAccess(activityRef: WeakReference<ComponentActivity>, path: String) {
        requestAccess(activityRef, path)
    }

    fun getTreeRootName(treeUri: Uri): String? {
        // The tree document id is split at ":"; "ABCD-1234:Music" yields "ABCD-1234".
        val split = DocumentsContract.getTreeDocumentId(treeUri).split(":")
        return if (split.isNotEmpty()) {
            split[0]
        } else {
            null
        }
    }

    /**
     * Returns true when at least one SD path still lacks a grant: stored flags decide on Android
     * 11+, persisted tree URIs before that. An empty map gives false.
     */
    fun hasAnySdCardPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (sdCardPaths.isNotEmpty()) {
                for (path in sdCardPaths.keys) {
                    if (!MmkvStore.getInstance("document_permission")
                            .getBoolean(path)
                    ) {
                        return true
                    }
                }
            }
            false
        } else {
            if (sdCardPaths.isNotEmpty()) {
                for (path in sdCardPaths.keys) {
                    if (!isGranted(context, path)) {
                        return true
                    }
                }
            }
            false
        }
    }

    fun needsSdPermission(context: Context, path: String): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11+ only the in-memory map is consulted; a path absent from it counts as
            // needing permission.
            !(sdCardPaths.getOrDefault(path, false))
        } else {
            !isGranted(context, path)
        }
    }

    fun needsOtgPermission(context: Context, path: String): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            !(otgPaths.getOrDefault(path, false))
        } else {
            !isGranted(context, path)
        }
    }

    fun isGranted(context: Context, path: String): Boolean {
        // Any persisted tree URI whose volume id appears in the path counts as a grant for that
        // path.
        val uri = findGrantedUri(path)
        return uri != null
    }

    fun deleteFile(context: Context, file: File): Boolean {
        // The direct delete is tried first; the document route is used only when it fails and the
        // file lies on a known volume.
        var result = file.delete()
        if (!result) {
            if (hasStorageRoot(file)) {
                val documentFile = findDocumentFile(file, false, context)
                if (documentFile != null) {
                    result = documentFile.delete()
                }
            }
        }
        return result
    }

    fun deleteDocumentOnly(context: Context?, file: File): Boolean {
        if (context == null) {
            return false
        }
        val documentFile = getDocumentFile(
            context, file
        ) ?: return false
        // Nothing is deleted unless the provider reports the document writable.
        if (documentFile.canWrite()) {
            return documentFile.delete()
        }
        return false
    }

    fun createDocument(context: Context, file: File, isDir: Boolean): Boolean {
        // The document is created inside an existing parent; a missing parent is not created here.
        val parentFile = file.parentFile ?: return false
        if (!parentFile.exists()) {
            return false
        }

        var result = false
        val documentFile =
            getDocumentFile(context, parentFile) ?: return false

        val fileName = file.name
        if (isDir) {
            try {
                // Success means the provider returned a new document, whatever name it chose.
                result = documentFile.createDirectory(fileName) != null
            } catch (e: UnsupportedOperationException) {
                e.printStackTrace()
                AppLogger.logWarn("Fail to create directory with documentFile, error = $e")
                return false
            }
        } else {
            try {
                val mime: String = FileCategories.getMimeType(fileName)
                // A new document takes its type's extension onto the name it is given, so the name
                // goes without it: "a.jpg" stays "a.jpg", not an empty "a.jpg.jpg" beside the copy.
                val extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                // MimeTypeMap gives the extension without a dot, so ".jpg" is stripped from
                // "a.jpg" when the type is image/jpeg.
                result = documentFile.createFile(mime, if (extension == null) fileName else fileName.removeSuffix(".$extension")) != null
            } catch (e: UnsupportedOperationException) {
                e.printStackTrace()
                AppLogger.logWarn("Fail to create file with documentFile, error = $e")
                return false
            }
        }

        return result
    }

    /**
     * An existing file is writable when canWrite says so; an existing but read-only file gives
     * false.
     */
    fun isWritable(file: File): Boolean {
        val isExisting = file.exists()
        // First check regular writability
        if (isExisting && file.canWrite()) return true

        // Ah, maybe it's mounted write-only, check if we can create
        // a new file instead
        var result = false
        // For a missing file, a probe entry is created and removed again, so true means both steps
        // worked and nothing is left behind.
        if (!file.exists()) {
            try {
                result = if (file.isDirectory) {
                    file.mkdirs()
                } else {
                    file.createNewFile()
                }
                if (result) {
                    result = file.delete()
                }
            } catch (e: IOException) {
                result = false
                e.printStackTrace()
            }
        }

        return result
    }

    @Synchronized
    fun loadPersistedUris(context: Context) {
        val list = context.contentResolver.persistedUriPermissions
        // The cache is cleared and refilled from every persisted grant, so grants revoked
        // elsewhere drop out.
        grantedUris.clear()
        for (uri in list) {
            grantedUris.add(uri.uri)
        }
    }

    @JvmStatic
    fun findGrantedUri(filePath: String): Uri? {
        val context = AppContext.context
        // Reloads on every lookup, then iterates over a copy taken under the lock so concurrent
        // reloads cannot change the list mid-loop.
        loadPersistedUris(context)

        for (uri in synchronized(this) { ArrayList(grantedUris) }) {
            val pathSegments = uri.pathSegments
            if (pathSegments != null && pathSegments.size >= 2) {
                // For a tree URI like ".../tree/1234-5678:", the segments are "tree" and
                // "1234-5678:". The colon is removed, and "/storage/1234-5678/DCIM" matches
                // because "1234-5678/DCIM" contains "1234-5678".
                val volume = pathSegments[1]
                val n = volume.replace(":", "")
                val path = filePath.replace("/storage/", "")

                if (path.contains(n)) {
                    return uri
                }
            }
        }

        return null
    }

    fun getDocumentFile(context: Context, file: File): DocumentFile? {
        val filePath = file.absolutePath
        // Tree URIs are built only below Android 11 and only for removable paths; all other cases
        // wrap the raw File.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (isRemovablePath(filePath)) {
                if (grantedUris.isEmpty()) {
                    loadPersistedUris(context)
                }
                val volume = getVolumeName(filePath)
                val extPath = filePath.replaceFirst("/storage/", "")
                val uri = findGrantedUri(filePath) ?: return null
                // "/storage/ABCD-1234/Music/a.mp3" becomes document id "ABCD-1234:Music/a.mp3";
                // the bare root "/storage/ABCD-1234" becomes "ABCD-1234:".
                val fileUri: Uri = if (extPath.contains("/")) {
                    val permissionUri = DocumentsContract.buildDocumentUriUsingTree(
                        uri,
                        extPath.replaceFirst("${volume}/", "${volume}:")
                    )
                    permissionUri
                } else {
                    val uri1 = DocumentsContract.buildDocumentUriUsingTree(
                        uri,
                        "$volume:"
                    )
                    uri1
                }
                // 如果文件在sd卡中，使用 DocumentFile.fromTreeUri(context, uri)
                val documentFile = DocumentFile.fromTreeUri(context, fileUri)
                return documentFile
            }
        }

        // 对于其他文件存放在内部存储中时，使用 DocumentFile.fromFile(file)
        return DocumentFile.fromFile(file)
    }

    fun findDocumentFile(
        file: File, isDir: Boolean, context: Context
    ): DocumentFile? {
        // Works only under a volume from the view model list; anything else returns null.
        val rootPath = findStorageRoot(file) ?: return null

        var path: String? = null
        var isRoot = false

        try {
            val fileCanonPath = file.canonicalPath
            // 如果 file 是可读写路径的根路径，则直接返回对应的 DocumentFile
            if (rootPath == fileCanonPath) {
                isRoot = true
            } else {
                // Root "/storage/ABCD-1234" and file "/storage/ABCD-1234/DCIM/a.jpg" give path
                // "DCIM/a.jpg"; the +1 skips the separator.
                path = fileCanonPath.substring(rootPath.length + 1)
            }
        } catch (e: IOException) {
            return null
        } catch (e: Exception) {
            // Any other failure while resolving the path treats the file as the root itself.
            isRoot = true
        }

        // 找到对应的授权 uri

        val filePath = file.absolutePath
        val uri = findGrantedUri(filePath)
        if (uri == null) {
            return null
        }

        // 否则查找 file 对应的 DocumentFile。
        // SD卡的 uri 是一个树形 uri，需要根据路径获取到对应目录下的 DocumentFile。
        var df: DocumentFile? = DocumentFile.fromTreeUri(context, uri)
        if (isRoot) {
            return df
        }
        // The tree is walked one segment at a time from the granted root. Each missing segment is
        // created: the last one as a file when isDir is false, every other one as a directory. So
        // a lookup can create the whole path.
        val paths = path!!.split("/").toTypedArray()
        for (i in paths.indices) {
            // If a createFile or createDirectory call returned null on the previous pass, df is
            // null here and null is returned.
            if (df == null) return null
            var sub = df!!.findFile(paths[i])
            if (sub == null) {
                sub = if ((i >= paths.size - 1) && !isDir) {
                    df.createFile("image", paths[i])
                } else {
                    df.createDirectory(paths[i])
                }
            }
            df = sub
        }
        return df
    }

    /**
     * 解析或创建文档文件信息
     *
     * 此函数旨在根据给定的路径从父文档文件中解析出或创建相应的文档文件信息它支持创建新的文件或文件夹，
     * 并处理路径中可能存在的多级目录关系
     *
     * @param parent 父文档文件信息，表示解析路径的起点
     * @param relativePath 目标文件或文件夹的路径，使用"/"分隔多级目录
     * @param isDirectory 指示目标路径是否为目录如果为true，函数将创建或解析为目录；如果为false，则处理为文件
     * @return 返回解析或创建的文档文件信息，如果发生错误或无法解析到目标，则返回null
     */
    fun resolveDocumentFile(
        parent: DocumentFile?, relativePath: String, isDirectory: Boolean
    ): DocumentFile? {
        // 将路径按"/"分割，以便处理多级目录
        val paths = relativePath.split("/").toTypedArray()
        // The parent must not be null, because the first iteration dereferences it with !!.
        var parentFile = parent // 初始化父文件信息为起点

        // 遍历路径数组，逐级解析或创建文件/文件夹
        for (i in paths.indices) {
            // 尝试查找当前路径对应的文件/文件夹
            var child = parentFile!!.findFile(paths[i])
            // A missing or unwritable child is not reused; a new entry with the same name is
            // created beside it, and the provider may rename it.
            if (child == null || !child.canWrite()) {
                if (i < paths.size - 1) {
                    parentFile = parentFile.createDirectory(paths[i])
                } else if (isDirectory) { // 如果是目录，则尝试创建目录
                    parentFile = parentFile.createDirectory(paths[i])
                } else {
                    parentFile = parentFile.createFile("", paths[i])
                }
            } else {
                if (i < paths.size - 1) {
                    if (child.isDirectory()) {
                        parentFile = child
                        continue
                    }
                    // An intermediate segment that exists but is a file gets a new directory
                    // created in its place.
                    parentFile = parentFile.createDirectory(paths[i])
                } else if (!isDirectory) {
                    if (child.isDirectory()) {
                        parentFile = parentFile.createFile("", paths[i])
                    } else {
                        parentFile = child
                    }
                } else {
                    if (child.isFile()) {
                        parentFile = parentFile.createDirectory(paths[i])
                    } else {
                        parentFile = child
                    }
                }
            }
        }

        // 返回解析或创建的文档文件信息
        return parentFile
    }

    fun openInputStream2(context: Context, destFile: File): InputStream? {
        try {
            // Same routing as openOutputStream2; the document route also creates a missing file
            // before opening it for reading.
            if (isWritable(destFile) || !hasStorageRoot(destFile)) {
                return FileInputStream(destFile)
            } else {
                val documentFile = findDocumentFile(destFile, false, context)
                if (!(documentFile == null || !documentFile.exists())) {
                    return context.contentResolver.openInputStream(documentFile.uri)
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    fun createDirectory(context: Context, dir: File): Boolean {
        // mkdirs returns false for a directory that already exists, so existing directories on a
        // known volume are confirmed through the document route.
        var rsp = dir.mkdirs()
        if (!rsp && hasStorageRoot(dir)) {
            rsp = false
            // With isDir true, findDocumentFile creates every missing level as a directory.
            val docFile = findDocumentFile(dir, true, context)
            if (docFile != null && docFile.exists()) {
                return true
            }
        }
        return rsp
    }

    fun renameFile(context: Context, file: File, newName: String): Boolean {

        try {
            // Renaming always goes through a DocumentFile, a tree document below Android 11 on
            // removable paths and a wrapped File otherwise.
            val documentFile = getDocumentFile(context, file)
            return if (documentFile == null) {
                false
            } else {
                if (documentFile.canWrite() && documentFile.exists()) {
                    // The result of renameTo is returned, so true means the rename succeeded.
                    return documentFile.renameTo(newName)
                }
                return false
            }
        } catch (e: Exception) {
            AppLogger.logWarn("failed to rename document file, error = $e")
            // An exception whose message is exactly this text is reported as a successful rename;
            // any other exception gives false.
            if (e.message == "UNIQUE constraint failed") {
                return true
            }
        }
        return false
    }
}
