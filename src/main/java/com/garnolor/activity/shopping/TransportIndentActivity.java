/*
 * Shows the detail of one order. onCreate reads the order id from the launching intent and posts
 * it to the order-detail endpoint. requestSuccess parses the reply and hands the order to
 * setIndentData, which fills the views. setIndentData first stores the order's product lines in
 * mShowDatas, which getTotalNumber and getTotalPrice then sum for the item count and the subtotal.
 * Freight, the payment accounts and the logistics trace are shown or hidden according to flags and
 * lists on the parsed order.
 */
package com.garnolor.activity.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.adapter.shopping.TransportAdapter;
import com.garnolor.bean.ExpressBean;
import com.garnolor.bean.IndentBean;
import com.garnolor.bean.IndentTotalBean;
import com.garnolor.bean.WalletDetailBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.IndentDetailData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;

import java.util.List;

public class TransportIndentActivity extends BaseAcitivity {

    @ViewInject(R.id.transport_indent_num)
    private TextView mIndentNum;
    @ViewInject(R.id.transport_consignee)
    private TextView mConsigneeTv;

    /**
     * Injected from the same view id as mIndentProLv; the product adapter is attached through
     * mIndentProLv.
     */
    @ViewInject(R.id.transport_product_list)
    private ListViewInScrollView mProList;

    @ViewInject(R.id.transport_product_return_price)
    private TextView mProReturnPriceTv;

    @ViewInject(R.id.transport_product_total_price)
    private TextView mProTotalPriceTv;

    @ViewInject(R.id.transport_indent_freight)
    private TextView mFreightTv;

    @ViewInject(R.id.transport_freight_style)
    private TextView mFreightStyleTv;

    @ViewInject(R.id.transport_indent_total_price)
    private TextView mIndentTotalPriceTv;

    // 退积分金额
    @ViewInject(R.id.return_account)
    private TextView mReturnTv;

    // 收货地址
    @ViewInject(R.id.transport_address)
    private TextView mAddressTv;
    // 合计
    @ViewInject(R.id.transport_product_total_number)
    private TextView mIndentTotalNumTv;
    // 电话
    @ViewInject(R.id.transport_phone)
    private TextView mPhoneTv;

    @ViewInject(R.id.transport_pay_style_lay)
    private LinearLayout mPayStyleLay;
    // 股东账户
    @ViewInject(R.id.shareholder_account_lay)
    private LinearLayout mShareholderLay;
    // 股东
    @ViewInject(R.id.shareholder_account)
    private TextView mShareholderTv;
    // 基本账户
    @ViewInject(R.id.basic_account_lay)
    private LinearLayout mBasicLay;
    @ViewInject(R.id.basic_account)
    private TextView mBasicTv;
    // 返现账户
    @ViewInject(R.id.return_account_lay)
    private LinearLayout mReturnLay;

    // 物流公司
    @ViewInject(R.id.logistics_company)
    private TextView mLogisticsCompany;
    // 物流单号
    @ViewInject(R.id.logistics_num)
    private TextView mLogisticsNum;

    // 物流综合信息
    @ViewInject(R.id.indent_transport_data_lay)
    private LinearLayout mLogisticeLay;
    // 无物流运输
    @ViewInject(R.id.indent_no_transport_data_lay)
    private LinearLayout mNoLogisticeLay;
    @ViewInject(R.id.zfb_account_lay)
    private LinearLayout mZfbLay;
    @ViewInject(R.id.zfb_account)
    private TextView mZfbTv;

    @ViewInject(R.id.wx_account_lay)
    private LinearLayout mWxLay;
    @ViewInject(R.id.wx_account)
    private TextView mWxTv;

    @ViewInject(R.id.logistics_data_list)
    private ListViewInScrollView mLogisticeDataLv;


    @ViewInject(R.id.transport_product_list)
    private ListViewInScrollView mIndentProLv;

    private TransportAdapter mAdapter;
    /**
     * Product lines of the current order. It is assigned at the top of setIndentData before any
     * total is computed, because getTotalNumber and getTotalPrice read it and fail while it is
     * still null.
     */
    private List<IndentBean> mShowDatas;

    // 详情
    private final static int INDENT_DETAIL = 1;
    private String mIndentId;
    private String mProductId;
    private IndentTotalBean mIndentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport_indent_activity);
        ViewUtils.inject(this);
        // The order id extra becomes the orderId body parameter of the detail request.
        mIndentId = getIntent().getStringExtra("indentId");
        mProductId = getIntent().getStringExtra("productId");
        getIndentData();
    }

    private void getIndentData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", mIndentId);
        post(HttpConstant.INDENT_DETAIL_NEW, params, INDENT_DETAIL, true, true);
    }

    private void setIndentData(IndentTotalBean indentBean) {
        WalletDetailBean payRecord = indentBean.getDetailRecordVO();
        mShowDatas = indentBean.getListOrder();
        mIndentNum.setText("订单编号：" + indentBean.getOrderCode());
        mProReturnPriceTv.setText(indentBean.getRebateMoney() + "");
        // getTotalNumber adds up each line's quantity, e.g. lines with quantities 2 and 1 give
        // "3件商品，总金额为￥".
        mIndentTotalNumTv.setText(getTotalNumber() + "件商品，总金额为￥");
        mProTotalPriceTv.setText(getTotalPrice());
        // For self pickup the freight shows 0 and the grand total equals the product subtotal;
        // otherwise the freight is added, e.g. a subtotal of 28 plus freight "10" gives 38 after
        // formatting. A freight string that is not a number makes Double.valueOf throw, which
        // requestSuccess catches, so the remaining views stay unfilled.
        if (indentBean.isZiTi()) {
            mFreightTv.setText("0");
            mFreightStyleTv.setText("自提");
            mIndentTotalPriceTv.setText(getTotalPrice());
            mLogisticeLay.setVisibility(View.GONE);
        } else {
            mFreightTv.setText(indentBean.getFreight());
            mFreightStyleTv.setText(indentBean.getExpressType());
            mIndentTotalPriceTv.setText(Utils.formatDouble(Double.valueOf(getTotalPrice())
                    + Double.valueOf(indentBean.getFreight())));
            mLogisticeLay.setVisibility(View.VISIBLE);
        }

        // When the order was paid through the return account, the payment block below overwrites
        // this rebate text with that account's value.
        mReturnTv.setText(indentBean.getRebateMoney() + "");
        mConsigneeTv.setText(indentBean.getuAdd().getName());
        String address = "";
        // A null, empty or whitespace-only address is shown as 无.
        if (indentBean.getuAdd().getAddress() != null && !"".equals(indentBean.getuAdd().getAddress().trim())) {
            address = indentBean.getuAdd().getAddress();
        } else {
            address = "无";
        }
        mAddressTv.setText(address);
        mPhoneTv.setText(indentBean.getuAdd().getTelephone());
        // 数据适配器
        mAdapter = new TransportAdapter(this, indentBean.getListOrder(), R.layout.transport_indent_iten_view);
        mIndentProLv.setAdapter(mAdapter);

        // 支付信息
        if (indentBean.isPaySucceed()) {
            mPayStyleLay.setVisibility(View.VISIBLE);
            if (payRecord.showCompany()) {
                setShowPayStyle(mShareholderLay, mShareholderTv, payRecord.getGudongAccount());
            }
            if (payRecord.showBasic()) {
                setShowPayStyle(mBasicLay, mBasicTv, payRecord.getJibenAccount());
            }
            if (payRecord.showReturn()) {
                setShowPayStyle(mReturnLay, mReturnTv, payRecord.getFanxianAccount());
            }
            if (payRecord.showZfb()) {
                setShowPayStyle(mZfbLay, mZfbTv, payRecord.getZhifubao());
            }
            if (payRecord.showWx()) {
                setShowPayStyle(mWxLay, mWxTv, payRecord.getWeixin());
            }
        } else {
            mPayStyleLay.setVisibility(View.GONE);
        }



        // 显示物流信息
        if (indentBean.getExpressList() != null && !indentBean.getExpressList().isEmpty()) {
            mNoLogisticeLay.setVisibility(View.GONE);
            mLogisticeLay.setVisibility(View.VISIBLE);

            mLogisticsCompany.setText(indentBean.getExpressType());
            mLogisticsNum.setText(indentBean.getExpressCode());
            initExpressDatas(indentBean.getExpressList());
        } else {
            mLogisticeLay.setVisibility(View.GONE);
        }

    }

    /**
     * 显示物流详情
     *
     * @param expressList
     */
    private void initExpressDatas(List<ExpressBean> expressList) {
        mLogisticeDataLv.setAdapter(new CommonAdapter<ExpressBean>(this, expressList,
                R.layout.express_item) {

            @Override
            public void convert(ViewHolder holder, ExpressBean t) {
                // Each trace line reads as its time and remark joined by a full-width colon.
                holder.setTextViewText(R.id.express_item_tv, t.getDatetime() + "：" + t.getRemark());
            }
        });
    }

    /**
     * 显示支付信息
     */
    private void setShowPayStyle(final LinearLayout layout, final TextView tv, final String account) {
        layout.setVisibility(View.VISIBLE);
        tv.setText(account);
    }

    private int getTotalNumber() {
        int total = 0;
        for (int i = 0; i < mShowDatas.size(); i++) {
            total += mShowDatas.get(i).getNumber();
        }
        return total;
    }

    /**
     * Sums unit price times quantity over every line and formats the result with
     * Utils.formatDouble, e.g. 12.5 × 2 plus 3 × 1 gives 28 before formatting; an empty list gives
     * 0.
     */
    private String getTotalPrice() {

        double total = 0;
        for (int i = 0; i < mShowDatas.size(); i++) {
            total = total + Double.valueOf(mShowDatas.get(i).getPlayMoney()) * mShowDatas.get(i).getNumber();
        }
        return Utils.formatDouble(total);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        if (requestCode == INDENT_DETAIL) {
            try {
                // Any exception while parsing or filling the views is caught here, so a bad reply
                // leaves the screen partly or wholly unfilled instead of crashing.
                IndentDetailData data = BeanUtils.parseJson(result, IndentDetailData.class);
                mIndentBean = data.getData();
                // A reply whose data is null leaves the screen as laid out.
                if (mIndentBean != null) {
                    setIndentData(mIndentBean);
                }
            } catch (Exception e) {

            }
        }

    }

}
