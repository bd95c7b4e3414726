/*
 * Lists the public camera folder and the Pictures folder, each tagged with its type. Folders that
 * are missing are skipped, so the list has zero, one or two entries in that order.
 */
package com.torrizo.app.loansdklib.util;

import android.content.Context;
import android.os.Environment;

import com.torrizo.app.loansdklib.mode.LocalPathInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPathFinder {
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PICTURES = 1;

    /**
     * 本机已有的图片目录: 相机目录 DCIM/Camera 和 Pictures
     */
    public static List<LocalPathInfo> getLocalPaths(Context context) {
        List<LocalPathInfo> paths = new ArrayList<LocalPathInfo>();
        add(paths, TYPE_CAMERA, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
        add(paths, TYPE_PICTURES, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        return paths;
    }

    private static void add(List<LocalPathInfo> paths, int type, File dir) {
        // isDirectory is false both for a missing path and for a plain file, so neither is listed.
        if (dir.isDirectory()) {
            paths.add(new LocalPathInfo(type, dir.getPath()));
        }
    }
}
