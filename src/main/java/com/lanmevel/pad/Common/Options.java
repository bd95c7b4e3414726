/*
 * Builds Universal Image Loader options that draw images clipped to a circle and cache them in
 * memory and on disk. One placeholder resource covers the loading, empty-address and failure
 * cases.
 */
package com.lanmevel.pad.Common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class Options {

    /**
     * 圆形显示，加载中、地址为空、加载失败时显示占位图
     */
    public static DisplayImageOptions optionsWithCircle(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }
}
