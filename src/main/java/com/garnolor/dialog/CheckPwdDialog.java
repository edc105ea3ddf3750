/*
 * Dialog that asks for the login password and passes its SHA-256 form to a CheckSureListener.
 * onCreate wires the single confirm button. Each click trims the input and shows a toast if it is
 * empty; otherwise it calls the listener with the context and the hash. The dialog never dismisses
 * itself, so the listener decides when to close it.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnolor.R;
import com.garnolor.utils.Utils;

public class CheckPwdDialog extends Dialog implements View.OnClickListener{
    private EditText mPwdEt;
    private Button mSureBtn;

    private CheckSureListener mListener;
    private Context mContext;

    public void setSureListener(CheckSureListener listener) {
        this.mListener = listener;
    }

    public CheckPwdDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    public CheckPwdDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public CheckPwdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_pwd_dialog);

        mPwdEt = (EditText) findViewById(R.id.check_pwd_dialog_et);
        mSureBtn = (Button) findViewById(R.id.check_pwd_dialog_btn);

        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwdStr = mPwdEt.getText().toString().trim();
        if("".equals(pwdStr)) {
            Toast.makeText(mContext, "请输入登录密码", Toast.LENGTH_SHORT).show();
        } else if(mListener != null) {
            // Only the hashed password leaves the dialog, and repeated clicks call the listener
            // again with the same hash.
            mListener.sure(mContext, Utils.getSHA256Password(pwdStr));
        }
    }


    public interface CheckSureListener {
        /**
         * shaPwd is the result of Utils.getSHA256Password applied to the trimmed, non-empty input.
         */
        void sure(Context context, String shaPwd);
    }
}
