/*
 * Decrypts only: it Base64-decodes the text, AES-decrypts those bytes with the fixed key and reads
 * the result as UTF-8.
 */
package com.telvolio.webapp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS#5 padding) over Base64 text; README.md says how app_config.xml is made.
 */
public class EncryptionUtils {

    private static final String KEY = "telvolio.webapp!";

    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are the AES key, so their count sets the key size; a count
        // other than 16, 24 or 32 makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
