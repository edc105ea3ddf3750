/*
 * Reusable two-button dialog with a title image, title text and body text. onCreate inflates the
 * layout, looks up the views and routes both buttons to onClick, which calls left or right on the
 * CommonDialogBtnListener if one is set. The text and image setters dereference views that exist
 * only after onCreate, so they must be called after show() has run once. No click dismisses the
 * dialog; the listener has to do that.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolor.R;

/**
 * 公用Dialog
 */
public class CommonDialog extends Dialog implements View.OnClickListener{

    private ImageView mTitleImg;
    private TextView mTitleText;
    private TextView mContent;
    private Button mLeftBtn;
    private Button mRightBtn;

    private Context mContext;
    private CommonDialogBtnListener mBtnListener;

    public CommonDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        // 设置各组件
        mTitleImg = (ImageView) findViewById(R.id.common_dialog_title_img);
        mTitleText = (TextView) findViewById(R.id.common_dialog_title_text);
        mContent = (TextView) findViewById(R.id.common_dialog_content);
        mLeftBtn = (Button) findViewById(R.id.common_dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.common_dialog_right_btn);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    /**
     * 重置标题图片
     * @param resId
     */
    public void setTitleImg(int resId) {
        // Throws NullPointerException if called before the first show(), because mTitleImg is
        // assigned in onCreate; the other setters behave the same way with their views.
        this.mTitleImg.setImageResource(resId);
    }

    /**
     * 重置标题文字
     * @param text
     */
    public void setTitleText(String text) {
        this.mTitleText.setText(text);
    }

    /**
     * 重置左侧按钮文字
     * @param text
     */
    public void setLeftBtnText(String text) {
        this.mLeftBtn.setText(text);
    }

    /**
     * 重置右侧按钮文字
     * @param text
     */
    public void setRightBtnText(String text) {
        this.mRightBtn.setText(text);
    }

    /**
     * 重置弹框内容文字
     * @param text
     */
    public void setContentText(String text) {
        this.mContent.setText(text);
    }

    public void setCommonBtnListener(CommonDialogBtnListener l) {
        this.mBtnListener = l;
    }

    @Override
    public void onClick(View v) {
        // 左侧按钮
        if(v.getId() == R.id.common_dialog_left_btn) {
            if(mBtnListener != null) {
                mBtnListener.left(v);
            }
        } else {
            // 右侧按钮
            if(mBtnListener != null) {
                mBtnListener.right(v);
            }
        }
    }

    /**
     * The dialog only passes the clicked button view, so each method decides for itself whether to
     * dismiss.
     */
    public interface CommonDialogBtnListener {
        void left(View v);
        void right(View v);
    }

}
