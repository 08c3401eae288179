/*
 * Wraps DES encryption and decryption with the platform's Cipher, plus Base64 and hex helpers for
 * moving the bytes around as text. buildKey turns the key string's bytes into a DES secret that
 * both encrypt and decrypt use. Ciphertext from encrypt is typically Base64-encoded for transport,
 * and decodeBase64 reverses that before decrypt.
 */
package com.baidu.game.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Des 算法加解密
 *
 *
 */
public class DesUtil {

    private static Key buildKey(byte[] raw) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the array and throws InvalidKeyException when
        // fewer than 8 are given, so longer key strings are silently truncated.
        DESKeySpec keySpec = new DESKeySpec(raw);
        return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
    }

    /**
     * 加密
     *
     * @param src 需要加密的内容
     * @param strKey 密钥
     * @return 加密后的byte[]
     * @throws Exception
     */
    public static byte[] encrypt(byte[] src, String strKey) throws Exception {
        Key key = buildKey(strKey.getBytes("utf-8"));
        // "DES" alone leaves the block mode and padding to the security provider's defaults, so
        // both sides must run on providers with the same defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(src);
    }

    public static String encodeBase64(byte[] bin) throws Exception {
        return Base64.encodeToString(bin, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String text) throws Exception {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * 解密
     *
     * @param src 需要解密内容
     * @param strKey 密钥
     * @return 解密后的byte[]
     * @throws Exception
     */
    public static byte[] decrypt(byte[] src, String strKey) throws Exception {
        Key key = buildKey(strKey.getBytes());
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(src);
    }

    /**
     * Expects an even number of hex digits; each two-character pair is parsed in base 16 and
     * narrowed to a byte, e.g. "0aff" gives {10, -1}.
     */
    public static byte[] hexToBytes(String str) throws Exception {
        byte[] bytes = str.getBytes();
        int len = bytes.length;
        byte[] decrypted = new byte[len / 2];
        for (int i = 0; i < len; i = i + 2) {
            String t = new String(bytes, i, 2);
            int part = Integer.parseInt(t, 16);
            byte b = (byte) part;
            decrypted[i / 2] = b;
        }
        return decrypted;
    }

}
