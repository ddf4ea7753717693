/*
 * Maps integer codes to named enums: network response status, download mode, message privacy mode
 * and file type. Each enum keeps its code in a final field that its constructor sets and
 * getValue() returns. The private int constants hold the same numbers as the matching enum codes.
 */
package com.syvafen.znj.logic.global;

public class EnumCanstant {
	/**
	 * These match the MsgFileMode codes 1 to 3.
	 */
	private static final int MSG_FILE_MODE_NORMAL = 1;
	private static final int MSG_FILE_MODE_PRIVACY = 2;
	private static final int MSG_FILE_MODE_PUBLIC = 3;

	/**
	 * These match the DownloadModeType codes 1 and 2.
	 */
	private static final int DOWNLOAD_MSG_FILE_MODE_TYPE = 1;
	private static final int DOWNLOAD_OTHER_FILE_MODE_TYPE = 2;

	/**
	 * These match the FileType codes; for example, FILE_TYPE_PIC_VEDIO (5) equals picAndVideo.
	 */
	private static final int FILE_TYPE_PIC = 1;
	private static final int FILE_TYPE_VOICE = 2;
	private static final int FILE_TYPE_VIDEO = 3;
	private static final int FILE_TYPE_PIC_VOICE = 4;
	private static final int FILE_TYPE_PIC_VEDIO = 5;

	/***
	 * 网络请求返回状态枚举
	 */
	public enum ResponseStatus {

		/**
		 * The success code is 1000. Failure codes run from 1001 to 1012, then from 1101 to 1103,
		 * with nothing in between.
		 */
		success1000(1000), failed1001(1001), failed1002(1002), failed1003(1003), failed1004(1004), failed1005(1005), failed1006(1006), failed1007(
				1007), failed1008(1008), failed1009(1009), failed1010(1010), failed1011(1011), failed1012(1012),

		failed1101(1101), failed1102(1102), failed1103(1103);
		private final int value;

		public int getValue() {
			return value;
		}

		ResponseStatus(int mValue) {
			this.value = mValue;
		}
	}

	/***
	 * 下载枚举类 区分 文件以及消息文件
	 */
	public enum DownloadModeType {

		msgModeType(1), otherModeType(2);
		private final int value;

		public int getValue() {
			return value;
		}

		DownloadModeType(int mValue) {
			this.value = mValue;
		}
	}

	/***
	 * 消息模式 正常 私密以及公开模式
	 */
	public enum MsgFileMode {

		msgNormal(1), msgPrivacy(2), msgPublic(3);
		private final int value;

		public int getValue() {
			return value;
		}

		MsgFileMode(int mValue) {
			this.value = mValue;
		}
	}

	/***
	 * 文件下载收发的cotype
	 */
	public enum FileType {

		/**
		 * Codes 4 and 5 stand for a picture paired with a voice or a video file.
		 */
		picture(1), voice(2), video(3), picAndVoice(4), picAndVideo(5);
		private final int value;

		public int getValue() {
			return value;
		}

		FileType(int mValue) {
			this.value = mValue;
		}
	}
}
