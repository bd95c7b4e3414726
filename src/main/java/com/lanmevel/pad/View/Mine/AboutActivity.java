/*
 * Shows the about screen with the app version and contact entries. initData binds views first,
 * then attaches click handlers and fills the title and version, since both later steps use the
 * bound views. Each contact row does one thing: copy a WeChat ID, open a QQ chat or group link
 * after 500 ms, dial a hotline after confirmation, or launch another app. When that app cannot be
 * launched, startAPP falls back to opening an APK download link, asking first when not on Wi-Fi.
 */
package com.lanmevel.pad.View.Mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseActivity;
import com.lanmevel.pad.Util.CommonUtil;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.View.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.pad.View.Dialog.AlertDialogUtil;

public class AboutActivity extends BaseActivity {

    private TextView tvTitlte;
    private RelativeLayout rlBack;
    private RelativeLayout rlWeChat;
    private RelativeLayout rlQQ;
    private RelativeLayout rlPhone;
    private RelativeLayout rlQQGroup;
    private RelativeLayout rlOpenOtherApp;
    private TextView tvVersion;
    private Context mContext;

    @Override
    protected int layoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initData() {
        mContext = this;
        findView();
        setListener();
        setData();
    }

    private void setData() {
        tvTitlte.setText("关于我们");
        rlBack.setVisibility(View.VISIBLE);
        // The version text gets a V prefix, so a returned "1.0" shows as "V1.0".
        tvVersion.setText("V" + CommonUtil.getVersion(mContext));
    }

    private void findView() {
        tvTitlte = findViewById(R.id.tv_center);
        rlBack = findViewById(R.id.rl_back);
        tvVersion = findViewById(R.id.tv_version);
        rlWeChat = findViewById(R.id.rl_we_chat);
        rlQQ = findViewById(R.id.rl_qq);
        rlPhone = findViewById(R.id.rl_phone);
        rlQQGroup = findViewById(R.id.rl_qq_group);
        rlOpenOtherApp = findViewById(R.id.rl_open_other_app);
    }

    private void setListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        rlWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weiXin = "demo_wechat_account";
                // The fixed ID is placed on the system clipboard and confirmed with a toast naming
                // it.
                ClipboardManager cmb = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                cmb.setText(weiXin);
                ToastUtil.show(mContext, "已复制\"" + weiXin + "\"到剪切板");
            }
        });
        rlQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // new Handler() binds to the current thread's looper, here the UI thread, so
                    // the chat link opens on that thread 500 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Which app opens this mqqwpa link depends on what handles that scheme
                            // on the device.
                            String url = "mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http://undefined";
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }, 500);
            }
        });
        rlQQGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same delayed launch as the QQ row, but with an http link opened through
                        // ACTION_VIEW.
                        String url = "http://jq.qq.com/?_wv=1027&k=GROUP_KEY";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }, 500);
            }
        });
        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only from confirmClick; cancel does nothing and leaves the screen as it
                // is.
                AlertDialogUtil.getInstance().customDialogDouble(mContext, "提示", "确认拨打", new AlertDialogDoubleInterface() {
                    @Override
                    public void confirmClick(Object object) {
                        String phoneNum = "400-000-0000";
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which requires the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }

                    @Override
                    public void cancelClick(Object object) {

                    }
                });
            }
        });
        rlOpenOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAPP("com.greate.myapplication");
            }
        });
    }

    /**
     * Looks up the package's launch intent and starts it; getLaunchIntentForPackage returns null
     * when the package has no launchable activity, and starting that fails into the catch, as does
     * any other exception from the launch.
     */
    public void startAPP(String appPackageName){
        try{
            Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        }catch(Exception e){
            // On Wi-Fi the download opens straight away; otherwise a confirm dialog asks first and
            // only confirm downloads.
            if (CommonUtil.isWifi(mContext)) {
                getApk();
            } else {
                AlertDialogUtil.getInstance().customDialogDouble(mContext, "提示", "您当前在非wifi环境下，是否确认下载？", new AlertDialogDoubleInterface() {
                    @Override
                    public void confirmClick(Object object) {
                        getApk();
                    }

                    @Override
                    public void cancelClick(Object object) {

                    }
                });
            }
        }
    }

    private void getApk() {
        // The APK link is opened with ACTION_VIEW, leaving the download to whatever app handles
        // the URL.
        String url = "https://downloads.example/soft/app_v3.0.1.apk";
        Uri uri = Uri.parse(url);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(viewIntent);
    }
}
