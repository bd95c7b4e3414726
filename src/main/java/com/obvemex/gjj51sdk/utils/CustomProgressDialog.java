/*
 * Centered loading dialog whose style, layout and view ids come from MResource.getIdByName; it
 * starts an animated image when its window gains focus.
 */
package com.obvemex.gjj51sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
	private static Context context = null;
	private static CustomProgressDialog instance=null;  
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		CustomProgressDialog.context = context;
	}
	
	/**
	 * Each call replaces the shared instance, so setMessage and the focus animation act on the
	 * most recently created dialog.
	 */
	public static CustomProgressDialog createDialog(Context context){
		instance = new CustomProgressDialog(context, MResource.getIdByName(context, "style", "CustomProgressDialog"));
		instance.setContentView(MResource.getIdByName(context, "layout", "custom_progress_dialog"));
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (null == instance) {
			return;
		}
		ImageView imageView = (ImageView)instance.findViewById(MResource.getIdByName(context, "id", "progressLoadingImageView"));
		// The image's background in the layout must be an AnimationDrawable, or this cast fails.
		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
		animationDrawable.start();
	}
	
	/**
	 * Requires createDialog to have run first; until then instance is null.
	 */
	public static CustomProgressDialog setMessage(Context mContext,String strMessage){
		TextView tvMsg = (TextView)instance.findViewById(MResource.getIdByName(mContext, "id", "id_tv_loadingmsg"));
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		
		return instance; 
	}
}
