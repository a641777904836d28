/*
 * Computes an HMAC with the JCA Mac named by the algorithm constant, keyed by the Base64-decoded
 * secret, over the UTF-8 bytes of the raw string, and returns the result Base64-encoded without
 * line breaks.
 */
package com.cloud.tupdate.net.sign;

import android.util.Base64;

import com.cloud.tupdate.net.utils.LogUtil;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BasicSigner extends Signer {
    private final String secretKey;

    public BasicSigner(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String sign(SignAlgorithm signAlgorithm, String rawSignature) {
        try {
            // The enum constant's name must be a Mac algorithm name the provider knows, since it
            // names both the Mac and the key.
            Mac mac = Mac.getInstance(signAlgorithm.name());
            byte[] hmacKey = Base64.decode(secretKey, Base64.NO_WRAP);
            SecretKeySpec sks = new SecretKeySpec(hmacKey, signAlgorithm.name());
            mac.init(sks);
            byte[] hash = mac.doFinal(rawSignature.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // An unknown algorithm, bad Base64 or an invalid key is logged and turned into an
            // empty result rather than an exception.
            LogUtil.INSTANCE.logThrowable(e);
        }
        return "";
    }
}
