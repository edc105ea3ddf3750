/*
 * Dialog that collects an application text and an amount, then hands both to a SendApplyListener.
 * onCreate inflates the layout and wires the close and send buttons. A send click reads both
 * fields, and only when neither is empty does it dismiss and pass the emoji-filtered text and the
 * trimmed amount to the listener. show() clears the text field each time the dialog opens, while
 * the amount field keeps its last value.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnolor.R;
import com.garnolor.utils.Utils;

public class ApplyForCompanyFundDialog extends Dialog implements View.OnClickListener{

    private EditText mContent;
    private Button mSendBtn;
    private EditText mPrice;

    private Context mContext;
    private ImageView mCloseBtn;
    private SendApplyListener mListener;

    public void setSendApplyListener(SendApplyListener l) {
        this.mListener = l;
    }

    public ApplyForCompanyFundDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    public ApplyForCompanyFundDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public ApplyForCompanyFundDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_for_company_fund_dialog);
        initView();

        mCloseBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
    }

    private void initView() {
        mCloseBtn = (ImageView) findViewById(R.id.apply_for_company_fund_dialog_close);
        mContent = (EditText) findViewById(R.id.apply_for_company_fund_dialog_content);
        mPrice = (EditText) findViewById(R.id.apply_for_company_fund_dialog_price);
        mSendBtn = (Button) findViewById(R.id.send_apply_for);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.apply_for_company_fund_dialog_close:
                dismiss();
                break;
            case R.id.send_apply_for:
                // Short-circuit evaluation means only the first empty field is reported: with
                // blank text, getContent shows its toast and getMoney never runs. The dialog stays
                // open in either case.
                if (!"".equals(getContent()) && !"".equals(getMoney())) {
                    dismiss();
                    if(mListener != null) {
                        // getContent and getMoney are called again here, so the fields are trimmed
                        // again and the text is filtered again before it reaches the listener.
                        mListener.sendApply(v, getContent(), getMoney());
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, which assigns
        // mContent; clearing the field before that would dereference a null field.
        super.show();
        // 初始化时将EditText内容置空
        mContent.setText("");
    }

    /**
     * 获取申请内容
     * @return
     */
    private String getContent() {
        String content = mContent.getText().toString().trim();
        if(content == null || "".equals(content)) {
            Toast.makeText(mContext, "请输入您要申请的内容", Toast.LENGTH_LONG).show();
        }
        // The value returned, and the one onClick compares against the empty string, is the
        // emoji-filtered text, not the raw input.
        return Utils.filterEmoji(mContext, content);
    }

    /**
     * 获取申请金额
     * @return
     */
    private String getMoney() {
        String price = mPrice.getText().toString().trim();
        if (price == null || "".equals(price)) {
            Toast.makeText(mContext, "请输入您要申请的金额", Toast.LENGTH_LONG).show();
        }
        return price;
    }

    public interface SendApplyListener {
        public void sendApply(View v, String content, String money);
    }
}
