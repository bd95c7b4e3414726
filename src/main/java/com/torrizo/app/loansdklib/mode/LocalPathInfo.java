/*
 * Immutable pair of a directory path and its kind, either TYPE_CAMERA (0) or TYPE_PICTURES (1)
 * from LocalPathFinder.
 */
package com.torrizo.app.loansdklib.mode;

/**
 * 本地图片目录: type 0 为相机目录
 */
public class LocalPathInfo {
    private final int type;
    private final String path;

    public LocalPathInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
