/*
 * Decrypts AES-GCM payloads with a key taken from the first 16 characters of HttpSigner's secret.
 */
package com.cloud.tupdate.net.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    public static String decrypt(String data) throws InvalidAlgorithmParameterException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // The input is Base64 of a 12-byte nonce followed by ciphertext ending in its 16-byte tag;
        // for example, 40 decoded bytes give 12 nonce bytes and 28 ciphertext bytes, which decrypt
        // to 12 plaintext bytes.
        byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
        byte[] iv = new byte[12];
        // Fewer than 12 decoded bytes make this length negative and throw
        // NegativeArraySizeException.
        byte[] encryptMessage = new byte[dataBytes.length - iv.length];
        System.arraycopy(dataBytes, 0, iv, 0, iv.length);
        System.arraycopy(dataBytes, iv.length, encryptMessage, 0, encryptMessage.length);

        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, iv);
        // A wrong key or altered data fails tag verification with AEADBadTagException, a
        // BadPaddingException; the plaintext bytes are turned into a String with the platform
        // default charset.
        return new String(cipher.doFinal(encryptMessage));
    }

    private static Cipher createCipher(int cipherMode, byte[] nonce) throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A secret shorter than 16 characters throws StringIndexOutOfBoundsException; with ASCII
        // characters the 16 UTF-8 bytes give an AES-128 key.
        byte[] ciphKeyBytes = HttpSigner.getSecretKey().substring(0, 16).getBytes(StandardCharsets.UTF_8);
        SecretKeySpec ciphSecrKey = new SecretKeySpec(ciphKeyBytes, "AES");
        // 128 is the GCM tag length in bits.
        GCMParameterSpec gcmParamSpec = new GCMParameterSpec(128, nonce);
        cipher.init(cipherMode, ciphSecrKey, gcmParamSpec);
        return cipher;
    }
}
