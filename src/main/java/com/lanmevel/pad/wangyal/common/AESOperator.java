/*
 * Single shared encryptor that turns UTF-8 text into Base64 AES-CBC ciphertext, using a fixed key
 * and IV held in constants. Equal inputs always give equal outputs.
 */
package com.lanmevel.pad.wangyal.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，输出 Base64
 */
public class AESOperator {

    private static final String sKey = "YOUR_AES_KEY_16B";//加密密钥（16位）
    private static final String ivParameter = "YOUR_AES_IV_16BY";//偏移量（16位）

    private static final AESOperator instance = new AESOperator();

    public static AESOperator getInstance() {
        return instance;
    }

    public String encrypt(String text) {
        try {
            // A new Cipher on each call, so the shared instance keeps no cipher state between
            // calls or threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(ivParameter.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes give 16, and 16 bytes give
            // 32.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line with no newlines.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher failure is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
