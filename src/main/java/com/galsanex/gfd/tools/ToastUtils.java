/*
 * Shows messages either as standard short or long Toasts or as a full-width popup pinned to the
 * top of an activity's window. showPopupToast inflates a title-and-message layout, shows it at
 * once and schedules its own dismissal three seconds later, returning the PopupWindow so callers
 * can dismiss it sooner.
 */
package com.galsanex.gfd.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Blocks instantiation; every member is static.
	 */
	private ToastUtils() {
	}

	private static void show(Context context, int content, int duration) {
		Toast.makeText(context, content, duration).show();
	}

	private static void show(Context context, String content, int duration) {
		Toast.makeText(context, content, duration).show();
	}

	public static void showShort(Context context, int content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, int content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}


	public static PopupWindow showPopupToast( final Activity context, View parent, String messge ){
		// Uses a string resource as the default title.
		return   showPopupToast(context, parent, context.getString( R.string.tools_dialog_title   ), messge )  ;
	}

	/**
	 * Returns null if inflating, sizing or showing the popup throws.
	 */
	public static PopupWindow showPopupToast( final Activity context, View parent, String title, String messge ){
		PopupWindow pw;
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			View vPopupWindow = inflater.inflate(R.layout.dialog_tools_notice, null, false);
			// Width is taken from the default display, so the popup spans the screen width while
			// its height wraps the inflated content.
			final int w = context.getWindowManager().getDefaultDisplay().getWidth();
			pw = new PopupWindow(vPopupWindow, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw.setAnimationStyle(R.style.ToolsPopupAnimation);
			pw.setOutsideTouchable(false);
			// Not focusable, so focus and key input stay with the activity underneath.
			pw.setFocusable(false);

            TextView tv_toast_title = (TextView) vPopupWindow.findViewById(R.id.tv_toast_title);
            // A title that is blank after trimming passes true to ViewUtils.setInvisible;
            // otherwise it passes false and sets the text.
            if (StringUtils.isNotTrimBlank(title)) {
                ViewUtils.setInvisible(tv_toast_title, false);
                tv_toast_title.setText(title);
            } else {
                ViewUtils.setInvisible(tv_toast_title, true);
            }

			TextView notice_info_tv = (TextView) vPopupWindow.findViewById(R.id.tv_toast_msg);
			notice_info_tv.setText(messge);

			pw.showAtLocation(parent, Gravity.TOP, 0, 0);
			pw.update();
			final PopupWindow finalPw = pw;
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Exceptions from dismiss are swallowed so the delayed callback cannot crash
					// the app, for example after the popup has already been dismissed.
					try {
						if (null != finalPw) {
							finalPw.dismiss();
						}
					} catch (Exception e) {//不管怎么样都要不能让浮窗挂起来
					}

				}
			}, 3000);
		}catch (Exception e){
			pw=null;
		}

		return pw;
	}

}
