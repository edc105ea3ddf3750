/*
 * Lists the user's delivery addresses with the default one shown on top, and holds a form for
 * adding a new address whose province, city and district come from three chained spinners. Each
 * resume reloads the address list; that response requests the provinces, a province choice
 * requests its cities, and a city choice requests its districts, all arriving in requestSuccess by
 * request code. The three code fields carry the spinner choices to addAddress: an empty string
 * means nothing chosen yet, null means the level has no entries. A confirmed add clears the text
 * fields and reloads the list.
 */
package com.garnolor.activity.personal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.shopping.AddressAdapter;
import com.garnolor.bean.AddressBean;
import com.garnolor.bean.Area;
import com.garnolor.bean.City;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.Province;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.AddressData;
import com.garnolor.data.AreaData;
import com.garnolor.data.CityData;
import com.garnolor.data.ProvinceData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;
import com.garnolor.view.item.RecipientsAddressView;

import java.util.ArrayList;
import java.util.List;

public class PersonalAddressActivity extends BaseAcitivity{
	private static final int GET_ADDRESS = 1;
	private static final int ADD_ADDRESS = 2;
	private static final int GET_PROVINCE = 3;
	private static final int GET_CITY = 4;
	
	private static final int GET_AREA = 5;
	
	@ViewInject(R.id.personal_address_list)
	private ListViewInScrollView mAddressLv;
	
	@ViewInject(R.id.personal_address_default_lay)
	private LinearLayout mDefaultAddressLay;
	
	@ViewInject(R.id.personal_address_change_btn)
	private Button mChangeBtn;
	
	@ViewInject(R.id.personal_address_default)
	private RecipientsAddressView mDefaultAddress;
	
	@ViewInject(R.id.personal_address_null)
	private TextView mAddressNull;
	
	@ViewInject(R.id.personal_address_add) 
	private Button mAddBtn;
	
	@ViewInject(R.id.address_name_et)
	private EditText mName;
	@ViewInject(R.id.address_phone_et)
	private EditText mPhone;
	
	@ViewInject(R.id.address_postalcode_et)
	private EditText mPostalcode;
	
	@ViewInject(R.id.address_province_sp)
	private Spinner mProvinceSP;
	
	@ViewInject(R.id.address_city_sp)
	private Spinner mCitySp;
	
	@ViewInject(R.id.address_district_sp)
	private Spinner mDistrictSp;
	
	@ViewInject(R.id.address_data_et)
	private EditText mAddressData;
	
	private List<AddressBean> mAddressDatas;
	private List<Province> mProDatas;
	private List<City> mCityDatas;
	private List<Area> mAreaDatas;
	
	/**
	 * Empty until a real entry is picked; getCityName and getAreaName set the city or district
	 * code to null when that level has no entries.
	 */
	private String mProCode = "";
	private String mCityCode = "";
	private String mAreaCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_address_activity);
		ViewUtils.inject(this);
		// The change button takes the initial focus, so none of the form's EditText fields is
		// focused when the screen opens.
		mChangeBtn.setFocusable(true);
		mChangeBtn.setFocusableInTouchMode(true);
		mChangeBtn.requestFocus();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen; the chain it starts also rebuilds the province
		// spinner, which drops any region picked before.
		getAddressData();
	}
	
	@OnClick({R.id.personal_address_change_btn, R.id.personal_address_add})
	public void click(View v){
		switch (v.getId()) {
		case R.id.personal_address_change_btn:
			startActivity(ChooseRecipientsAddressActivity.class);
			break;
			
		case R.id.personal_address_add:
			addAddress();
			break;

		default:
			break;
		}
	}
	
	private void editRest(){
		mName.setText("");
		mPhone.setText("");
		mPostalcode.setText("");
		mAddressData.setText("");
	}
	
	/**
	 * 获取地址列表
	 */
	private void getAddressData(){
		mAddressDatas = null;
		RequestParams params = new RequestParams();   
        post(HttpConstant.USER_ADDRESS, params, GET_ADDRESS, true, true);
	}
	
	private void getProvince(){
		RequestParams params = new RequestParams();   
        post(HttpConstant.QUERY_PROVINCE, params, GET_PROVINCE, true, true);
	}
	
	private void getCity(String code){
		RequestParams params = new RequestParams();  
		params.addBodyParameter("code", code);
        post(HttpConstant.QUERY_CITY, params, GET_CITY, true, true);
	}
	
	private void getArea(String code){
		RequestParams params = new RequestParams();  
		params.addBodyParameter("code", code);
        post(HttpConstant.QUERY_AREA, params, GET_AREA, true, true);
	}
	
	private void addAddress(){
		String name = mName.getText().toString().trim();
		if(name == null || "".equals(name)){
    		toast(this, "请输入收件人姓名", Toast.LENGTH_SHORT);
    		return;
    	}
    	String phone = mPhone.getText().toString().trim();
    	// Checks run in form order and stop at the first failure, so only one toast is shown.
    	if(!Utils.isMobileNO(phone)){
    		toast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
    		return;
    	}
    	String code = mPostalcode.getText().toString().trim();
    	if(!Utils.isPostalCode(code)){
    		toast(this, "请输入正确的邮政编码", Toast.LENGTH_SHORT);
    		return;
    	}
    	String address = mAddressData.getText().toString().trim();
    	// Addresses shorter than four characters after trimming are rejected the same way as empty
    	// ones.
    	if(address == null || "".equals(address) || address.length() < 4){
    		toast(this, "请输入收件地址", Toast.LENGTH_SHORT);
    		return;
    	}
    	// An empty code means the spinner is still on its placeholder entry at position 0; a null
    	// city code means the province has no cities, and the address is added without one.
    	if(mProCode.equals("")){
    		toast(this, "请选择省", Toast.LENGTH_SHORT);
    		return;
    	}
    	if("".equals(mCityCode)){
    		toast(this, "请选择市", Toast.LENGTH_SHORT);
    		return;
    	}
    	RequestParams params = new RequestParams();  
    	params.addBodyParameter("userAddress.name", name);
    	params.addBodyParameter("userAddress.telephone", phone);
    	params.addBodyParameter("userAddress.postcode", code);
    	params.addBodyParameter("userAddress.province", mProCode);
    	params.addBodyParameter("userAddress.city", mCityCode);
    	// A null district code means the city has no districts, so the field is left out; an empty
    	// code is still sent when districts exist but none was picked.
    	if(mAreaCode != null){
    		params.addBodyParameter("userAddress.area", mAreaCode);
    	}
    	params.addBodyParameter("userAddress.address", address);
		// A true result clears the text fields and restarts the load chain, which rebuilds the
		// province spinner as well.
		post(HttpConstant.ADD_ADDRESS, params, ADD_ADDRESS, true);
	}
	
	private OnItemSelectedListener proSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Restyles the selected row: the spinner item's root must be a LinearLayout whose
			// first child is a TextView, which gets a pixel size from padding_16 and a right-hand
			// arrow sized to its own minimum bounds.
			Drawable draw= getResources().getDrawable(R.drawable.tree_ex);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            TextView tv = (TextView) ((LinearLayout)view).getChildAt(0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.padding_16));
            tv.setCompoundDrawables(null, null, draw, null);
			// Any province change clears the lower codes first, so a city or district from the
			// previous province can't be submitted.
			mCityCode = "";
			mAreaCode = "";
			if(position > 0){
				// Example: position 3 is the third real province, mProDatas index 2, because the
				// placeholder takes position 0.
				mProCode = mProDatas.get(position - 1).getCode();
				getCity(mProCode);
			}else{
				mProCode = "";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private OnItemSelectedListener cityItemSelectedLister = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Drawable draw= getResources().getDrawable(R.drawable.tree_ex);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            TextView tv = (TextView) ((LinearLayout)view).getChildAt(0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.padding_16));
            tv.setCompoundDrawables(null, null, draw, null);
			// Position 0 is the placeholder or the 无 entry; choosing it leaves mCityCode as the
			// province listener or getCityName left it, empty or null.
			if(position > 0){
				mCityCode = mCityDatas.get(position - 1).getCode();
				mAreaCode = "";
				getArea(mCityCode);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private OnItemSelectedListener areaItemSelectedLister = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Drawable draw= getResources().getDrawable(R.drawable.tree_ex);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            TextView tv = (TextView) ((LinearLayout)view).getChildAt(0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.padding_16));
            tv.setCompoundDrawables(null, null, draw, null);
			// Position 0 leaves mAreaCode as it was: empty after a city change, or null when the
			// city has no districts.
			if(position > 0){
				mAreaCode = mAreaDatas.get(position - 1).getCode();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private List<String> getProvinceName(List<Province> data){
    	List<String> result = new ArrayList<String>();
		// This placeholder at index 0 is why each selection listener subtracts one from the
		// position.
		result.add("选择省份");
    	for(Province p : data){
    		result.add(p.getName());
    	}
    	return result;
    }
	
	private List<String> getCityName(List<City> data){
    	List<String> result = new ArrayList<String>();
    	// With no cities the only entry is 无, and both lower codes become null so addAddress
    	// accepts the form without them; the district spinner is reset to its own 无 entry here,
    	// since no city choice will request districts.
    	if(data == null || data.isEmpty()){
    		result.add("无");
    		mCityCode = null;
    		mAreaCode = null;
    		mDistrictSp.setAdapter(new ArrayAdapter(this, R.layout.market_spinner_item, R.id.market_spinner_tv, getAreaName(null)));
			mDistrictSp.setOnItemSelectedListener(areaItemSelectedLister);
    	}else{
    		result.add("选择城市");
    		for(City c : data){
        		result.add(c.getName());
        	}
    	}
    	
    	return result;
    }
	
	private List<String> getAreaName(List<Area> data){
     	List<String> result = new ArrayList<String>();
     	// A null or empty list gives a single 无 entry and a null district code, which addAddress
     	// then leaves out.
     	if(data == null || data.isEmpty()){
     		result.add("无");
     		mAreaCode = null;
    	}else{
    		result.add("选择区");
			for(Area a : data){
         		result.add(a.getName());
         	}
    	}
     	
     	return result;
     }
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case GET_ADDRESS:
			try {
				AddressData data = BeanUtils.parseJson(result, AddressData.class);
				// The default address card shows province, city and district names and the street
				// joined with no separators; if several entries are marked default, the last one
				// in the list is shown.
				if(data.getData().getUserAddressList() != null && !data.getData().getUserAddressList().isEmpty()){
					mAddressNull.setVisibility(View.GONE);
					mDefaultAddressLay.setVisibility(View.VISIBLE);
					mAddressDatas = data.getData().getUserAddressList();
					for(int i = 0; i < mAddressDatas.size(); i++){
						AddressBean ab = mAddressDatas.get(i);
						if(ab.isDefault()){
							String address = ab.getpName() + ab.getcName() + ab.getaName() + ab.getAddress();
							mDefaultAddress.setAddress(address);
							mDefaultAddress.setUserDataVisibility(View.GONE);
						}
					}
					AddressAdapter adapter = new AddressAdapter(this, mAddressDatas, R.layout.personal_address_item_view);
					mAddressLv.setAdapter(adapter);
				}else{
					mDefaultAddressLay.setVisibility(View.GONE);
					mAddressNull.setVisibility(View.VISIBLE);
				}
				// Provinces are requested in both branches, but only after parsing succeeds; if
				// parsing throws, the province spinner is not refilled.
				getProvince();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ADD_ADDRESS:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				// Only a true data flag counts as success; otherwise the form keeps what was
				// typed.
				if(jb.isData()){
					editRest();
					getAddressData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case GET_PROVINCE:
			try {
				ProvinceData data = BeanUtils.parseJson(result, ProvinceData.class);
				mProDatas = data.getData();
				mProvinceSP.setAdapter(new ArrayAdapter(this, R.layout.market_spinner_item, R.id.market_spinner_tv, getProvinceName(mProDatas)));
				mProvinceSP.setOnItemSelectedListener(proSelectListener);
			} catch (Exception e) {
			}
			break;
			
		case GET_CITY:
			try {
				CityData data = BeanUtils.parseJson(result, CityData.class);
				mCityDatas = data.getData();
				// getCityName runs before the city spinner gets its adapter, and for an empty list
				// it also resets the district spinner and the lower codes.
				mCitySp.setAdapter(new ArrayAdapter(this, R.layout.market_spinner_item, R.id.market_spinner_tv, getCityName(mCityDatas)));
				mCitySp.setOnItemSelectedListener(cityItemSelectedLister);
			} catch (Exception e) {
			}
			break;
			
		case GET_AREA:
			try {
				AreaData data = BeanUtils.parseJson(result, AreaData.class);
				mAreaDatas = data.getData();
				mDistrictSp.setAdapter(new ArrayAdapter(this, R.layout.market_spinner_item, R.id.market_spinner_tv, getAreaName(mAreaDatas)));
				mDistrictSp.setOnItemSelectedListener(areaItemSelectedLister);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
