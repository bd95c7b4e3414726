package com.torrizo.app.loansdklib.photo;

import android.content.Intent;

import java.io.File;

public final class PhotoCallbacks {

    /**
     * 选到图片后回调: file 为图片文件, 相机只返回缩略图时 file 不存在, 图在 data 的 "data" 中
     */
    public interface ImageSelectListener {
        void onInageSelected(Intent data, File file);
    }
}
