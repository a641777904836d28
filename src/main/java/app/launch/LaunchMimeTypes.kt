package app.launch

import app.mediastore.MediaQueries

/** The MIME types that the app hands to other apps by kind (from the media queries' lists). */
object LaunchMimeTypes {
    /** Audio types the media store knows. */
    fun audioTypes(): List<String> = MediaQueries.INSTANCE.audioMimeTypes.toList()

    /** Document and text types (office documents, PDF, HTML, plain text, CSV). */
    fun textTypes(): List<String> = MediaQueries.INSTANCE.documentAndTextMimeTypes.toList()
}
