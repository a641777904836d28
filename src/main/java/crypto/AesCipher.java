/*
 * Encrypts UTF-8 strings with AES/CBC/PKCS5Padding, using a key from the caller and an IV taken
 * from a constant string. The constructor prepares the ciphers once, and encrypt reuses the first
 * one.
 */
package crypto;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.AppLogger;

public class AesCipher {
    private Cipher mDecryptCipher;
    private Cipher mcipher;

    public AesCipher(byte[] bArray) {
        byte[] iv = "abcdefghijk1mnop".getBytes();
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(bArray, "AES");
            this.mcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.mcipher.init(1, skeySpec, new IvParameterSpec(iv));
            SecretKeySpec skeySpec1 = new SecretKeySpec(bArray, "AES");
            this.mDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.mDecryptCipher.init(2, skeySpec1, new IvParameterSpec(iv));
        } catch (Exception e) {
            // Failures, such as a key length that AES rejects, are only logged, so a cipher may
            // stay null or uninitialised, and encrypt then returns null.
            AppLogger.logError(Log.getStackTraceString(e));
        }
    }

    public byte[] encrypt(String source) {
        Cipher cipher = this.mcipher;
        if (cipher == null) {
            return null;
        }
        byte[] ret = null;
        try {
            // The output is padded up to the next multiple of 16 bytes: 5 UTF-8 bytes give 16, and
            // exactly 16 give 32.
            ret = cipher.doFinal(source.getBytes("UTF-8"));
        } catch (Exception e) {
            AppLogger.logError(Log.getStackTraceString(e));
        }
        return ret;
    }

}
