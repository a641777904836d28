/*
 * Thin wrappers over android.util.Base64; decodeBase64 and encodeBase64 share one flag value,
 * while decodeBase64Url uses the URL-safe alphabet without wrapping.
 */
package crypto;

import android.util.Base64;

public class Base64Codec {
    public byte[] decodeBase64(String src) {
        return Base64.decode(src, 2);
    }

    public byte[] decodeBase64Url(String src) {
        return Base64.decode(src, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public String encodeBase64(byte[] bytes) {
        return new String(Base64.encode(bytes, 2));
    }
}
