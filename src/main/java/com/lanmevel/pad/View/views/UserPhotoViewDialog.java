/*
 * Dialog that lists up to three text options above a cancel item, with the content as wide as the
 * screen. `onCreate` copies the options array from the constructor into `call_one` to `call_three`
 * and hides the rows that are not used. A click reports 1, 2, 3 or 0 to the optional `BottomClick`
 * and then dismisses the dialog.
 */
package com.lanmevel.pad.View.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.ScreenUtil;

public class UserPhotoViewDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null, because `onCreate` reads its length; a length of 1 to 3 selects which rows
     * are filled, and any other length leaves all three rows with the layout's own text.
     */
    private String[] options = null;

    public UserPhotoViewDialog(Context context, int theme, String[] options) {
        super(context, theme);
        this.options = options;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LinearLayout.inflate(getContext(), R.layout.layout_call_phones, null);
        //设置宽度 占满屏幕
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance(getContext()).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view,layoutParams);

        TextView call_one = (TextView) findViewById(R.id.call_one);
        TextView call_two = (TextView) findViewById(R.id.call_two);
        TextView call_three = (TextView) findViewById(R.id.call_three);
        TextView cancel = (TextView) findViewById(R.id.cancel);

        // For example, `{"A", "B"}` gives `call_one` "A" and `call_two` "B", and hides
        // `call_three`.
        int size = options.length;
        if (size == 3) {
            call_one.setText(options[0]);
            call_two.setText(options[1]);
            call_three.setText(options[2]);
        } else if (size == 2) {
            call_one.setText(options[0]);
            call_two.setText(options[1]);
            call_three.setVisibility(View.GONE);
        } else if (size == 1) {
            call_one.setText(options[0]);
            call_two.setVisibility(View.GONE);
            call_three.setVisibility(View.GONE);
        }

        //点击事件
        call_one.setOnClickListener(this);
        call_two.setOnClickListener(this);
        call_three.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    /**
     * When null, the option and cancel rows only dismiss the dialog.
     */
    private BottomClick bottomClick;

    public void setBottomClick(BottomClick bottomClick) {
        this.bottomClick = bottomClick;
    }

    /**
     * 选项 1、2、3 对应所点的条目，0 表示取消
     */
    public interface BottomClick {

        void clickItem(int postion);
    }


    @Override
    public void onClick(View view) {
        // In each case the callback is told first and `dismiss()` runs after it, so the callback
        // still runs while the dialog is showing.
        switch (view.getId()) {
            case R.id.call_one: {
                if (bottomClick != null) {
                    bottomClick.clickItem(1);
                }
                // 对话框消失
                dismiss();
            }
            break;
            case R.id.call_two: {
                if (bottomClick != null) {
                    bottomClick.clickItem(2);
                }
                dismiss();
            }
            break;

            case R.id.call_three: {
                if (bottomClick != null) {
                    bottomClick.clickItem(3);
                }
                dismiss();
            }
            break;
            case R.id.cancel: {
                if (bottomClick != null) {
                    bottomClick.clickItem(0);
                }
                dismiss();
            }
            break;
        }
    }
}
