/*
 * Lets the user pick a purchase quantity from 1 to mMaxNumber and shows the total as unit price
 * times quantity. The plus and minus buttons and typing in the number field all update mNunber and
 * the price text. The TextWatcher callbacks catch typed edits, clamp the value and write it back
 * into the field. If a listener is set, the buy button hides the keyboard, passes the total to it
 * as a string and closes the dialog.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolor.R;
import com.garnolor.utils.Utils;

public class GarnoLorBaoBuyDialog extends Dialog implements android.view.View.OnClickListener,TextWatcher{
	private ImageView mCloseBtn;
	private Button mAddBtn;
	private Button mSubstractBtn;
	private EditText mShowNumber;
	/**
	 * The unit price as text; it is parsed with Double.valueOf each time a total is computed.
	 */
	private String mMoney;
	/**
	 * The current quantity, starting at 1.
	 */
	private int mNunber=1;
	private TextView mPrice;
	private Button mBtn;
	private int mMaxNumber;
	private Context mContext;
	private setBuyListener mListener;
	
	private boolean mIsBtn=true;
	private boolean mIsChange=false;//判断EditText的数字是是否改变
	
	/**
	 * Only this constructor sets the unit price and the maximum; the other two leave mMoney null
	 * and mMaxNumber 0.
	 */
	public GarnoLorBaoBuyDialog(Context context,String price,int maxNum) {
		super(context, R.style.MyDialogStyle);
		mContext=context;
		mMoney=price;
		mMaxNumber=maxNum;
	}
	public GarnoLorBaoBuyDialog(Context context,boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context,   cancelable, cancelListener);
		mContext=context;
	}

	public GarnoLorBaoBuyDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	
	public void setBuyListener(setBuyListener l){
		mListener=l;
	}
	
	public int getNumber(){
		return mNunber;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qinminbao_buy_dialog);
		mCloseBtn=(ImageView)findViewById(R.id.qinminbao_dialog_close);
		mPrice=(TextView)findViewById(R.id.qinminbao_dialog_price);
		mBtn=(Button)findViewById(R.id.qinminbao_dialog_btn);
		mAddBtn=(Button)findViewById(R.id.qinminbao_dialog_add);
		mSubstractBtn=(Button)findViewById(R.id.qinminbao_dialog_substract);
		mShowNumber=(EditText)findViewById(R.id.qinminbao_dialog_number);
		mPrice.setText(mMoney);
		
		mCloseBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mSubstractBtn.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		mShowNumber.setOnClickListener(this);
		mShowNumber.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		try{
			// An empty field counts as 1.
			int number=1;
			if(!"".equals(mShowNumber.getText().toString())){
				// Text such as "2.5" makes Integer.valueOf throw, and the catch below ignores the
				// click.
				number=Integer.valueOf(mShowNumber.getText().toString());
			}
			switch (v.getId()) {
			case R.id.qinminbao_dialog_close:
				dismiss();
				break;
			case R.id.qinminbao_dialog_add:
				mIsBtn=true;
				// With mMaxNumber 5 and the field at 5, nothing changes; at 4 it becomes 5.
				if(number<mMaxNumber){
					mNunber=number+1;
					mShowNumber.setText(String.valueOf(mNunber));
					// For example, mMoney "10.5" and quantity 3 display "31.5".
					mPrice.setText(String.valueOf(Double.valueOf(mMoney)*getNumber()));
					mShowNumber.setSelection(String.valueOf(mNunber).length());
				}
				break;
			case R.id.qinminbao_dialog_number:
				mIsBtn=false;
				mIsChange=true;
				if(!"".equals(mShowNumber.getText().toString())){
					// Moves the cursor to the end, measured by the stored quantity's length.
					mShowNumber.setSelection(String.valueOf(mNunber).length());
				}
				break;
			case R.id.qinminbao_dialog_substract:
				mIsBtn=true;
				if(number>1){
					mNunber=number-1;
					mShowNumber.setText(String.valueOf(mNunber));
					mPrice.setText(String.valueOf(Double.valueOf(mMoney)*getNumber()));
					mShowNumber.setSelection(String.valueOf(mNunber).length());
				}
				break;
			case R.id.qinminbao_dialog_btn:
				if(mListener!=null){
					//关闭输入法
					InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mShowNumber.getWindowToken(),0); 
					// The total is String.valueOf of a double, so a unit price of "10" and
					// quantity 1 send "10.0".
					mListener.buy(String.valueOf(Double.valueOf(mMoney)*getNumber()));
					dismiss();
				}
				break;
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
	}
	
	
	
	public int getPayNum(){
		return mNunber;
	}
	public interface setBuyListener{
		void buy(String money);
	}
	private String mStartStr;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Snapshot used by onTextChanged to tell a real change from a rewrite of the same text.
		mStartStr=s.toString();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!mStartStr.equals(s.toString())){
			mIsChange=true;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Text that Utils.isNumber rejects leaves mNunber as it was.
		if(Utils.isNumber(s.toString())&&mIsChange){
			// The flag is cleared before setText, so rewriting the same text does not trigger
			// another clamp. Text like "07" changes to "7" and triggers exactly one more pass.
			mIsChange=false;
			// Capping at Integer.MAX_VALUE before the cast keeps huge input in int range; it is
			// then clamped to mMaxNumber.
			mNunber=(int)Math.min(Double.valueOf(s.toString()),Integer.MAX_VALUE);
			if(mNunber>mMaxNumber){
				Toast.makeText(mContext, "已超出剩余数量", Toast.LENGTH_SHORT).show();
				mNunber=mMaxNumber;
			}else if(mNunber<1){
				mNunber=1;
			}
			mShowNumber.setText(String.valueOf(mNunber));
			mShowNumber.setSelection(String.valueOf(mNunber).length());
			mPrice.setText(String.valueOf(Double.valueOf(mMoney)*getNumber()));
		}
	}


}
