/*
 * Plain JUnit checks, run without Robolectric, of how MIME type strings map to a FileType and of
 * the layout rules in MimeTypeKt.
 */
package file.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The file-type detection that lists, icons and categories rest on. */
public class FileTypeResolverTest {
    @Test
    public void exactMimeTypesWinOverTheirTopLevel() {
        assertEquals(FileType.APK, FileTypeResolver.getFileType("application/vnd.android.package-archive"));
        // application/ogg gives AUDIO although its top level is application, because an exact
        // match is checked before the top level.
        assertEquals(FileType.AUDIO, FileTypeResolver.getFileType("application/ogg"));
        assertEquals(FileType.WORD, FileTypeResolver.getFileType("application/msword"));
        assertEquals(FileType.ARCHIVE, FileTypeResolver.getFileType("application/zip"));
        assertEquals(FileType.PDF, FileTypeResolver.getFileType("application/pdf"));
    }

    @Test
    public void otherTypesGoByTheirTopLevelOrEndGeneric() {
        assertEquals(FileType.IMAGE, FileTypeResolver.getFileType("image/png"));
        assertEquals(FileType.VIDEO, FileTypeResolver.getFileType("video/mp4"));
        assertEquals(FileType.DOCUMENT, FileTypeResolver.getFileType("text/plain"));
        // An application type with no exact entry falls to GENERIC, and so do a missing top level,
        // as in /image, and an empty string.
        assertEquals(FileType.GENERIC, FileTypeResolver.getFileType("application/octet-stream"));
        assertEquals(FileType.GENERIC, FileTypeResolver.getFileType("/image"));
        assertEquals(FileType.GENERIC, FileTypeResolver.getFileType(""));
    }

    @Test
    public void mimeTypeLayoutIsChecked() {
        // A parameter after a semicolon is kept. An empty subtype, a missing type, a missing
        // slash, or nothing before the plus of a suffix all give null.
        assertEquals("a/b;x", MimeTypeKt.toMimeTypeOrNull("a/b;x"));
        assertEquals("image/svg+xml", MimeTypeKt.toMimeTypeOrNull("image/svg+xml"));
        assertNull(MimeTypeKt.toMimeTypeOrNull("a/;x"));
        assertNull(MimeTypeKt.toMimeTypeOrNull("/x"));
        assertNull(MimeTypeKt.toMimeTypeOrNull("plain"));
        assertNull(MimeTypeKt.toMimeTypeOrNull("image/+xml"));
    }

    @Test
    public void pdfAndApkChecksAreExact() {
        assertTrue(MimeTypeKt.isPdf("application/pdf"));
        // isPdf compares the whole string, so any parameter makes it false.
        assertFalse(MimeTypeKt.isPdf("application/pdf; x=y"));
        assertTrue(MimeTypeKt.isApk("application/vnd.android.package-archive"));
        // isNormalType is true for this application type and false for an image type.
        assertTrue(MimeTypeKt.isNormalType("application/zip"));
        assertFalse(MimeTypeKt.isNormalType("image/png"));
    }
}
