package io.vov.vitamio;

import android.app.Activity;

/**
 * Vitamio 播放器库检查 LibsChecker 的替身：替身不需要原生库，总是已就绪。
 */
public class LibsChecker {

	private LibsChecker() {
	}

	/** 播放器库已就绪时为 true（替身总为 true） */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
