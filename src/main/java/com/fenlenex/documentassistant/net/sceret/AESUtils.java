/*
 * Symmetric cipher helpers using AES in CBC mode with PKCS5 padding. The key and IV are fixed
 * string constants, and Base64 is the text form of the ciphertext. encrypt turns plaintext into
 * Base64 ciphertext and decrypt reverses it. Both return null instead of throwing when any step
 * fails.
 */
package com.fenlenex.documentassistant.net.sceret;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    // 算法
    private static final String ALGORITHM = "AES";
    private static final String KEY = "REPLACE_WITH_KEY";
    private static final String IV = "1234567812345678";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * AES 加密
     *
     * @return String 加密结果，失败时为 null
     */
    public static String encrypt(String content) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKey key =
                    new SecretKeySpec(KEY.getBytes(), ALGORITHM);
            // String.getBytes() uses the platform default charset for the key, the IV and the
            // plaintext. CBC needs exactly 16 IV bytes and AES a key of 16, 24 or 32 bytes;
            // otherwise init throws and the method returns null.
            AlgorithmParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] b = cipher.doFinal(content.getBytes());
            // 采用base64算法进行转码
            return Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES 解密
     *
     * @return String 解密结果，失败时为 null
     */
    public static String decrypt(String content) throws Exception {
        try {
            // 先采用base64解码
            byte[] byteContent = Base64.decode(content, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            SecretKey key =
                    new SecretKeySpec(KEY.getBytes(), ALGORITHM);
            AlgorithmParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // A wrong key or corrupted input usually fails the padding check here, which leads to
            // a null return.
            byte[] result = cipher.doFinal(byteContent);
            return new String(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
