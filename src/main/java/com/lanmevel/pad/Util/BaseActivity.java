/*
 * Template for activities: onCreate sets the layout from layoutId() and then calls initData(), so
 * views can already be found there.
 */
package com.lanmevel.pad.Util;

import android.app.Activity;
import android.os.Bundle;

import com.lanmevel.pad.R;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        initData();
    }

    protected abstract int layoutId();

    protected abstract void initData();

    /**
     * 关闭页面，从左侧滑出
     */
    protected void actFinishLeft() {
        finish();
        // Called right after finish() so the given animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
