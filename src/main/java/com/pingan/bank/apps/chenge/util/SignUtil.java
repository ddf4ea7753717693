/*
 * Reads an installed package's first signing certificate through PackageManager and offers it
 * either as a hex string or as its MD5. Both public methods go through getCert, so a null
 * argument, an unknown package, a runtime failure or an empty signature array all end in the
 * fallback value.
 */
package com.pingan.bank.apps.chenge.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名：取包的签名证书，getSignature 为证书的十六进制串，getSign 为其 MD5。
 */
public class SignUtil {

	private SignUtil() {
	}

	/**
	 * 包签名证书（第一个）的字节；取不到时为 null
	 */
	private static byte[] getCert(Context context, String packageName) {
		if (context == null || packageName == null) {
			return null;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Only the first certificate is used, so a package with several signers is reduced to
			// that one.
			if (info.signatures != null && info.signatures.length > 0) {
				return info.signatures[0].toByteArray();
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (RuntimeException e) {
		}
		return null;
	}

	/**
	 * 签名证书的十六进制串；取不到时为空串
	 */
	public static String getSignature(Context context, String packageName) {
		byte[] cert = getCert(context, packageName);
		return cert == null ? "" : new Signature(cert).toCharsString();
	}

	/**
	 * 签名证书的 MD5（小写十六进制）；取不到时为空串的 MD5
	 */
	public static String getSign(Context context, String packageName) {
		byte[] cert = getCert(context, packageName);
		// With no certificate this hashes zero bytes rather than returning an empty string, so a
		// hex digest comes back unless MD5 itself is unavailable.
		return MD5Util.getMD5(cert == null ? new byte[0] : cert);
	}
}
