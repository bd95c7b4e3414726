/*
 * Clips the image view's drawing to the largest circle centred in the view.
 */
package com.lanmevel.pad.View.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 无边框圆形 ImageView：图片裁成圆形绘制
 */
public class NoBorder_CircularImageView extends ImageView {

    private final Path clipPath = new Path();

    public NoBorder_CircularImageView(Context context) {
        super(context);
    }

    public NoBorder_CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so it follows size changes; a 200x100 view gets centre (100, 50)
        // and radius 50.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip limited to this draw.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
