/*
 * Compile-time constants only: wildcard patterns for any, image, video and audio files, and exact
 * types for PDF and Android packages.
 */
package file.type

/** The MIME types a share intent falls back to for each kind of file. */
object PLACEHOLDER_APK {
    const val anyType = "*/*"
    const val imageType = "image/*"
    const val videoType = "video/*"
    const val audioType = "audio/*"
    const val pdfType = "application/pdf"
    const val apkType = "application/vnd.android.package-archive"
}
