/*
 * Image view that starts in FIT_CENTER. On the first pinch it switches to a matrix copied from the
 * fitted view, so zooming continues from what is on screen. scale tracks the total zoom relative
 * to the fitted size, and setImageBitmap resets it.
 */
package com.obvemex.gjj51sdk.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Shows the chosen photo fitted to the view; pinch zooms it from 1x up to 4x. */
public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * Zoom relative to the fitted image, kept between 1 and 4.
     */
    private float scale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // f is the step the clamp allows. With scale 3.5 and factor 1.5 the target would
                // be 5.25, clamped to 4, so f = 4 / 3.5, about 1.14.
                float f = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the fitted matrix the view is drawing with
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= f;
                // Scaling about the gesture's focal point keeps that point fixed on screen.
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                // Back at 1x the view returns to FIT_CENTER and drops any offset, so the next
                // pinch copies a fresh fitted matrix.
                if (scale <= 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }
        });
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, so the view handles only pinch gestures.
        return detector.onTouchEvent(event);
    }
}
