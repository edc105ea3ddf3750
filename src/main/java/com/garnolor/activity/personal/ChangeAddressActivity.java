/*
 * Edits an existing delivery address that arrives as a serialized AddressBean extra. The form
 * fields are filled from it, then provinces, cities and districts are loaded into three cascading
 * spinners. Each level is fetched by a posted request whose reply comes back to requestSuccess,
 * keyed by its request code. While the passed bean is still set, each reply queries the next level
 * with the bean's stored codes, and each spinner's first entry shows the bean's stored name.
 * Picking a province clears the bean, so later lists start with prompt entries instead. Saving
 * checks the fields, then posts the selected codes with the address id.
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
import com.garnolor.bean.AddressBean;
import com.garnolor.bean.Area;
import com.garnolor.bean.City;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.Province;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.AreaData;
import com.garnolor.data.CityData;
import com.garnolor.data.ProvinceData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 修改收货地址
 * 
 * 
 */
public class ChangeAddressActivity extends BaseAcitivity {

	/**
	 * Request codes passed to post and matched again in requestSuccess to route each reply.
	 */
	private static final int CHANGE_ADDRESS = 1;// 修改地址
	private static final int GET_PROVINCE = 3;// 查询省份
	private static final int GET_CITY = 4;// 查询城市
	private static final int GET_AREA = 5;// 查询地区

	@ViewInject(R.id.address_name_et)
	private EditText mName;

	@ViewInject(R.id.address_phone_et)
	private EditText mPhone;

	@ViewInject(R.id.address_data_et)
	private EditText mAddressData;

	@ViewInject(R.id.address_postalcode_et)
	private EditText mPostalcode;

	@ViewInject(R.id.change_address_save_btn)
	private Button mSaveBtn;

	@ViewInject(R.id.address_province_sp)
	private Spinner mProvinceSP;

	@ViewInject(R.id.address_city_sp)
	private Spinner mCitySp;

	@ViewInject(R.id.address_district_sp)
	private Spinner mDistrictSp;

	/**
	 * Spinner position p maps to index p - 1 in these lists, because position 0 of every spinner
	 * is a header entry.
	 */
	private List<Province> mProDatas;// 省份集合
	private List<City> mCityDatas;// 城市集合
	private List<Area> mAreaDatas;// 地区集合
	private AddressBean mAddressBean;
	private String mAddressId;
	/**
	 * These start from the passed address and are replaced as the user picks entries. A null city
	 * or area code is left out of the save request.
	 */
	private String mProCode;// 选择的省份ID
	private String mCityCode;// 选择的城市Id
	private String mAreaCode;// 选择的地区id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_address_activity);
		ViewUtils.inject(this);
		// The launching intent must carry this extra, since initData reads its fields without a
		// null check.
		mAddressBean = (AddressBean) getIntent()
				.getSerializableExtra("addressBean");
		initData();
		getProvince();
	}

	private void initData() {
		mName.setText(mAddressBean.getName());
		// Puts the cursor after the existing name.
		mName.setSelection(mAddressBean.getName().length());
		mPhone.setText(mAddressBean.getTelephone());
		String postcode = mAddressBean.getPostcode() == null ? "" : mAddressBean
				.getPostcode();
		mAddressData.setText(mAddressBean.getAddress());
		mPostalcode.setText(postcode);
		// The id is turned into a string so it can go into the request body.
		mAddressId = mAddressBean.getId() + "";

		// Seeding the codes from the bean means a save without touching the spinners resends the
		// stored province, city and area.
		mProCode = mAddressBean.getProvince();
		mCityCode = mAddressBean.getCity();
		mAreaCode = mAddressBean.getArea();
	}

	/**
	 * 查询省份
	 */
	private void getProvince() {
		RequestParams params = new RequestParams();
		post(HttpConstant.QUERY_PROVINCE, params, GET_PROVINCE, true, true);
	}

	/**
	 * 根据省份的编号查询城市
	 * 
	 * @param proCode
	 */
	private void getCity(String proCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", proCode);
		post(HttpConstant.QUERY_CITY, params, GET_CITY, true, true);
	}

	/**
	 * 根据城市Id查询地区数据
	 * 
	 * @param cityCode
	 */
	private void getArea(String cityCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", cityCode);
		post(HttpConstant.QUERY_AREA, params, GET_AREA, true, true);
	}

	@OnClick({ R.id.change_address_save_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.change_address_save_btn:
			changeAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order and the first failure shows a toast and returns, so only one message
	 * appears at a time.
	 */
	private void changeAddress() {
		String name = mName.getText().toString().trim();
		if (name == null || "".equals(name)) {
			toast(this, "请输入收件人姓名", Toast.LENGTH_SHORT);
			return;
		}
		String phone = mPhone.getText().toString().trim();
		if (!Utils.isMobileNO(phone)) {
			toast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			return;
		}
		String code = mPostalcode.getText().toString().trim();
		if (!Utils.isPostalCode(code)) {
			toast(this, "请输入正确的邮政编码", Toast.LENGTH_SHORT);
			return;
		}
		String address = mAddressData.getText().toString().trim();
		// After trimming, the detailed address needs at least 4 characters; for example "12号" has
		// length 3 and is rejected.
		if (address == null || "".equals(address) || address.length() < 4) {
			toast(this, "请输入收件详细地址", Toast.LENGTH_SHORT);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userAddress.name", name);
		params.addBodyParameter("userAddress.telephone", phone);
		params.addBodyParameter("userAddress.postcode", code);
		// The province is always sent. City and area are sent only while non-null; they are
		// cleared when a higher level changes or a level has no entries.
		params.addBodyParameter("userAddress.province", mProCode);
		if (mCityCode != null)
			params.addBodyParameter("userAddress.city", mCityCode);
		if (mAreaCode != null)
			params.addBodyParameter("userAddress.area", mAreaCode);
		params.addBodyParameter("userAddress.address", address);
		params.addBodyParameter("userAddress.id", mAddressId);
		// The reply is handled by the CHANGE_ADDRESS case in requestSuccess.
		post(HttpConstant.CHANGE_ADDRESS, params, CHANGE_ADDRESS, true);
	}

	/**
	 * 获取省份列表名称
	 * 
	 * @param data
	 */
	private List<String> getProvinceName(List<Province> data) {
		// The header comes first, so the result holds data.size() + 1 entries; for example 34
		// provinces give 35 entries. The header is the bean's province name while editing,
		// otherwise a prompt.
		List<String> result = new ArrayList<String>();
		if (mAddressBean != null) {
			result.add(mAddressBean.getpName());
		} else {
			result.add("选择省份");
		}
		for (Province p : data) {
			result.add(p.getName());
		}
		return result;
	}

	/**
	 * 获取城市列表名称
	 * 
	 * @param data
	 */
	private List<String> getCityName(List<City> data) {
		List<String> result = new ArrayList<String>();
		// With no cities there will be no area query, so the city and area codes are cleared here.
		// The district spinner is also reset to its own single "无" entry, which makes getAreaName
		// clear the area code again.
		if (data == null || data.isEmpty()) {
			result.add("无");
			mCityCode = null;
			mAreaCode = null;
			mDistrictSp.setAdapter(new ArrayAdapter<String>(this,
					R.layout.market_spinner_item, R.id.market_spinner_tv,
					getAreaName(null)));
			mDistrictSp.setOnItemSelectedListener(areaItemSelectedLister);
			return result;
		}
		if (mAddressBean != null) {
			result.add(mAddressBean.getcName());
		} else {
			result.add("选择城市");
		}
		for (City c : data) {
			result.add(c.getName());
		}
		return result;
	}

	/**
	 * 获取地区列表名称
	 * 
	 * @param data
	 */
	private List<String> getAreaName(List<Area> data) {
		List<String> result = new ArrayList<String>();
		// An empty or missing area list gives a single "无" entry and clears the area code, so the
		// save request omits it.
		if (data == null || data.isEmpty()) {
			result.add("无");
			mAreaCode = null;
			return result;
		}
		if (mAddressBean != null) {
			result.add(mAddressBean.getaName());
		} else {
			result.add("选择区");
		}
		for (Area a : data) {
			result.add(a.getName());
		}
		return result;
	}

	/**
	 * 省份选择监听
	 */
	private OnItemSelectedListener proSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// All three listeners restyle the shown item with a drawable on its right and a fixed
			// text size. The casts require the market_spinner_item root to be a LinearLayout whose
			// first child is a TextView.
			Drawable draw = getResources().getDrawable(R.drawable.tree_ex);
			draw.setBounds(0, 0, draw.getMinimumWidth(),
					draw.getMinimumHeight());
			TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.padding_16));
			tv.setCompoundDrawables(null, null, draw, null);
			// Position 0 is the header and is ignored. For a real pick, position 3 reads mProDatas
			// index 2. The bean is dropped so that later lists get prompt headers and replies no
			// longer chain on their own. The lower codes are then reset and cities are fetched for
			// the new province.
			if (position > 0) {
				mAddressBean = null;
				mProCode = mProDatas.get(position - 1).getCode();
				mCityCode = null;
				mAreaCode = null;
				getCity(mProCode);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 城市选择监听
	 */
	private OnItemSelectedListener cityItemSelectedLister = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Drawable draw = getResources().getDrawable(R.drawable.tree_ex);
			draw.setBounds(0, 0, draw.getMinimumWidth(),
					draw.getMinimumHeight());
			TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.padding_16));
			tv.setCompoundDrawables(null, null, draw, null);
			// Picking a city resets the area code and fetches that city's areas; position 0 is
			// again the header and does nothing.
			if (position > 0) {
				mCityCode = mCityDatas.get(position - 1).getCode();
				mAreaCode = null;
				getArea(mCityCode);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 地区选择监听
	 */
	private OnItemSelectedListener areaItemSelectedLister = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Drawable draw = getResources().getDrawable(R.drawable.tree_ex);
			draw.setBounds(0, 0, draw.getMinimumWidth(),
					draw.getMinimumHeight());
			TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.padding_16));
			tv.setCompoundDrawables(null, null, draw, null);
			// Only the area code is recorded, since there is no lower level to load.
			if (position > 0) {
				mAreaCode = mAreaDatas.get(position - 1).getCode();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case CHANGE_ADDRESS:// 修改地址
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result,
						JsonBooleanBean.class);
				// The screen closes only when the reply's data is true; otherwise it stays open
				// for another try.
				if (jb.isData()) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GET_PROVINCE:// 省份
			try {
				ProvinceData data = BeanUtils.parseJson(result,
						ProvinceData.class);
				mProDatas = data.getData();
				mProvinceSP.setAdapter(new ArrayAdapter<String>(this,
						R.layout.market_spinner_item, R.id.market_spinner_tv,
						getProvinceName(mProDatas)));
				mProvinceSP.setOnItemSelectedListener(proSelectListener);
				// While editing, the chain continues with the bean's stored province code rather
				// than the spinner's entry, which is still the header.
				if (mAddressBean != null)
					getCity(mAddressBean.getProvince());
			} catch (Exception e) {
			}
			break;

		case GET_CITY:// 城市
			try {
				CityData data = BeanUtils.parseJson(result,
						CityData.class);
				mCityDatas = data.getData();
				mCitySp.setAdapter(new ArrayAdapter<String>(this,
						R.layout.market_spinner_item, R.id.market_spinner_tv,
						getCityName(mCityDatas)));
				mCitySp.setOnItemSelectedListener(cityItemSelectedLister);
				// This uses the bean's stored city code; once the user has picked a province the
				// bean is null, and areas are fetched only from the city listener.
				if (mAddressBean != null)
					getArea(mAddressBean.getCity());
			} catch (Exception e) {
			}
			break;

		case GET_AREA:// 地区
			try {
				AreaData data = BeanUtils.parseJson(result,
						AreaData.class);
				mAreaDatas = data.getData();
				mDistrictSp.setAdapter(new ArrayAdapter<String>(this,
						R.layout.market_spinner_item, R.id.market_spinner_tv,
						getAreaName(mAreaDatas)));
				mDistrictSp.setOnItemSelectedListener(areaItemSelectedLister);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
