/*
 * Wraps each subclass screen in a shared frame. setContentView installs the "webview_layout"
 * resource, looked up by name through MResource, binds the title bar widgets and the content
 * FrameLayout, then adds the subclass view inside that frame. The back, close and refresh buttons
 * call empty hooks (back_to_before, goto_next, reload) for subclasses to override. Touch dispatch
 * also hides the soft keyboard when a press lands outside the focused EditText. The widget fields
 * stay null until setContentView runs, so the title bar setters must be called after it.
 */
package com.obvemex.gjj51sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvemex.gjj51sdk.utils.MResource;

/**
 * Base activity with a common title header wrapped around the content view.
 */
public class BaseActivity extends FragmentActivity {
	protected Button backBtn;// 后退按钮
	protected TextView titleView; // 标题显示
	protected ProgressBar pb;// 加载进度条
	private View rootView;
	protected Context context;
	private LinearLayout title;
	protected Button close_btn;// 关闭按钮
	protected Button refresh_btn;// 刷新按钮
	private FrameLayout content;
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView uses context and inflater for its lookups, so subclasses must call
		// super.onCreate before setting their content.
		context = this;
		inflater = LayoutInflater.from(context);
	}

	protected void setTitleShow(boolean show) {
		if (show) {
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The shared frame becomes the window content, not the caller's layout. initView must come
		// after this because findViewById only finds the title widgets once the frame is
		// installed.
		super.setContentView(MResource.getIdByName(context, "layout",
				"webview_layout"));
		initView();
		// Every call inflates the given layout, so a later call switches to the new layout.
		rootView = inflater.inflate(layoutResID, null);
		setContent();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(MResource.getIdByName(context, "layout",
				"webview_layout"));
		initView();
		// The view is added as given, so it must not already have a parent, or addView throws.
		rootView = view;
		setContent();
	}

	private void initView() {
		// Ids are resolved by name at runtime through MResource rather than taken from the R
		// constants.
		title = (LinearLayout) findViewById(MResource.getIdByName(context, "id",
				"title"));
		titleView = (TextView) findViewById(MResource.getIdByName(context, "id",
				"titleView"));
		backBtn = (Button) findViewById(MResource.getIdByName(context, "id",
				"backBtn"));
		close_btn = (Button) findViewById(MResource.getIdByName(context, "id",
				"close_btn"));
		refresh_btn = (Button) findViewById(MResource.getIdByName(context, "id",
				"refresh_btn"));
		pb = (ProgressBar) findViewById(MResource.getIdByName(context, "id",
				"pb"));
		// With a maximum of 100, progress values act as percentages; setProgress(45) fills 45 of
		// 100.
		pb.setMax(100);
		content = (FrameLayout) findViewById(MResource.getIdByName(context,
				"id", "content"));
	}

	/**
	 * 设置标题
	 * 
	 * @param res
	 */
	public void setTitle(String res) {
		titleView.setText(res);
	}

	/**
	 * 设置后退按钮
	 * 
	 * @param backBar
	 */
	public void setBackBar(boolean backBar) {
		if (backBar) {
			backBtn.setVisibility(View.VISIBLE);
			// Each call sets a new listener that replaces the previous one, so calling this again
			// is harmless.
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back_to_before();
				}
			});
		} else {
			backBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新
	 * 
	 * @param refresh
	 */
	protected void setRefresh(boolean refresh) {
		if (refresh) {
			refresh_btn.setVisibility(View.VISIBLE);
			refresh_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reload();// 刷新
				}
			});
		} else {
			refresh_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置关闭按钮
	 * 
	 * @param close
	 */
	public void setClose(boolean close) {
		if (close) {
			close_btn.setVisibility(View.VISIBLE);
			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goto_next();// 关闭
				}
			});
		} else {
			close_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 后退事件
	 */
	protected void back_to_before() {

	}

	/**
	 * 关闭事件
	 */
	protected void goto_next() {

	}

	/**
	 * 刷新事件
	 */
	protected void reload() {

	}

	public void setbackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// The alpha applies to the whole activity window, not only its background; passing 1.0
		// restores full opacity.
		getWindow().setAttributes(lp);
	}

	private void setContent() {
		content.addView(rootView);
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the subclass view from the shared frame when the activity is destroyed.
		content.removeAllViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only the press is checked, so a drag or release outside the field does not hide the
		// keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean shouldHide = false;
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Example: a field at left 20 and top 100, sized 200 by 50, gives right 220 and bottom
			// 150. A touch at (30,120) keeps the keyboard; (30,300) hides it. The comparisons are
			// strict, so a touch exactly on an edge counts as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				shouldHide = false;
			} else {
				shouldHide = true;
			}
		}
		return shouldHide;
	}

	private void hideSoftInput(IBinder token) {
		// The token is null when the focused view is not attached to a window, and then nothing is
		// hidden.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
