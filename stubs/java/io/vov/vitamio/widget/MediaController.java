package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Vitamio 播放控制条 MediaController 的替身：一个空的 FrameLayout，记下显示的文件名。
 */
public class MediaController extends FrameLayout {

	private String mFileName;

	public MediaController(Context context) {
		super(context);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFileName(String name) {
		// Only stored; Vitamio shows it as title.
		mFileName = name;
	}
}
