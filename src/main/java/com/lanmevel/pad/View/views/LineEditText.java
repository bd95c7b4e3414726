/*
 * Text field that draws its own underline on top of the normal `EditText` drawing. The underline
 * is colored from the focus state at the moment of drawing, and the blue set in the constructor is
 * replaced on every draw.
 */
package com.lanmevel.pad.View.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

    private Paint mPaint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLUE);
    }

    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(isFocused()){
            mPaint.setColor(Color.parseColor("#3C82D2"));
        }else{
            mPaint.setColor(Color.parseColor("#BEBEBE"));
        }
        // The line runs two pixels above the bottom edge and across the full width; for example,
        // in a view 40 pixels tall it is drawn at y = 38, from x = 0 to x = width − 1.
        canvas.drawLine(0,getHeight()-2,getWidth()-1,getHeight()-2,mPaint);


    }
}
