/*
 * Signs an order string with SHA1withRSA. It decodes the Base64 PKCS8 private key into an RSA key,
 * signs the UTF-8 bytes of the content, and returns the signature as single-line Base64. Any
 * failure, a malformed key included, is printed and yields null.
 */
package com.syvafen.pay.zhifubao;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单串的 RSA 签名（SHA1withRSA，PKCS8 私钥 Base64）。私钥无效时返回 null。
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();
			// NO_WRAP keeps the signature on one line, so it can go into the order string without
			// embedded newlines.
			return Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
