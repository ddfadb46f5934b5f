package com.weldano.android.ebilling.utils;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the remembered password: the key pair, encryption with the public key and decryption
 * with the private key. Keys are rebuilt from their modulus and exponent as decimal strings.
 */
public class RSAUtils {

    private static final String RSA = "RSA";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each 128-byte block. With 1024-bit keys, encryptData
     * therefore accepts at most 117 bytes, and longer data returns null.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;

    /**
     * @return a new key pair, or null if RSA is not available
     */
    public static KeyPair generateRSAKeyPair() {
        // Each call makes a fresh random pair. Data encrypted under one pair can only be read with
        // that pair's private key.
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
            generator.initialize(KEY_SIZE);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            DebugLog.e("RSA key pair: " + e);
            return null;
        }
    }

    /**
     * @return the encrypted bytes, or null on error
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The padding is random, so the same data gives different bytes on each call.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            DebugLog.e("RSA encrypt: " + e);
            return null;
        }
    }

    /**
     * @return the decrypted bytes, or null on error
     */
    public static byte[] decryptData(byte[] encryptedData, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Input made with another key, or altered bytes, fails the padding check and returns
            // null.
            return cipher.doFinal(encryptedData);
        } catch (GeneralSecurityException e) {
            DebugLog.e("RSA decrypt: " + e);
            return null;
        }
    }

    public static PublicKey getPublicKey(String modulus, String publicExponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Both strings must be base-10 digits. Other text throws NumberFormatException, which is
        // not caught here.
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(modulus),
                new BigInteger(publicExponent));
        return KeyFactory.getInstance(RSA).generatePublic(keySpec);
    }

    public static PrivateKey getPrivateKey(String modulus, String privateExponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Built from the modulus and private exponent only, with no CRT values.
        RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(new BigInteger(modulus),
                new BigInteger(privateExponent));
        return KeyFactory.getInstance(RSA).generatePrivate(keySpec);
    }
}
