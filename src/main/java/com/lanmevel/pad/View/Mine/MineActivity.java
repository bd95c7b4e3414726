/*
 * Shows the signed-in user's phone, avatar and history-report count, and routes taps to the login
 * dialog, about, settings, report history, a card-progress web page and loan progress. initData
 * wires views, listeners and the bitmap cache, and onResume calls isLogin, which compares the
 * application's login state with the isLogin field. It reloads user info only when that state
 * changed, or refetches reports when the application flags a refresh. Changing the avatar is a
 * chain of activity results: camera or album feeds the crop screen (request code 3), whose bitmap
 * is saved as a PNG and uploaded. The filename field carries the camera output path from launch to
 * result and survives recreation through the saved instance state.
 */
package com.lanmevel.pad.View.Mine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmevel.pad.Common.Options;
import com.lanmevel.pad.Interface.LoginSuccessInterface;
import com.lanmevel.pad.Interface.UpdateDataInterface;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseActivity;
import com.lanmevel.pad.Util.GetTimeStemp;
import com.lanmevel.pad.Util.ScreenUtil;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.Util.getMD5;
import com.lanmevel.pad.View.Dialog.AlertDialogUtil;
import com.lanmevel.pad.View.WebViewActivity;
import com.lanmevel.pad.View.views.NoBorder_CircularImageView;
import com.lanmevel.pad.View.views.UserPhotoViewDialog;
import com.lanmevel.pad.models.bean.Login;
import com.lanmevel.pad.models.bean.ReportUser;
import com.lanmevel.pad.models.bean.output.ReportOutput;
import com.lanmevel.pad.services.HttpUtil;
import com.lanmevel.pad.xnApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {
    private LinearLayout llLogin;
    private RelativeLayout rlAbout, rlHistoryReport, rlCardSearch, rlLoanSearch;
    private TextView tvRight, tvPhone, tvReportContent;
    /**
     * Report groups from the last successful report-list call; while null or empty, a history tap
     * refetches instead of opening HistoryReportActivity.
     */
    private List<ReportUser> reportUserList;
    private Context mContext;
    private NoBorder_CircularImageView imgUserPhoto;
    private UserPhotoViewDialog userPhotoViewDialog;
    private xnApplication xnApplication;
    /**
     * User id returned alongside the report list and handed on to HistoryReportActivity.
     */
    private int reportUserId;
    /**
     * Holds the uploaded avatar under the key "user" so isLogin can show it again without a
     * network load.
     */
    private LruCache<String, Bitmap> mLruCache;
    /**
     * Read once when the activity object is built; a fifth of it becomes the cache limit. Because
     * sizeOf is not overridden, LruCache counts that limit in entries, not bytes.
     */
    private int mTotalSize = (int) Runtime.getRuntime().totalMemory();
    /**
     * Login state as this screen last saw it; isLogin and setUserInfo update it so a change can be
     * detected on the next resume.
     */
    private boolean isLogin = false;
    private static final String TAG = "MineActivity";
    /**
     * CAMERA and ALBUM are compared both with the dialog's clicked position in bottomClick and
     * with the request code in onActivityResult.
     */
    private static final int CAMERA = 0x01;
    private static final int ALBUM = 0x02;
    /**
     * Camera output path relative to external storage. It is set just before the camera starts and
     * read back when the result arrives.
     */
    private String filename = "";
    /**
     * Supplies the query suffix added to avatar URLs, so each load asks for a different URL.
     */
    private Random random = new Random();

    @Override
    protected int layoutId() {
        return R.layout.mine_activity;
    }

    @Override
    protected void initData() {
        mContext = this;
        xnApplication = (com.lanmevel.pad.xnApplication) getApplicationContext();
        findView();
        setListener();
        initLruCache();
    }

    /**
     * The login row, history row and avatar each open the login dialog when signed out. On success
     * the user is stored in the application and shown by setUserInfo, which also fetches the
     * report list.
     */
    private void setListener() {
        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!xnApplication.isLogin()) {
                    AlertDialogUtil.getInstance().customLoginDialog(mContext, new LoginSuccessInterface() {

                        @Override
                        public void loginSuccess(Login objects) {
                            xnApplication.setUser(objects);
                            setUserInfo(objects);
                        }
                    });
                }

            }
        });
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SetActivity.class);
                startActivity(intent);
            }
        });
        rlHistoryReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!xnApplication.isLogin()) {
                    AlertDialogUtil.getInstance().customLoginDialog(mContext, new LoginSuccessInterface() {

                        @Override
                        public void loginSuccess(Login objects) {
                            xnApplication.setUser(objects);
                            setUserInfo(objects);
                        }
                    });
                } else {
                    // With no list cached, the tap only starts the fetch; a later tap opens the
                    // history once reportUserList is filled.
                    if (reportUserList == null || reportUserList.size() == 0) {
                        getReportList();
                    } else {
                        Intent intent = new Intent(mContext, HistoryReportActivity.class);
                        Bundle bundle = new Bundle();
                        // The list goes into the bundle whole, so its runtime type must be
                        // Serializable for the cast to succeed.
                        bundle.putSerializable("content", (Serializable) reportUserList);
                        bundle.putInt("reportuserid", reportUserId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        rlCardSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "==启动==http://www.creditcard.com.cn/activity/card_inquiry/sk.html");

                // WebViewActivity gets a title, a flag enabling back navigation, and the page to
                // load.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "办卡进度查询");
                intent.putExtra("isBack", true);
                intent.putExtra("url", "http://www.creditcard.com.cn/activity/card_inquiry/sk.html");
                startActivity(intent);
            }
        });
        rlLoanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LoanProgressSearchActivity.class);
                startActivity(intent);
            }
        });
        imgUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!xnApplication.isLogin()) {
                    AlertDialogUtil.getInstance().customLoginDialog(mContext, new LoginSuccessInterface() {

                        @Override
                        public void loginSuccess(Login objects) {
                            xnApplication.setUser(objects);
                            setUserInfo(objects);
                        }
                    });
                } else {
                    // Signed-in users get the camera/album chooser instead of the login dialog.
                    popupDialog();
                }
            }
        });
    }

    /**
     * Splits the two option labels at the comma and shows them in a dialog as wide as the display.
     * lp.x and lp.y shift the window by half the screen width and half the screen height.
     */
    private void popupDialog() {
        String str = "拍照,相册";
        String[] choose = str.split(",");
        userPhotoViewDialog = new UserPhotoViewDialog(this, R.style.MyDialog, choose);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = userPhotoViewDialog.getWindow()
                .getAttributes();
        lp.x = -(ScreenUtil.getInstance(this).getWidth() / 2);
        lp.y = ScreenUtil.getInstance(this).getHeight() / 2;
        lp.width = display.getWidth();
        userPhotoViewDialog.setBottomClick(bottomClick);
        userPhotoViewDialog.getWindow().setAttributes(lp);
        userPhotoViewDialog.setCanceledOnTouchOutside(true);
        userPhotoViewDialog.show();
    }

    /**
     * Handles the chooser item. Camera writes to a file it names itself, while the album returns a
     * content Uri in the result intent.
     */
    UserPhotoViewDialog.BottomClick bottomClick = new UserPhotoViewDialog.BottomClick() {
        @Override
        public void clickItem(int position) {
            switch (position) {
                case CAMERA:
                    // The camera output goes to external storage, so without mounted media the
                    // user is told to use the album instead.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Environment.getExternalStorageDirectory() + "/credit/");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // A millisecond timestamp keeps each photo name distinct, such as
                        // /credit/<millis>.jpg. It is stored before launch so onActivityResult can
                        // rebuild the same file.
                        filename = "/credit/" + System.currentTimeMillis() + ".jpg";
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)));
                        startActivityForResult(intent, CAMERA);
                    } else {
                        ToastUtil.show(mContext, "没有存储卡，无法拍照，请求相册选择图片！");
                    }
                    break;
                case ALBUM:
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, ALBUM);
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results both feed startPhotoZoom; only the crop result, request code 3,
        // reaches setPicToView.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA:
                if (resultCode != RESULT_OK)
                    break;
                // The photo is rebuilt from filename, because the camera was told to write there
                // through EXTRA_OUTPUT.
                File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
                startPhotoZoom(Uri.fromFile(temp));
                break;

            case ALBUM:
                // A cancelled pick arrives with null data and is ignored.
                if (data != null)
                    startPhotoZoom(data.getData());
                break;

            case 3:
                if (data != null)
                    setPicToView(data);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path, which would otherwise be lost if the activity is
        // recreated while the camera app is in front.
        outState.putString("filename", filename);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        filename = savedInstanceState.getString("filename");
    }

    /**
     * Asks the system crop action for a square 1:1 crop scaled to 100x100 and returned inline.
     * setPicToView reads that bitmap from the "data" extra.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            updatePhoto(photo);
        }
    }

    /**
     * Writes the bitmap to one fixed PNG file, overwriting the previous upload, then posts it with
     * the user id. Any file error returns before the upload starts.
     */
    private void updatePhoto(final Bitmap bitmap) {
        AjaxParams params = new AjaxParams();
        params.put("id", xnApplication.getLoginUser().getId() + "");
        String file_path = Environment.getExternalStorageDirectory() + "/credit/";
        String saveFilePath = Environment.getExternalStorageDirectory() + "/credit/image.png";
        File dir = new File(file_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(saveFilePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fOut.close();
            }
            params.put("pic", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        HttpUtil.fileUpload(this, "http://loan.service.example/mobile/loan/fullfillProfiles.action", params, true, new UpdateDataInterface() {
            @Override
            public void updateData(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Only a true flag updates the avatar; the server's msg is shown as a toast
                    // either way.
                    boolean flag = jsonObject.getBoolean("flag");
                    if (flag) {
                        // The random suffix makes the URL differ from any cached copy, for example
                        // url?12345, so ImageLoader fetches the new image.
                        String url = jsonObject.getString("url") + "?" + random.nextInt();
                        // Stored under "user" so isLogin can restore it after a login-state
                        // change.
                        mLruCache.put("user", bitmap);
                        ImageLoader.getInstance().displayImage(url, imgUserPhoto, Options.optionsWithCircle(R.drawable.default_head));
                    }
                    ToastUtil.show(mContext, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * entryRemoved recycles only bitmaps evicted for space, so a cached bitmap must not be drawn
     * anywhere after eviction. Replacements and removals pass evicted as false and are left alone.
     * As a worked case, a totalMemory of 20,971,520 bytes gives a cap of 4,194,304 entries.
     */
    private void initLruCache() {
        int memClass = ((ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int cacheSize = 1024 * 1024 * memClass / 8;
        mLruCache = new LruCache<String, Bitmap>(mTotalSize / 5) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (evicted && oldValue != null) {
                    oldValue.recycle();
                }
            }
        };
    }

    /**
     * Keeps the first bitmap stored for a key, so a later call with the same key leaves the cached
     * one in place.
     */
    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        if (getBitmapFromMemCache(url) == null) {
            mLruCache.put(url, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return mLruCache.get(url);
    }

    private void findView() {
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        tvRight = (TextView) findViewById(R.id.tv_right);
        rlHistoryReport = (RelativeLayout) findViewById(R.id.rl_report);
        rlCardSearch = (RelativeLayout) findViewById(R.id.rl_card_prograss);
        rlLoanSearch = (RelativeLayout) findViewById(R.id.rl_loan_prograss);
        imgUserPhoto = (NoBorder_CircularImageView) findViewById(R.id.img_user_head);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvReportContent = (TextView) findViewById(R.id.tv_report_count);
        // Makes the settings entry, which opens SetActivity, visible.
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * On code 0 it clears the application's refresh flag, stores the groups and shows the total
     * reports across all groups; groups holding 2 and 3 reports show 5. Null or empty content
     * shows a no-reports toast, and any other code shows the server message.
     */
    private void getReportList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String userId = xnApplication.getLoginUser().getId() + "";
        // The user id is sent under channelType, and the fixed channel constant under channels.
        map.put("channelType", userId);
        map.put("channels", "CHAORENDAI");
        String timeStemp = GetTimeStemp.getStemp();
        // sign = upper-case MD5 of channel + user id + timestamp + salt
        StringBuffer signs = new StringBuffer();
        signs.append("CHAORENDAI").append(userId).
                append(timeStemp).append("YOUR_SIGN_SALT");
        String sign = getMD5.getMd5(signs.toString()).toUpperCase();
        // The stamp sent must be the same timestamp that was hashed into sign.
        map.put("stamp", timeStemp);
        map.put("sign", sign);
        HttpUtil.baseGet(mContext, "http://www.service.example/V3/chaorendaiGetappreportlist.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void updateData(Object object) {
                ReportOutput reportList = new Gson().fromJson(object.toString(), ReportOutput.class);
                if (reportList.getCode() == 0) {
                    xnApplication.setRefreshCredit(false);
                    reportUserList = reportList.getContent();
                    if (reportUserList != null) {
                        reportUserId = reportList.getUserId();
                        int count = 0;
                        for (int i = 0; i < reportUserList.size(); i++) {
                            // Each group's getReportList result is sized directly, so every group
                            // needs a non-null report list.
                            count += reportUserList.get(i).getReportList().size();
                        }
                        tvReportContent.setText("共" + count + "份报告");
                        if (reportUserList.size() == 0) {
                            ToastUtil.show(mContext, "暂无历史报告，请先查询征信报告");
                        }
                    } else {
                        ToastUtil.show(mContext, "暂无历史报告，请先查询征信报告");
                    }
                } else {
                    ToastUtil.show(mContext, reportList.getMsg());
                }
            }
        });
    }

    /**
     * There are three cases. Newly signed in: reload user info and restore the cached avatar.
     * Signed in and unchanged: refetch reports only if the application asks. Signed out: reset the
     * fields. The field is updated last so the next resume compares against this state.
     */
    private void isLogin() {
        if (xnApplication.isLogin()) {
            if (xnApplication.isLogin() != isLogin) {
                setUserInfo(xnApplication.getLoginUser());
                if (getBitmapFromMemCache("user") != null) {
                    imgUserPhoto.setImageBitmap(getBitmapFromMemCache("user"));
                }
            } else {
                if (xnApplication.isRefreshCredit()) {
                    getReportList();
                }
            }
        } else {
            setUserInfo(null);
        }
        isLogin = xnApplication.isLogin();
    }

    /**
     * A user counts as present only with a non-empty phone; otherwise the screen shows the not-set
     * label, the default avatar and a zero report count.
     */
    private void setUserInfo(Login user) {
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            ImageLoader.getInstance().displayImage(user.getAvatar() + "?" + random.nextInt(), imgUserPhoto, Options.optionsWithCircle(R.drawable.default_head));
            tvPhone.setText(user.getPhone());
            // Recording the state here lets the next isLogin treat this login as already handled,
            // so it does not reload the info again.
            isLogin = xnApplication.isLogin();
            getReportList();
        } else {
            tvPhone.setText("未设置");
            imgUserPhoto.setImageDrawable(getResources().getDrawable(R.drawable.default_head));
            tvReportContent.setText("共0份报告");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume picks up login or logout changes made while this screen was not
        // in front.
        isLogin();
    }
}
