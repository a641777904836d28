/*
 * Creates a new random 128-bit AES key and returns it as 32 uppercase hex characters.
 */
package crypto;

import javax.crypto.KeyGenerator;

public class AesKeyGenerator {
    public static String generateHexKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        byte[] keyBytes = kgen.generateKey().getEncoded();
        if (keyBytes == null) {
            return "";
        }
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < keyBytes.length; i++) {
            // Masking with 255 stops sign extension, so byte -1 becomes "ff"; single digits get a
            // leading 0, so 10 becomes "0A".
            String hex = Integer.toHexString(keyBytes[i] & 255);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            value.append(hex.toUpperCase());
        }
        return value.toString();
    }
}
