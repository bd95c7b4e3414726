/*
 * Application object that sets up Universal Image Loader with default settings at startup. It also
 * keeps in-memory state: the logged-in user, a credit-refresh flag and a city. Nothing is written
 * to disk, so this state is lost when the process ends.
 */
package com.lanmevel.pad;

import android.app.Application;

import com.lanmevel.pad.models.bean.City;
import com.lanmevel.pad.models.bean.Login;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存登录用户、报告刷新标记和所选城市（内存中）
 */
public class xnApplication extends Application {

    private Login user;
    private boolean refreshCredit;
    private City city;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, so image display calls find the loader already configured.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public boolean isLogin() {
        // Login state is simply whether a user object is set; clearUser returns it to logged out.
        return user != null;
    }

    public void setUser(Login user) {
        this.user = user;
    }

    public Login getLoginUser() {
        return user;
    }

    public void clearUser() {
        user = null;
    }

    public boolean isRefreshCredit() {
        return refreshCredit;
    }

    public void setRefreshCredit(boolean refreshCredit) {
        this.refreshCredit = refreshCredit;
    }

    public City getCity() {
        return city;
    }
}
