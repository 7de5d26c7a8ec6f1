/*
 * RSA key generation, signing and verification with MD5withRSA, with keys passed around as Base64
 * strings through the package's Base64 class. generateKeys puts a 2048-bit pair into a map under
 * private names, and getPublicKey and getPrivateKey read that map and encode the key bytes. sign
 * expects a Base64 PKCS#8 private key and verify a Base64 X.509 public key, which are the
 * encodings those getters produce for RSA keys. The same signature algorithm is used on both
 * sides, so a signature made by sign checks out in verify with the matching public key.
 */
package com.selririo.mwsdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * RSA 非对称加密
 */

public class RSAUtils {

    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    private static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * 获取公钥和私钥
     *
     * @return
     */
    public static Map<String, Object> generateKeys() throws Exception {

        KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);

        // Fixes a 2048-bit modulus. The map is keyed by this class's private constants, so only
        // maps built by generateKeys work with the two getters below.
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();

        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        Map<String, Object> keyMap = new HashMap<String, Object>(2);

        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {

        // A map without this entry makes getEncoded throw NullPointerException, and a non-Key
        // value fails the cast.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return Base64.encode(key.getEncoded());
    }

    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {

        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return Base64.encode(key.getEncoded());
    }

    /**
     * 校验签名
     *
     * @param msg   原文
     * @param sign  签名字符串
     * @param key   base64 后的公钥
     * @param input 编码格式
     * @return boolean
     */
    public static boolean verify(String msg, String sign, String key, String input) {

        boolean flag = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            // The key is decoded from Base64 and parsed as an X.509 SubjectPublicKeyInfo encoding.
            byte[] encodedKey = Base64.decode(key);

            PublicKey publicKey =
                    keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

            signature.initVerify(publicKey);
            // input is the charset name used to turn msg into bytes. The signer must have used the
            // same charset, or the check fails.
            signature.update(msg.getBytes(input));

            flag = signature.verify(Base64.decode(sign));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 签名
     *
     * @param msg   原文字符串
     * @param key   base64 后的私钥
     * @param input 编码格式
     * @return String
     */
    public static String sign(String msg, String key, String input) {
        String str = null;

        try {
            // The key is decoded from Base64 and must hold a PKCS#8 encoding.
            PKCS8EncodedKeySpec pkcs8KeySpec =
                    new PKCS8EncodedKeySpec(Base64.decode(key));

            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(msg.getBytes(input));
            byte[] signed = signature.sign();
            // The raw signature bytes are Base64-encoded, which is the form verify decodes back.
            str = Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if any step above threw.
        return str;
    }

}
