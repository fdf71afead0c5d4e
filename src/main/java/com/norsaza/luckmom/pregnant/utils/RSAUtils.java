/*
 * Turns a Base64 X.509 public key string into a PublicKey, and encrypts bytes with it using RSA
 * with PKCS#1 v1.5 padding; loadPublicKey yields the key that encryptData takes.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具：加载公钥、公钥加密
 */
public class RSAUtils {

	// 由Base64编码的X.509公钥得到PublicKey
	public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
		byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
	}

	// 公钥加密（PKCS1填充）
	public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
