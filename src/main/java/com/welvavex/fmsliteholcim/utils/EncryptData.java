package com.welvavex.fmsliteholcim.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request fields for the server (requests marked isEncrypted = 1): AES with the key
 * shared with the server, as Base64 text.
 */
public class EncryptData {

    private static final byte[] KEY = "FmsL1teReqKey#16".getBytes();

    public static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
