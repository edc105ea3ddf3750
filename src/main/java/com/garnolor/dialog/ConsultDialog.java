/*
 * Dialog that lists ConsultBean entries as text and closes on its cancel view. The list given to
 * the first constructor is appended in onCreate, one line per bean: the type text, a full-width
 * colon, then the content. The other constructors leave the list null, so the text view keeps only
 * what its layout sets.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnolor.R;
import com.garnolor.bean.ConsultBean;

import java.util.List;

public class ConsultDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView mContentTv;
    private TextView mCancelTv;
    private List<ConsultBean> mContent;

    public ConsultDialog(Context context, List<ConsultBean> content) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        this.mContent = content;
    }

    public ConsultDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public ConsultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_dialog);
        mContentTv = (TextView) findViewById(R.id.consult_tv);
        mCancelTv = (TextView) findViewById(R.id.consult_cancel);
        mCancelTv.setOnClickListener(this);
        initData();
    }

    private void initData() {
        if(mContent!=null){
            for(int i=0;i<mContent.size();i++){
                ConsultBean cb=mContent.get(i);
                // Each line ends with a newline, so two beans produce two lines followed by a
                // trailing empty line.
                mContentTv.append(cb.getTypeText() + "："+ cb.getContent() + "\n");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view has this listener, so any click that reaches here closes the
        // dialog.
        dismiss();
    }

}
