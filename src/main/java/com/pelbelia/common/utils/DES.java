/*
 * Provides DES and triple-DES helpers that return Base64 text or raw bytes. The four parameterised
 * methods take the key as a string's bytes, an IV and a mode name, and report failure as null.
 * encrypt and decrypt instead use the fixed PWD and IV_PARAMETER through generateKey, and return
 * their input unchanged on failure.
 */
package com.pelbelia.common.utils;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
    public static final String DES = "DES";
    public static final String DESCBC = "DES/CBC/PKCS5Padding"; //算法：DES CBC 填充模式
    public static final String DESede = "DESede";
    public static final String DESedeCBC = "DESede/CBC/PKCS5Padding";
    private static final String CHARSET = "utf-8";

    private static final String PWD = "YOUR_DES_KEY";
    private static final String IV_PARAMETER = "20200314";
    private static final String ALGORITHM = "DES";
    private static final String CIPHER_ALGORITHM = "DES";

    private DES() {
    }

    /**
     * 加密数据
     *
     * @param data
     * @param passWord 密钥
     * @param vi       向量参数
     * @return 加密后的Base64字符
     */
    public static String encryptString(String data, String passWord, byte[] vi, String model) {
        // The text is turned into bytes with the platform default charset, matching the new String
        // call in decryptString; a null data throws here because this call is outside any try.
        byte[] bt = encryptByte(data.getBytes(), passWord, vi, model);
        if (bt == null) {
            return null;
        } else {
            // DEFAULT flags put line breaks into the Base64 output; the decoder in decryptString
            // ignores them.
            return android.util.Base64.encodeToString(bt, android.util.Base64.DEFAULT);
        }
    }

    /**
     * 加密byte[]
     *
     * @param data
     * @param passWord 密钥
     * @param vi       向量参数
     * @return 加密后的byte数组
     */
    public static byte[] encryptByte(byte[] data, String passWord, byte[] vi, String model) {
        try {
            String mode = model;
            // Mode names are reduced to the bare algorithm: "DES" and "DES/CBC/PKCS5Padding"
            // become "DES", "DESede" and its CBC form become "DESede", and any other string is
            // passed to Cipher.getInstance as given.
            if (model.equals(DES) || model.equals(DESCBC)) {
                mode = DES;
            } else if (model.equals(DESede) || model.equals(DESedeCBC)) {
                mode = DESede;
            }
            Cipher cipher = Cipher.getInstance(mode);
            // The password's bytes are used directly as key material, so their length must be one
            // the provider accepts for the algorithm; otherwise an exception is thrown and null is
            // returned.
            SecretKey secretKey = new SecretKeySpec(passWord.getBytes(), mode);
            AlgorithmParameterSpec iv = new javax.crypto.spec.IvParameterSpec(vi);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密数据
     *
     * @param data
     * @param passWord 密钥
     * @param vi       向量参数
     * @return 解密的原始数据
     */
    public static String decryptString(String data, String passWord, byte[] vi, String model) {
        // Malformed Base64 makes android.util.Base64.decode throw IllegalArgumentException, which
        // is not caught in this method.
        byte[] buf = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        if (buf == null) {
            return null;
        }
        byte[] bt = decryptByte(buf, passWord, vi, model);
        if (bt == null) {
            return null;
        }
        try {
            return (new String(bt));
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密数据byte[]
     *
     * @param data
     * @param passWord 密钥
     * @param vi       向量参数
     * @return 解密后得原始数据 失败时返回null
     */
    public static byte[] decryptByte(byte[] data, String passWord, byte[] vi, String model) {
        try {
            String mode = model;
            if (model.equals(DES) || model.equals(DESCBC)) {
                mode = DES;
            } else if (model.equals(DESede) || model.equals(DESedeCBC)) {
                mode = DESede;
            }
            Cipher cipher = Cipher.getInstance(mode);
            SecretKeySpec key = new SecretKeySpec(passWord.getBytes(), mode);
            // A null vi initialises the cipher without an IV, which suits only modes that need
            // none.
            if (vi != null) {
                IvParameterSpec iv = new IvParameterSpec(vi);
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DESKeySpec takes the first 8 bytes of the UTF-8 password and throws if there are fewer than
     * 8.
     */
    private static Key generateKey(String passWord) throws Exception {
        DESKeySpec dks = new DESKeySpec(passWord.getBytes(CHARSET));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

    /**
     * On any exception the plain input is returned, so the result alone does not show whether
     * encryption happened.
     */
    public static String encrypt(String data) {
        if (data == null) return null;
        try {
            Key secretKey = generateKey(PWD);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            AlgorithmParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            byte[] bytes = cipher.doFinal(data.getBytes(CHARSET));

            //JDK1.8及以上可直接使用Base64，JDK1.7及以下可以使用BASE64Encoder
            //Android平台可以使用android.util.Base64
            String encode = new String(android.util.Base64.encode(bytes, android.util.Base64.DEFAULT));
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Mirrors encrypt by Base64-decoding, decrypting with the same fixed key and IV, and reading
     * the result as UTF-8; input that is not such ciphertext comes back unchanged.
     */
    public static String decrypt(String data) {
        if (data == null) return null;
        try {
            Key secretKey = generateKey(PWD);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            AlgorithmParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] bytes = android.util.Base64.decode(data.getBytes(CHARSET),android.util.Base64.DEFAULT);
            byte[] doFinal = cipher.doFinal(bytes);
            return new String(doFinal, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }
}
