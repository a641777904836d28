package crypto;

import android.util.Base64;

public class Base64Codec {
    public byte[] decodeBase64(String src) {
        return Base64.decode(src, 2);
    }

    public byte[] decodeBase64Url(String src) {
        return Base64.decode(src, 2);
    }

    public String encodeBase64(byte[] bytes) {
        return new String(Base64.encode(bytes, 2));
    }
}
