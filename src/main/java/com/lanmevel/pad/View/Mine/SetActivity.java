/*
 * Settings screen. `initData` binds the views, wires the click handlers, fills in the title and
 * version text and shows the current cache size. Sign-out and cache clearing each ask for
 * confirmation in a two-button dialog first. Confirming sign-out clears the application's user,
 * logs out of the `GFDAgent` SDK, shows a toast and closes the screen. Confirming cache clearing
 * deletes the cache through `DataCleanManager` and then reads the size again. `onResume` shows or
 * hides the sign-out button from `app.isLogin()`, so the button follows the login state each time
 * the screen comes back to the front.
 */
package com.lanmevel.pad.View.Mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanex.sdk.GFDAgent;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseActivity;
import com.lanmevel.pad.Util.CommonUtil;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.View.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.pad.View.Dialog.AlertDialogUtil;
import com.lanmevel.pad.View.WebViewActivity;
import com.lanmevel.pad.wangyal.common.DataCleanManager;
import com.lanmevel.pad.xnApplication;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    /**
     * Set to this activity in `initData` and used as the context for the dialogs, toasts and
     * intents built inside the anonymous listeners.
     */
    private Context mContext;

    /**
     * Cast from `getApplication()`; it answers `isLogin()` for the sign-out button and performs
     * `clearUser()` on sign-out.
     */
    private xnApplication app;
    private TextView tvTitle, tvSignOut, tvCash, tvVersion;

    private RelativeLayout
            rlBack,
            rlUserRules,
            rlClearCash,
            rlRules;


    @Override
    protected int layoutId() {
        return R.layout.set_activity;
    }

    @Override
    protected void initData() {
        app = (xnApplication) getApplication();
        mContext = this;
        // `findView` must run first, because `setListener`, `setData` and `setCache` all
        // dereference the view fields it assigns.
        findView();
        setListener();
        setData();
        setCache();
    }

    private void findView(){
        tvTitle = (TextView) findViewById(R.id.tv_center);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlUserRules = (RelativeLayout) findViewById(R.id.rl_user_rules);
        tvSignOut = (TextView) findViewById(R.id.tv_sign_out);
        rlClearCash = (RelativeLayout)findViewById(R.id.rl_clear_cash);
        tvCash = (TextView) findViewById(R.id.tv_cash);
        rlRules = (RelativeLayout) findViewById(R.id.rl_user_rules);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        // The back row is made visible here, and its click handler simply finishes the activity.
        rlBack.setVisibility(View.VISIBLE);


    }

    private void setListener(){
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.getInstance().customDialogDouble(mContext, "提示", "确定要退出吗", new AlertDialogDoubleInterface() {
                    @Override
                    public void confirmClick(Object object) {
                        // Steps run in order: the local user is cleared, then the SDK session is
                        // logged out, then a toast is shown, and then the screen closes.
                        app.clearUser();
                        GFDAgent.getInstance().logout();
                        ToastUtil.show(mContext, "退出登录");
                        finish();
                    }

                    @Override
                    public void cancelClick(Object object) {

                    }
                });
            }
        });

        rlUserRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebViewActivity.class);
                // The page address and the title travel to `WebViewActivity` as string extras
                // keyed "url" and "title".
                intent.putExtra("url","http://agreement-host.example/h5/super/agreement.html");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });

        rlClearCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialogUtil.getInstance().customDialogDouble(mContext, "提示", "确定要清除缓存吗", new AlertDialogDoubleInterface() {
                    @Override
                    public void confirmClick(Object object) {
                        DataCleanManager.clearAllCache(mContext);
                        ToastUtil.show(mContext, "清除缓存成功");

                        // Reading the size again after clearing makes `tvCash` show the new total
                        // instead of the size from before clearing.
                        setCache();
                    }

                    @Override
                    public void cancelClick(Object object) {

                    }
                });

            }
        });

        rlRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebViewActivity.class);
                intent.putExtra("url","http://agreement-host.example/h5/super/agreement.html");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });
    }
    private void setData(){
        tvTitle.setText("设置");
        // The version is prefixed with "V"; for example, a version of "1.2.0" is shown as
        // "V1.2.0".
        tvVersion.setText("V"+ CommonUtil.getVersion(mContext));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The login check runs here rather than in `initData`, so the sign-out button is right
        // each time the screen returns to the front, not only when it is created.
        getIsLogin();
    }
    private void getIsLogin(){
        if(app.isLogin()) {
            tvSignOut.setVisibility(View.VISIBLE);
        }
        else{
            // `GONE` also removes the button's space from the layout, not just its drawing.
            tvSignOut.setVisibility(View.GONE);
        }
    }

    private void setCache() {

        // If computing the size throws, the stack trace is printed and `tvCash` keeps whatever
        // text it had before.
        try {
            tvCash.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
