/*
 * The categories that mime types are resolved into for icons and type checks.
 */
package file.type;

public enum FileType {
    APK,
    ARCHIVE,
    AUDIO,
    CONTACT,
    DIRECTORY,
    DOCUMENT,
    EXCEL,
    GENERIC,
    IMAGE,
    PDF,
    POWERPOINT,
    WORD,
    VIDEO
}
