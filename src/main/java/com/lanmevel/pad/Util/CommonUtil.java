/*
 * Static helpers around a Context: the app's version name, manifest meta-data lookup, a pattern
 * check for email text, a Wi-Fi check and a preferences write.
 */
package com.lanmevel.pad.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to an empty string when the package lookup fails.
            return "";
        }
    }

    /**
     * 读取 AndroidManifest 中 meta-data 的值，没有时返回 null
     */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also returns null when the key is missing or holds a non-string
            // value.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean checkEmail(String email) {
        // matches() must cover the whole text: word characters, dots, plus or minus signs, then @,
        // a domain label and at least one dot-separated label after it. A null argument throws.
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Checks only the type of the active network, not whether it is currently connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 登录成功后在本应用的 SharedPreferences 中记下登录后配置已生效及其时间
     */
    public static void setPPDconfig(Context context) {
        // The preferences file is named after the package, and apply() writes to disk in the
        // background.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("ppd_config", true)
                .putLong("ppd_config_time", System.currentTimeMillis())
                .apply();
    }
}
