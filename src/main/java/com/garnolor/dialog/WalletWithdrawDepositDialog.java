/*
 * Collects a withdrawal amount and a target of type WX, ZFB or BANK, checks the inputs and hands
 * them to a WithdrawDepositListener. onCreate binds the views and registers the dialog itself as
 * the click and radio listener. The radio group sets mToMode and shows only the input block that
 * mode needs. The submit button runs that mode's checks through the getters, which show a toast on
 * bad input, and then calls the listener. setWithdrawPrice and setPriceEtEnabled touch mPriceEt,
 * which onCreate assigns, so they may only be called after the dialog has been shown or created.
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

/**
 * Serves as both the click and the checked-change listener, so onClick and onCheckedChanged branch
 * on view ids from the layout.
 */
public class WalletWithdrawDepositDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private EditText mPriceEt;
	private EditText mAccount;
	private EditText mAccountName;
	
	private EditText mBankPeopleName;
	private EditText mBankAccount;
	private Spinner mBankSp;
	
	private RadioGroup mWithdrawRg;
	
	private LinearLayout mAccountLay;
	private LinearLayout mBankLay;
	private ImageView mCloseBtn;
	private Button mBtn;
	private Context mContext;
	
	/**
	 * Starts as BANK, so a submit before any radio change is checked and sent as a bank
	 * withdrawal.
	 */
	private int mToMode = BANK;
	/**
	 * Set only by the spinner's selection callback; it stays empty until that callback first runs.
	 */
	private String mBankName = "";
	
	/**
	 * These codes reach the listener unchanged as withdrawType.
	 */
	private static final int WX = 1;
	private static final int ZFB = 2;
	private static final int BANK = 3;
	
	public WalletWithdrawDepositDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		mContext = context;
	}
	
	public WalletWithdrawDepositDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public WalletWithdrawDepositDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	
	private WithdrawDepositListener mListener;
	
	/**
	 * Locking the field also changes validation, because getPrice enforces its minimum only while
	 * mPriceEt is enabled; a null or empty price clears the field and restores both editing and
	 * the minimum.
	 */
	public void setWithdrawPrice(String price) {
		if (price != null && !"".equals(price)) {
			mPriceEt.setText(price);
			mPriceEt.setEnabled(false);
		} else {
			mPriceEt.setEnabled(true);
			mPriceEt.setText("");
		}
	}
	
	/**
	 * Because getPrice reads isEnabled, this switches the 100 minimum off (false) or on (true) as
	 * well as editing.
	 */
	public void setPriceEtEnabled(boolean flag) {
		mPriceEt.setEnabled(flag);
	}
	
	public void setWithdrawDepositListener(WithdrawDepositListener l) {
		mListener = l;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_withdraw_deposit_dialog);
		
		mCloseBtn = (ImageView) findViewById(R.id.wallet_withdraw_deposit_dialog_close);
		mPriceEt = (EditText) findViewById(R.id.wallet_withdraw_deposit_dialog_content);
		mAccountLay = (LinearLayout) findViewById(R.id.wallet_withdraw_deposit_dialog_account_lay);
		mBankLay = (LinearLayout) findViewById(R.id.wallet_withdraw_deposit_dialog_account_bank_lay);
		mAccount = (EditText) findViewById(R.id.wallet_withdraw_deposit_dialog_account);
		mAccountName = (EditText) findViewById(R.id.wallet_withdraw_deposit_dialog_account_name);
		mBankPeopleName = (EditText) findViewById(R.id.wallet_withdraw_deposit_dialog_account_bank_people_name);
		mBankAccount = (EditText) findViewById(R.id.wallet_withdraw_deposit_dialog_bank_account);
		mBankSp = (Spinner) findViewById(R.id.wallet_withdraw_deposit_dialog_account_bank_name);
		mWithdrawRg = (RadioGroup) findViewById(R.id.wallet_withdraw_deposit_dialog_rg);
		mBtn = (Button) findViewById(R.id.wallet_withdraw_deposit_dialog_btn);
		mCloseBtn.setOnClickListener(this);
		mWithdrawRg.setOnCheckedChangeListener(this);
		mBtn.setOnClickListener(this);
		
		// The spinner items come from the bank_list string array; each row uses
		// market_spinner_item, with its text shown in market_spinner_tv.
		mBankSp.setAdapter(new ArrayAdapter<String>(mContext, R.layout.market_spinner_item, R.id.market_spinner_tv, mContext.getResources().getStringArray(R.array.bank_list)));
		// Android reports the initial selection through onItemSelected once the spinner is laid
		// out, so mBankName then holds the first entry without any user action.
		mBankSp.setSelection(0);
        mBankSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the selected row on every selection; setCompoundDrawables draws nothing
                // unless bounds are set, so the next line sizes the drawable to its minimum size.
                Drawable draw = mContext.getResources().getDrawable(R.drawable.tree_ex);   
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight()); 
                // The cast needs the row view to be a LinearLayout whose first child is the
                // TextView; any other row layout throws ClassCastException.
                TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.padding_16));
				tv.setCompoundDrawables(null, null, draw, null);
				// The bank name is taken from the displayed text, not from the position, so it is
				// sent exactly as it appears in bank_list.
				mBankName = tv.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
	}

	@Override
	public void onCheckedChanged(RadioGroup parent, int checkId) {
		// WX needs no account fields, so both blocks are hidden; an id not listed here leaves
		// mToMode and the visibility as they were.
		switch (checkId) {
		case R.id.wallet_withdraw_deposit_dialog_zhifubao:
			mToMode = ZFB;
			mAccountLay.setVisibility(View.VISIBLE);
			mBankLay.setVisibility(View.GONE);
			break;
		case R.id.wallet_withdraw_deposit_dialog_wx:
			mToMode = WX;
			mAccountLay.setVisibility(View.GONE);
			mBankLay.setVisibility(View.GONE);
			break;
		case R.id.wallet_withdraw_deposit_dialog_bank:
			mAccountLay.setVisibility(View.GONE);
			mBankLay.setVisibility(View.VISIBLE);
			mToMode = BANK;
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_withdraw_deposit_dialog_close:
			dismiss();
			break;
		case R.id.wallet_withdraw_deposit_dialog_btn:
			
			// mToMode is assigned only BANK, ZFB or WX in the shown code.
			if (mToMode == -1) {
				Toast.makeText(mContext, "请选择您要提现的目标账户", Toast.LENGTH_LONG).show();
				break;
			}
			
			// getPrice has already shown its own toast, so an empty result just ends the click.
			if ("".equals(getPrice())) {
				break;
			}
			
			if (mToMode == ZFB) {
				// The || short-circuits, so when the account is empty only the account toast
				// appears and the name is not read.
				if ("".equals(getAccount()) || "".equals(getAccountName())) {
					break;
				} 
				if (mListener != null) {
					// The dialog stays open after the listener call; dismissing it is left to the
					// listener.
					mListener.withdraw(mToMode, getPrice(), getAccount(), getAccountName(), "");
				}
			}
			if (mToMode == WX ) {
				if (mListener != null) {
					// For WX only the amount is sent; account, name and bank are passed as empty
					// strings.
					mListener.withdraw(mToMode, getPrice(), "", "", "");
				}
			}
			
			if (mToMode == BANK ) {
				// As with ZFB, an empty card number stops the check before the holder name is
				// read, so only one toast appears.
				if ("".equals(getBankAccount()) || "".equals(getBankAccountName())) {
					break;
				}
				if (mListener != null) {
					// mBankName comes from the spinner; the amount is read from the field a second
					// time here.
					mListener.withdraw(mToMode, getPrice(), getBankAccount(), getBankAccountName(), mBankName);
				}
			}
			
			
			break;
		}
	}

	/**
	 * Returns the entered amount, or an empty string if it is missing, not a number or below 100;
	 * an amount locked by setWithdrawPrice (a basic balance under 100, withdrawn whole) may be less.
	 */
	private String getPrice() {
		String price = mPriceEt.getText().toString().trim();
		if (price == null || "".equals(price) || !Utils.isNumber(price)) {
			Toast.makeText(mContext, "请输入您要提现的金额", Toast.LENGTH_LONG).show();
			return "";
		}
		// Only an editable field is held to the minimum; a locked field passes any numeric value.
		if (Utils.Str2Float(price) < 100 && mPriceEt.isEnabled()) {
			Toast.makeText(mContext, "提现的金额不能少于100元", Toast.LENGTH_LONG).show();
			return "";
		}
		return price;
	}
	
	/**
	 * Each account getter returns the trimmed text and only shows a toast when it is empty;
	 * onClick decides whether to stop.
	 */
	private String getAccount() {
		String account = mAccount.getText().toString().trim();
		if (account == null || "".equals(account)) {
			Toast.makeText(mContext, "请输入您要提现的支付宝账户账号", Toast.LENGTH_LONG).show();
		}
		return account;
	}
	
	private String getAccountName() {
		String accountName = mAccountName.getText().toString().trim();
		if (accountName == null || "".equals(accountName)) {
			Toast.makeText(mContext, "请输入您要提现的支付宝账户名", Toast.LENGTH_LONG).show();
		}
		return accountName;
	}
	
	private String getBankAccount() {
		String account = mBankAccount.getText().toString().trim();
		if (account == null || "".equals(account)) {
			Toast.makeText(mContext, "请输入您要提现的银行卡卡号", Toast.LENGTH_LONG).show();
		}
		return account;
	}
	
	private String getBankAccountName() {
		String accountName = mBankPeopleName.getText().toString().trim();
		if (accountName == null || "".equals(accountName)) {
			Toast.makeText(mContext, "请输入您要提现的银行卡开户名", Toast.LENGTH_LONG).show();
		}
		return accountName;
	}
	
	public interface WithdrawDepositListener {
		
		/**
		 * 提现方式 type
		 * 微信 type = 1;
		 * 支付宝 type = 2;
		 * 银行 type = 3;
		 * 
		 * price 提现金额
		 * account 账号 : 微信则为空字符串
		 * account_name 账户名
		 * bankName 银行名称
		 */
		void withdraw(int withdrawType, String price, String account, String accountName, String bankName);
		
	}
	
	
}
