/*
 * Collects a withdrawal request: the user picks a target mode in a radio group, enters an amount
 * plus the account fields that mode shows, and taps the button. onCreate binds the views and wires
 * the close button, radio group, submit button and bank spinner. onCheckedChanged stores the mode
 * in mToMode and switches which field panel is visible. onClick validates the amount and, for ZFB
 * and BANK, the matching account fields; each getter shows a toast on empty input. Only when every
 * check passes does it call the registered WithdrawDepositListener.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolor.R;
import com.garnolor.utils.Utils;

public class GarnoLorBaOWithdrawDepositDialog extends Dialog implements android.view.View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private ImageView mCloseBtn;
	private EditText mPriceEt;
	private Button mBtn;
	private RadioGroup mWithdrawRg;
	private Context mContext;
	
	/**
	 * WX, ZFB and BANK are the mode codes handed to the listener as toMode.
	 */
	private static final int WX=1;//微信
	private static final int ZFB=2;//支付宝
	private static final int BANK=3;//银行
	/**
	 * -1 means no radio button has been chosen yet; onClick refuses to submit until
	 * onCheckedChanged replaces it with a mode code.
	 */
	private int mToMode=-1;
	private WithdrawDepositListener mListener;
	
	
	
	private LinearLayout mAccountLay,mBankLay;
	private EditText mAccount,mAccountName;
	private EditText mBankPeopleName,mBankAccount;
	private Spinner mBankSp;
	/**
	 * Starts empty and is filled from the spinner's selected item text; it is sent as bankName
	 * only in BANK mode.
	 */
	private String mBankName="";
	public GarnoLorBaOWithdrawDepositDialog(Context context,boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context,   cancelable, cancelListener);
		mContext=context;
	}
	public GarnoLorBaOWithdrawDepositDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	public GarnoLorBaOWithdrawDepositDialog(Context context) {
		// Only this constructor applies R.style.MyDialogStyle; the other two use the theme or
		// defaults the caller gives.
		super(context,R.style.MyDialogStyle);
		mContext=context;
	}
	
	/**
	 * May stay null, in which case onClick still validates and toasts but sends nothing.
	 */
	public void setWithdrawDepositListener(WithdrawDepositListener l){
		mListener=l;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout, so setMoney and onClick only work once
		// onCreate has run, for example after show().
		setContentView(R.layout.qinminbao_withdraw_deposit_dialog);
		
		mCloseBtn=(ImageView)findViewById(R.id.qinminbao_withdraw_deposit_dialog_close);
		mPriceEt=(EditText)findViewById(R.id.qinminbao_withdraw_deposit_dialog_content);
		mAccountLay=(LinearLayout)findViewById(R.id.qinminbao_withdraw_deposit_dialog_account_lay);
		mBankLay=(LinearLayout)findViewById(R.id.qinminbao_withdraw_deposit_dialog_account_bank_lay);
		mAccount=(EditText)findViewById(R.id.qinminbao_withdraw_deposit_dialog_account);
		mAccountName=(EditText)findViewById(R.id.qinminbao_withdraw_deposit_dialog_account_name);
		mBankPeopleName=(EditText)findViewById(R.id.qinminbao_withdraw_deposit_dialog_account_bank_people_name);
		mBankAccount=(EditText)findViewById(R.id.qinminbao_withdraw_deposit_dialog_bank_account);
		mBankSp=(Spinner)findViewById(R.id.qinminbao_withdraw_deposit_dialog_account_bank_name);
		
		mWithdrawRg=(RadioGroup)findViewById(R.id.qinminbao_withdraw_deposit_dialog_rg);
		mBtn=(Button)findViewById(R.id.qinminbao_withdraw_deposit_dialog_btn);
		
		mCloseBtn.setOnClickListener(this);
		mWithdrawRg.setOnCheckedChangeListener(this);
		mBtn.setOnClickListener(this);
		
		
		// The entries come from the R.array.bank_list string array, drawn with the
		// market_spinner_item layout.
		mBankSp.setAdapter(new ArrayAdapter<String>(mContext,R.layout.market_spinner_item,R.id.market_spinner_tv,mContext.getResources().getStringArray(R.array.bank_list)));
		mBankSp.setSelection(0);
		mBankSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Drawable draw=mContext.getResources().getDrawable(R.drawable.tree_ex);  
				draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());  
				// Assumes each item view is a LinearLayout whose first child is the TextView.
				TextView tv=(TextView)((LinearLayout)view).getChildAt(0);
				// The size is applied in pixels because getDimensionPixelSize has already
				// converted the dimension.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.padding_16));
				tv.setCompoundDrawables(null, null, draw, null); 
				// The bank is recorded by its displayed text, not by its position.
				mBankName=tv.getText().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Disabling the field makes the prefilled amount read-only for the user.
	 */
	public void setMoney(String money){
		mPriceEt.setEnabled(false);
		mPriceEt.setText(money);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qinminbao_withdraw_deposit_dialog_close:
			dismiss();
			break;
		case R.id.qinminbao_withdraw_deposit_dialog_btn:
			if(mToMode==-1){
				Toast.makeText(mContext, "请选择您要提现的目标账户", Toast.LENGTH_LONG).show();
			}else{
				// getPrice returns "" after showing its own toast when the amount is blank, not a
				// number, or below 2, so no branch below runs.
				if(!"".equals(getPrice())){
					if(mToMode==ZFB){
						// The checks are nested, so only the first missing field gets a toast; for
						// example, with both fields blank, only the account-number prompt appears.
						if(!"".equals(getAccount())){
							if(!"".equals(getAccountName())){
								if(mListener!=null){
									mListener.withdraw(mToMode, getPrice(), getAccount(), getAccountName(),"");
								}
							}
						}
					}
					// WX needs only the amount, so the account arguments are empty strings.
					if(mToMode==WX){
						if(mListener!=null){
							mListener.withdraw(mToMode, getPrice(), "", "","");
						}
					}
					if(mToMode==BANK){
						if(!"".equals(getBankAccount())){
							if(!"".equals(getBankAccountName())){
								if(mListener!=null){
									// BANK sends the card number as account, the holder name as
									// accountName and the spinner text as bankName.
									mListener.withdraw(mToMode, getPrice(), getBankAccount(), getBankAccountName(),mBankName);
								}
							}
						}
					}
				}
			}
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// ZFB shows the account panel, BANK shows the bank panel and WX hides both; ids outside
		// these three leave mToMode unchanged.
		switch (checkedId) {
		case R.id.qinminbao_withdraw_deposit_dialog_zhifubao:
			mToMode=ZFB;
			mAccountLay.setVisibility(View.VISIBLE);
			mBankLay.setVisibility(View.GONE);
			break;
		case R.id.qinminbao_withdraw_deposit_dialog_wx:
			mToMode=WX;
			mAccountLay.setVisibility(View.GONE);
			mBankLay.setVisibility(View.GONE);
			break;
		case R.id.qinminbao_withdraw_deposit_dialog_bank:
			mAccountLay.setVisibility(View.GONE);
			mBankLay.setVisibility(View.VISIBLE);
			mToMode=BANK;
			break;
		}
	}
	
	private String getPrice(){
		String price=mPriceEt.getText().toString().trim();
		if(price==null||"".equals(price)||!Utils.isNumber(price)){
			Toast.makeText(mContext, "请输入您要提现的金额", Toast.LENGTH_LONG).show();
			return "";
		}
		// The minimum is 2, so "1.5" gets a toast and returns "", while "2" passes.
		if(Utils.Str2Float(price)<2){
			Toast.makeText(mContext, "提现的金额不能少于2元", Toast.LENGTH_LONG).show();
			return "";
		}
		return price;
	}
	/**
	 * Returns the trimmed text even when it is empty; the caller tests for "" and the toast only
	 * tells the user.
	 */
	private String getAccount(){
		String account=mAccount.getText().toString().trim();
		if(account==null||"".equals(account)){
			Toast.makeText(mContext, "请输入您要提现的支付宝账户账号", Toast.LENGTH_LONG).show();
		}
		return account;
	}
	private String getAccountName(){
		String accountName=mAccountName.getText().toString().trim();
		if(accountName==null||"".equals(accountName)){
			Toast.makeText(mContext, "请输入您要提现的支付宝账户名", Toast.LENGTH_LONG).show();
		}
		return accountName;
	}
	private String getBankAccount(){
		String account=mBankAccount.getText().toString().trim();
		if(account==null||"".equals(account)){
			Toast.makeText(mContext, "请输入您要提现的银行卡卡号", Toast.LENGTH_LONG).show();
		}
		return account;
	}
	private String getBankAccountName(){
		String accountName=mBankPeopleName.getText().toString().trim();
		if(accountName==null||"".equals(accountName)){
			Toast.makeText(mContext, "请输入您要提现的银行卡开户名", Toast.LENGTH_LONG).show();
		}
		return accountName;
	}
	/**
	 * toMode is one of WX, ZFB or BANK; arguments a mode does not use arrive as "".
	 */
	public interface WithdrawDepositListener{
		void withdraw(int toMode,String money,String account,String accountName,String bankName);
	}

}
