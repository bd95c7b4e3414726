package com.lanmevel.pad.wangyal.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanmevel.pad.R;

/**
 * 自定义View，动画使用了ObjectAnimator，内部就是drawArc画圆弧、文字和圆点。
 *
 */
public class CreditScoreView extends View {

    private Paint paint;//圆弧画笔
    private int duration = 3000;//动画时间
    private float startPoint = 50;//螺旋顶点
    private float radius = 150;//圆弧半径
    private float startAngle = 160;//起始角度
    private float allAngle = 220;//圆弧总角度
    private RectF area;//颜色区域
    private int value = 80;//当前进度，默认80
    private float mTextSize;
    private float xTextSize;
    private float xxTextSize;
    private int CorolY = Color.argb(255, 225, 198, 0);//圆弧颜色  黄式
    private float arcWidth;
    private int CorolBg = Color.argb(255, 19, 150, 204);//圆弧颜色  水兰式
    private LinearGradient shader;//颜色渐变
    private Paint paintBackground;
    private RectF areaBackground;
    private RectF areaLine;
    private Paint paintLine;
    private String Time;
    private Paint paintDot;
    private Paint textPaint;



    public CreditScoreView(Context context) {
        super(context);
    }




    public CreditScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.credit_score_view);
        float default_smallTextSize = 30;
        // Update TextPaint and text measurements from attributes
        mTextSize = a.getDimension(R.styleable.credit_score_view_scoreTextSize, default_smallTextSize);
        xTextSize=a.getDimension(R.styleable.credit_score_view_scoreXTextSize, 50);
        xxTextSize=a.getDimension(R.styleable.credit_score_view_scoreXxTextSize, 80);
        arcWidth=a.getDimension(R.styleable.credit_score_view_scoreArcWidth, 20);

        a.recycle();
    }

    public CreditScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 属性动画
     * @param value 要显示的值
     */
    @SuppressLint("NewApi")
    public void showProgressWithAnimation(int value)
    {
        ObjectAnimator oa = ObjectAnimator.ofInt(this, "value", 0, value);//通过setValue(int value)方法更新
        oa.setDuration(duration);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());//非线性变化，先加速，再减速
        oa.start();
    }

    /**
     * 初始化，包括画笔，颜色区域的定义，颜色渐变
     */
    public void init()
    {
        paint = new Paint();//画笔
        paint.setStrokeWidth(arcWidth);//画笔宽度
        paint.setColor(Color.WHITE);//画笔颜色
        paint.setStyle(Paint.Style.STROKE);//设置画笔风格，你可以填充STROKE或者FILL
        paint.setAntiAlias(true);//设置抗锯齿

        paintBackground = new Paint();//背景色画笔
        paintBackground.setStrokeWidth(arcWidth);//画笔宽度
        paintBackground.setColor(CorolBg);//画笔颜色
        paintBackground.setStyle(Paint.Style.STROKE);//设置画笔风格，你可以填充STROKE或者FILL
        paintBackground.setAntiAlias(true);//设置抗锯齿

        paintLine = new Paint();//画笔
        paintLine.setStrokeWidth(5);//画笔宽度
        paintLine.setColor(Color.WHITE);//画笔颜色
        paintLine.setStyle(Paint.Style.STROKE);//设置画笔风格，你可以填充STROKE或者FILL
        paintLine.setAntiAlias(true);//设置抗锯齿

        paintDot = new Paint();
        paintDot.setColor(Color.WHITE);//画笔颜色
        paintDot.setStyle(Paint.Style.FILL);//设置画笔风格

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);



        area = new RectF(startPoint, startPoint, startPoint + radius * 2, startPoint + radius * 2);//用于定义的圆弧的形状和大小的界限
        areaBackground = new RectF(startPoint, startPoint, startPoint + radius * 2, startPoint + radius * 2);
        areaLine = new RectF(startPoint-arcWidth, startPoint-arcWidth, startPoint + arcWidth + radius*2, startPoint + arcWidth + radius*2);


        shader=new LinearGradient(0,0,500,0,new int[]{CorolY,CorolY},null,Shader.TileMode.CLAMP);//创建一个类，相对于一个坐标系，有起始点和终点
        paint.setShader(shader);


        paint.setStrokeCap(Paint.Cap.ROUND);//结束处圆角
        paintBackground.setStrokeCap(Paint.Cap.ROUND);//结束处圆角
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Rect bounds = new Rect (0,0, (int)(startPoint+radius)*2, 120);

        canvas.drawArc(areaLine, startAngle, allAngle , false, paintLine);//画底线，白线
        canvas.drawArc(areaBackground, startAngle, allAngle , false, paintBackground);//画圆弧背景色
        canvas.drawArc(area, startAngle, allAngle * value / 100, false, paint);//画圆弧

        float center=startPoint + radius;
        float percentOffset=xxTextSize*2/3;
        if(value==100){
            percentOffset=xxTextSize;
        }

        textPaint.setTextSize(xxTextSize);
        canvas.drawText(value+ "" , bounds.centerX()-(mTextSize/5),center/20*19, textPaint);

        textPaint.setTextSize(mTextSize);
        canvas.drawText("%", bounds.centerX()+percentOffset-(mTextSize/4),center/20*19, textPaint);
        textPaint.setTextSize(xTextSize);
        canvas.drawText(getTextScr(value), bounds.centerX(), xTextSize + center, textPaint);

        float dotDistance = radius + arcWidth;

        // 圆弧末端位置，用于画圆点
        double endAngle = (startAngle + allAngle * value / 100);
        float x = (float) (startPoint + radius + dotDistance * Math.cos(endAngle * Math.PI / 180));
        float y = (float) (startPoint + radius + dotDistance * Math.sin(endAngle * Math.PI / 180));
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_dot_white);
        int rx = bmp.getWidth() / 2;     
        canvas.drawBitmap(bmp, x - rx, y - rx, paintDot);


    }


    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     *
     * <p/>
     * <strong>CONTRACT:</strong> When overriding this method, you
     * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.
     * <p/>
     * <p/>
     * The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override
     * {@link #onMeasure(int, int)} to provide better measurements of their
     * content.
     * <p/>
     * <p/>
     * If this method is overridden, it is the subclass's responsibility to make
     * sure the measured height and width are at least the view's minimum height
     * and width ({@link #getSuggestedMinimumHeight()} and
     * {@link #getSuggestedMinimumWidth()}).
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link MeasureSpec}.
     * @see #getMeasuredWidth()
     * @see #getMeasuredHeight()
     * @see #setMeasuredDimension(int, int)
     * @see #getSuggestedMinimumHeight()
     * @see #getSuggestedMinimumWidth()
     * @see MeasureSpec#getMode(int)
     * @see MeasureSpec#getSize(int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getMeasuredSize(widthMeasureSpec, true);//得到宽度
        int height = getMeasuredSize(heightMeasureSpec, false);//得到高度
        int realWidth = 0;

        realWidth = getPaddingLeft() > getPaddingTop() ? getPaddingLeft() : getPaddingTop();
        startPoint = realWidth < startPoint ? startPoint : realWidth;

        radius = width / 2 - startPoint;

        init();

        setMeasuredDimension(width, height);
    }

    /**
     * 算出自定义view需要的宽高
     * @param length
     * @param isWidth
     * @return
     */
    private int getMeasuredSize(int length, boolean isWidth)
    {
        int retSize = 0;

        int mode = MeasureSpec.getMode(length);//获取模式
        int size = MeasureSpec.getSize(length);//获取大小

        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        if(mode == MeasureSpec.EXACTLY){
            retSize = size;
        } else {
            if(isWidth) {
                retSize = (int)((radius + startPoint) * 2);
            } else {
                retSize = (int)((radius + startPoint) * 3 / 2 + padding);
            }
        }

        return retSize;
    }


    private String getTextScr(int num)
    {
        String st="";
        if(num<40){
            st="信用糟糕";
        }else if(num>=40 && num<60){
            st="信用堪忧";
        }else if(num>=60 && num<80){
            st="信用尚可";
        }else if(num>=80 && num<90){
            st="信用良好";
        }else if(num>=90 && num<100){
            st="信用优秀";
        }else{
            st="信用极好";
        }
        return st;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
        invalidate();//重绘
    }



}
