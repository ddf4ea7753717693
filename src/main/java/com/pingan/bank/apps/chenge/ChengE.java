/*
 * Checks the host app's integrity and then starts the verification flow. The constructor checks
 * its arguments, records the package name and its upper-cased signature, and sets up PAVolley. It
 * then compares each file listed in a Base64-encoded JSON manifest asset against the installed
 * package and throws on any mismatch, so a constructed instance means the check passed. start()
 * checks the required request fields and queues a request; its ChengE$1 listener opens
 * ChengEActivity. mContext, source, appKey and appSign are package-visible so that listener can
 * forward them.
 */
package com.pingan.bank.apps.chenge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pingan.bank.apps.chenge.model.FileCRC;
import com.pingan.bank.apps.chenge.model.FileEntry;
import com.pingan.bank.apps.chenge.model.SerializableData;
import com.pingan.bank.apps.chenge.util.Base64;
import com.pingan.bank.apps.chenge.util.MD5Util;
import com.pingan.bank.apps.chenge.util.SignUtil;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 认证类入口
 */
public class ChengE {

	/**
	 * The debug flag is static, so the last constructed instance's flag wins; it is copied into
	 * Common.isDebug for the rest of the SDK.
	 */
	private static boolean debug = false;
	private static final String USER_AGENT = "ExampleCo_ANDROID ChengE/4/1.3";
	Activity mContext;
	String source;
	String appKey;
	String appSign;
	
	/**
	 * @param context    调用程序的上下文
	 * @param appKey     应用标识
	 * @param sslDebug   是否打印开发日志
	 *
	 * @throws IllegalArgumentException Context为空或appKey为空
	 * @throws NullPointerException     校验信息未读取或未识别
	 * @throws RuntimeException         文件校验失败
	 */
	public ChengE(Activity context, String appKey, boolean sslDebug) {	
		setDebug(sslDebug);

		Log.i("ChengE", "ExampleCo ChengE -> Version: 4/1.3");

		// test参数
		if (context == null) throw new IllegalArgumentException("ChengE: Context is Null!");
		if (TextUtils.isEmpty(appKey))
			throw new IllegalArgumentException("ChengE: appKey is Null!");

		// This must run after setDebug, so that Common.isDebug mirrors the sslDebug argument
		// before PAVolley.init reads it.
		Common.isDebug = this.isDebug();
		this.mContext = context;
		this.appKey = appKey;
		this.source = context.getPackageName();	
		// The signature is upper-cased here; ChengEActivity later compares it case-insensitively
		// with one it computes itself.
		this.appSign = SignUtil.getSign(context,source).toUpperCase();
		
		// 初始化PAVolley
		PAVolley.init(this.mContext, USER_AGENT, Common.isDebug);
				
		//是否打印请求日志
		VolleyLog.a = false;
		VolleyLog.setTag("PA_VOLLEY");
		
		// 校验CRC
		String apkName = mContext.getApplicationInfo().sourceDir;
		// Collects the name and CRC of each non-directory entry in the installed package. A
		// failure to open the package is swallowed and leaves the list empty, so every manifest
		// entry then fails as a missing file.
		List<FileEntry> receivedFileList = new ArrayList<FileEntry>();

		ZipFile zip = null;
		try {
			zip = new ZipFile(new File(apkName));
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e
					.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (entry.isDirectory())
					continue;
				if (sslDebug && "d3514f6981ae99de5f14d2c9ba2fb4b9".equalsIgnoreCase(appSign)) {
					Log.d("Zip", "--1-->" + "crc" + entry.getCrc() + " name->"
							+ entry.getName());
				}
				FileEntry fe = new FileEntry();
				fe.setCrc(entry.getCrc());
				fe.setName(entry.getName());
				receivedFileList.add(fe);
			}

		} catch (IOException e) {
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {}
			}
		}
		// Indexes the entries by name; a duplicate name keeps the last entry seen.
		HashMap<String, FileEntry> map = new HashMap<String, FileEntry>();
		for (FileEntry fe : receivedFileList) {
			map.put(fe.getName(), fe);
		}
		String parseMsg = null;
		try {
			// The "file" asset holds Base64 text that decodes to JSON mapped onto FileCRC; it is
			// read fully into memory before decoding.
			InputStream is = context.getResources().getAssets().open("file");
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			is.close();
			String source = new String(data);
			String result = new String(Base64.a(source));
			Gson gson = new Gson();

			FileCRC fc = gson.fromJson(result, FileCRC.class);
			if (fc != null) {
				List<FileEntry> fileList = fc.getFiles();
				if (fileList != null) {
					// Each manifest entry must name a file present in the package. An entry with
					// an id is checked by the MD5 of the raw resource found from its id and type,
					// and passes when the lower-cased manifest MD5 contains the computed one. An
					// entry without an id must match the package CRC exactly. Any failure throws
					// RuntimeException and aborts construction.
					for (FileEntry fe : fileList) {
						if (!TextUtils.isEmpty(fe.getName())
								&& map.containsKey(fe.getName())) {
							FileEntry reff = map.get(fe.getName());
							if (!TextUtils.isEmpty(fe.getId())) {
								String oldMd5 = MD5Util.getMD5(context.getResources()
										.openRawResource(context.getResources()
												.getIdentifier(fe.getId(), fe.getType(),context.getPackageName())));
								oldMd5 = oldMd5.toLowerCase();
								if (TextUtils.isEmpty(fe.getMd5())
										|| !fe.getMd5().toLowerCase().contains(oldMd5)) {
									throw new RuntimeException("!!!MD5校验失败--文件校验失败 "
											+ fe.getName() + "!!!");
								}
							} else {
								if (reff == null || fe.getCrc() != reff.getCrc()) {
									throw new RuntimeException("!!!CRC校验失败--文件校验失败 "
											+ fe.getName() + "!!!");
								}
							}
						} else {
							throw new RuntimeException("!!!CRC校验失败--缺失文件 "
									+ fe.getName() + "!!!");
						}

					}
				} else {
					// A manifest that parses to null, or has no file list, is reported as a
					// NullPointerException with the "unrecognised" message, which differs from the
					// read-failure message below.
					parseMsg = "未识别信息";
					throw new NullPointerException("!!!CRC校验失败--" + parseMsg + "!!!");
				}
			} else {
				parseMsg = "未识别信息";
				throw new NullPointerException("!!!CRC校验失败--" + parseMsg + "!!!");
			}

		} catch (IOException e) {
			// An IOException while reading the manifest also becomes a NullPointerException, so
			// callers see one exception type whether the manifest is unreadable or unrecognised.
			parseMsg = "未读取信息";
			throw new NullPointerException("!!!CRC校验失败--" + parseMsg + "!!!");
		}
	}
	
	static boolean isDebug() {
		return ChengE.debug;
	}
	
	static void setDebug(boolean sslDebug) {
		ChengE.debug = sslDebug;
	}
	
	/**
	 * @param body 请求参数
	 * @param back 回调接口
	 */
	public void start(PaBack back, HashMap<String, String> body ) {
		// Copies body into a new map, so later changes to the caller's map do not reach the queued
		// request; body must not be null. Six fields are then required, in this order: sign,
		// orgvalue, mobile, cstid, cstno, notifyurl. The first one that is missing or blank after
		// trim is reported through back.failedCheck, and the call returns with nothing queued.
		SerializableData temp = new SerializableData();
		Iterator<Map.Entry<String, String>> i = body.entrySet().iterator();
		HashMap<String, String> temp0 = new HashMap<String, String>();
		while(i.hasNext()){
			Map.Entry<String, String> ey = i.next();
			temp0.put(ey.getKey(), ey.getValue());
		}
		
		if (temp0.containsKey("sign")) {
			if (TextUtils.isEmpty(temp0.get("sign").toString().trim())) {
				if(back!=null) back.failedCheck("签名为空，不能处理该请求");
				return;
			}
		} else {
			if(back!=null) back.failedCheck("未包含签名，不能处理该请求");
			return;
		}
		if (temp0.containsKey("orgvalue")) {
			if (TextUtils.isEmpty(temp0.get("orgvalue").toString().trim())) {
				if(back!=null) back.failedCheck("签名原字符串为空，不能处理该请求");
				return;
			}
		} else {
			if(back!=null) back.failedCheck("未包含签名原字符串，不能处理该请求");
			return;
		}
		if (temp0.containsKey("mobile")) {
			if (TextUtils.isEmpty(temp0.get("mobile").toString().trim())) {
				if(back!=null) back.failedCheck("手机号为空，不能处理该请求");
				return;
			}
		} else {
			if(back!=null) back.failedCheck("未包含手机号，不能处理该请求");
			return;
		}
		if (temp0.containsKey("cstid")) {
			if (TextUtils.isEmpty(temp0.get("cstid").toString().trim())) {
				if(back!=null) back.failedCheck("合作方id为空，不能处理该请求");
				return;
			}
		} else {
			if(back!=null) back.failedCheck("未包含合作方id，不能处理该请求");
			return;
		}
		if (temp0.containsKey("cstno")) {
			if (TextUtils.isEmpty(temp0.get("cstno").toString().trim())) {
				if(back!=null) back.failedCheck("合作方系统编码为空，不能处理该请求");
				return;
			}
		} else {
			if(back!=null) back.failedCheck("未包含合作方系统编码，不能处理该请求");
			return;
		}
		if (temp0.containsKey("notifyurl")) {
			if (TextUtils.isEmpty(temp0.get("notifyurl").toString().trim())) {
				if(back!=null) back.failedCheck("回调地址为空，不能处理该请求");
				return;
			}
		} else {
			if(back!=null) back.failedCheck("未包含回调地址，不能处理该请求");
			return;
		}
		// The checked copy travels in SerializableData, together with the identity captured by the
		// constructor; the listener puts it into the Intent extras.
		temp.setMapData(temp0);
		temp.setSource(this.source);
		temp.setAppSign(this.appSign);
		temp.setAppKey(this.appKey);

		// The request built by ChengE$3 targets Common.URL_AppServerAgent. ChengE$1 receives back
		// and the data, ChengE$2 receives back as well, and startCheck fires only after validation
		// passed and the request was queued.
		PAVolley.addToRequestQueue(new ChengE$3(this, Common.URL_AppServerAgent,
				new ChengE$1(this, back, temp), new ChengE$2(this, back)));
		if(back!=null) back.startCheck();
	}
}
