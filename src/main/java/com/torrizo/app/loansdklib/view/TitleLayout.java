/*
 * RelativeLayout that inflates the title layout into itself and exposes the title text and the
 * left image. getLeftImage returns the image view itself, so callers can set its picture or click
 * handling.
 */
package com.torrizo.app.loansdklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;

/**
 * 标题栏: 左侧返回图 + 居中标题
 */
public class TitleLayout extends RelativeLayout {
    private final ImageView mLeftImage;
    private final TextView mTitle;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        mLeftImage = (ImageView) findViewById(R.id.ImageView_Left);
        mTitle = (TextView) findViewById(R.id.TextView_Title);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public ImageView getLeftImage() {
        return mLeftImage;
    }
}
