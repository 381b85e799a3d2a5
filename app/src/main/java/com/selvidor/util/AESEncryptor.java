/*
 * Keys come from derive, which hashes a use label together with the caller's key, so the cipher
 * key and the MAC key differ for the same string. Both pairs of public methods share seal and
 * open. The signed pair checks the MAC over IV and cipher text before decrypting anything.
 */
package com.selvidor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC encryption of the stored preferences. The output is Base64 of the random IV followed
 * by the cipher text; the signed form appends an HMAC-SHA256 of both, so that a value not written
 * by encryptSigned fails decryptSigned. Every method throws on input it can't take.
 */
public class AESEncryptor {

    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        return Base64.encodeToString(seal(key, text), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
        return open(key, Base64.decode(encrypted, Base64.NO_WRAP));
    }

    public static String encryptSigned(String key, String text) throws GeneralSecurityException {
        byte[] sealed = seal(key, text);
        byte[] mac = mac(key, sealed);
        // Signed bytes are the IV (16), then the cipher text, then the MAC (32). A 5-byte text
        // pads to one 16-byte block, giving 16 + 16 + 32 = 64 bytes before Base64.
        byte[] out = Arrays.copyOf(sealed, sealed.length + MAC_LENGTH);
        System.arraycopy(mac, 0, out, sealed.length, MAC_LENGTH);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptSigned(String key, String encrypted) throws GeneralSecurityException {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // The IV and the MAC must both fit before slicing; a shorter input would make the copy
        // length below negative.
        if (data.length < IV_LENGTH + MAC_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        byte[] sealed = Arrays.copyOf(data, data.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(data, sealed.length, data.length);
        // MessageDigest.isEqual compares whole arrays without stopping at the first difference.
        // The MAC is checked before open, so altered data is never decrypted.
        if (!MessageDigest.isEqual(mac, mac(key, sealed))) {
            throw new GeneralSecurityException("bad signature");
        }
        return open(key, sealed);
    }

    private static byte[] seal(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on every call, so encrypting the same text twice gives different
        // output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derive(key, "enc"), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    private static String open(String key, byte[] data) throws GeneralSecurityException {
        // Needs the IV plus at least one byte of cipher text; an input that is only an IV is
        // rejected here rather than by the cipher.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derive(key, "enc"), "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static byte[] mac(String key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(derive(key, "mac"), "HmacSHA256"));
        return mac.doFinal(data);
    }

    /**
     * A 16-byte key for each use, from SHA-256 of the use and the given key.
     */
    private static byte[] derive(String key, String use) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(use.getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes; the first 16 become the AES-128 key, and the HMAC key uses the
        // same length.
        return Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), 16);
    }
}
