/*
 * Decodes an image downscaled by a power of two, keeping the longer side at or above the target.
 */
package com.torrizo.app.loansdklib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * 按 2 的幂缩小解码, 长边仍不小于 size (size 不大于 0 时原图解码)
     */
    public static Bitmap decodeFile(File file, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int longer = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // For a 4000-pixel side and size 800, sample goes to 2 (2000) and then 4 (1000). The next
        // step would give 500, below 800, so sample stays 4.
        while (size > 0 && longer / (sample * 2) >= size) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
