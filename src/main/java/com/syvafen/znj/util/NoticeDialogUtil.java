/*
 * Shows a NoticeDialog with a message and one button labelled with tips. Pressing the button hands
 * it to the optional listener and then dismisses the dialog.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvafen.znj.widget.NoticeDialog;

public class NoticeDialogUtil 
{
	
	public static void showNoticeDialog(Context context, String msg, String tips, boolean isAll, OnClickListener listener)
	{
		final NoticeDialog dialog = new NoticeDialog(context, isAll);
		dialog.show();
		dialog.setMsg(msg);
		dialog.getButton().setText(tips);
		dialog.getButton().setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// listener may be null. The dismiss runs after the listener either way.
				if(listener != null) listener.onClick(dialog.getButton());
				dialog.dismiss();
			}
		});
		
		
	}

}
