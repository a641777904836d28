/*
 * Builds the XShare folder path under primary external storage anew on each read of directoryPath.
 */
package app.launch

import android.os.Environment
import java.io.File

/**
 * The folder that files received from other devices (the maker's XShare transfer) land in; a
 * click on a file under it is reported as a received-file click.
 */
object TransferDirectory {
    val directoryPath: String
        get() = File(Environment.getExternalStorageDirectory(), "XShare").absolutePath
}
