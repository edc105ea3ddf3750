/*
 * Shows a paged list of 亲民宝 products in a pull-to-refresh scroll view and lets the user buy one.
 * onCreate shows the balance passed in the intent and requests page 1, and each reply code is
 * handled in requestSuccess. A row's buy button opens GarnoLorBaoBuyDialog, and its callback saves
 * the order and posts BUY_PRODUCT. A zero reply ends the purchase; otherwise the amount still due
 * is kept and a pay-choice popup resends the saved order as BUY_PRODUCT_NEW. That reply goes to
 * check for Alipay or to genPayReq for WeChat, and paySucceed reports the outcome.
 */
package com.garnolor.activity.qinminbao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.pay.PayBaseActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.bean.GarnoLorBaoProductBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.Page;
import com.garnolor.data.GarnoLorBaoProductData;
import com.garnolor.dialog.ChoosePayPopupWindow;
import com.garnolor.dialog.GarnoLorBaoBuyDialog;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshScrollView;

import java.util.List;

/**
 * 描述：亲民宝产品列表
 */
public class GarnoLorBaoProductActivity extends PayBaseActivity {

    @ViewInject(R.id.qinminbao_product_list)
    private ListViewInScrollView mProductLv;
    @ViewInject(R.id.qinminbao_product_myqmb)
    private TextView mMoneyTv;
    @ViewInject(R.id.qinminbao_product_scroll)
    private PullToRefreshScrollView mScroll;
    @ViewInject(R.id.qinminbao_product_list_null)
    private TextView mNoDataTv;

    /**
     * Request code for a product-list page; requestSuccess uses it to route the reply.
     */
    private static final int PRODUCT_DATA = 1;
    /**
     * 购买亲民宝产品
     */
    private static final int BUY_PRODUCT = 2;
    /**
     * 购买亲民宝产品new
     */
    private static final int BUY_PRODUCT_NEW = 3;


    /**
     * Order details saved when a purchase is sent, so the pay-choice popup can resend the same
     * order through buyGarnoLorBaoNew.
     */
    private String mId;
    /**
     * Price returned by the buy dialog and count read from it, kept so the popup can resend the
     * same order.
     */
    private String mPayMoney;
    private String mPayNum;
    /**
     * Balance from the intent extra "money"; it is only displayed.
     */
    private String mHaveMoney;
    /**
     * Backing list shared with the adapter; it is null before the first load and cleared on
     * pull-down, so the next reply counts as a fresh load.
     */
    private List<GarnoLorBaoProductBean> mDatas;
    private QmbProductAdatpter mAdatpter;

    /**
     * Page to request next; it only moves forward when a reply reports that another page exists.
     */
    private int mCurrentPage = 1;

    private GarnoLorBaoBuyDialog mDialog;

    /**
     * Holder of the row whose buy button was pressed last; its convert view anchors the pay-choice
     * popup.
     */
    private ViewHolder mHolder;
    /**
     * 记录点击的是第几条亲民宝
     */
    private int mPayPosition;
    private ChoosePayPopupWindow mPop;

    /**
     * 1 for Alipay, 2 for WeChat. The popup sets it just before buyGarnoLorBaoNew, and
     * requestSuccess reads it to pick the payment path.
     */
    private int mPayType = 1;

    /**
     * Amount still due after the balance, taken from the BUY_PRODUCT reply and passed to check for
     * Alipay.
     */
    private String mBuyMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinminbao_product_activity);
        ViewUtils.inject(this);

        mHaveMoney = getIntent().getStringExtra("money");
        // Without the extra, the balance view keeps the text from its layout.
        if (mHaveMoney != null) {
            mMoneyTv.setText(mHaveMoney);
        }
        mScroll.setOnRefreshListener(refreshListener);
        getProductDatas();
    }

    private void getProductDatas() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page.currentPage", String.valueOf(mCurrentPage));
        // Pages hold 15 items; mCurrentPage picks which one is fetched.
        params.addBodyParameter("page.pageSize", "15");
        post(HttpConstant.QINMINBAO_PRODUCT_LIST, params, PRODUCT_DATA, true, true);

    }

    /**
     * 点击购买
     */
    private void buyGarnoLorBao(String id, String price, String num) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("qinminbaoId", id);
        params.addBodyParameter("buyMoney", price);
        params.addBodyParameter("count", num);
        post(HttpConstant.QINMINBAO_BUY_ONE, params, BUY_PRODUCT, true, true);
    }

    /**
     * @param type  1-支付宝 2-微信
     */
    private void buyGarnoLorBaoNew(String id, String price, String num, String type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("qinminbaoId", id);
        params.addBodyParameter("buyMoney", price);
        params.addBodyParameter("count", num);
        params.addBodyParameter("payType", type);
        post(HttpConstant.QINMINBAO_BUY_ONE_NEW, params, BUY_PRODUCT_NEW, true, true);
    }

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Resetting the page and clearing the list makes the reply path build a new adapter
            // instead of appending.
            mCurrentPage = 1;
            if (mDatas != null) {
                mDatas.clear();
            }
            getProductDatas();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // No increment here, because the previous reply already advanced mCurrentPage; for
            // example, page 1 with hasNext sets it to 2, so this pull requests page 2.
            getProductDatas();
        }
    };

    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        switch (requestCode) {
            case PRODUCT_DATA:
                try {
                    // The refresh spinner is stopped before parsing, so it ends even if parsing
                    // throws; exceptions in this case are caught and ignored.
                    mScroll.onRefreshComplete();
                    GarnoLorBaoProductData data = BeanUtils.parseJson(result, GarnoLorBaoProductData.class);
                    // An empty or missing list shows the no-data text and leaves the page counter
                    // and pull mode as they were.
                    if (data.getData().getGarnoLorBaoSaleVOList() != null && !data.getData().getGarnoLorBaoSaleVOList().isEmpty()) {
                        mNoDataTv.setVisibility(View.GONE);
                        Page page = data.getData().getPage();
                        // With more pages, both pull directions are allowed and the counter moves
                        // to the next page; otherwise only pull-down stays.
                        if (page.isHasNext()) {
                            mScroll.setMode(PullToRefreshBase.Mode.BOTH);
                            ++mCurrentPage;
                        } else {
                            mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // An absent or empty list marks a fresh load: the response list becomes
                        // the backing list of a new adapter. A later page is appended.
                        if (mDatas == null || mDatas.isEmpty()) {
                            mDatas = data.getData().getGarnoLorBaoSaleVOList();
                            mAdatpter = new QmbProductAdatpter(this, mDatas, R.layout.qinminbao_product_item);
                            mProductLv.setAdapter(mAdatpter);
                        } else {
                            mDatas.addAll(data.getData().getGarnoLorBaoSaleVOList());
                            mAdatpter.updata(mDatas);
                        }
                    } else {
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }
                break;
            case BUY_PRODUCT:

                try {
                    JsonStringBean jb = BeanUtils.parseJson(result, JsonStringBean.class);
                    // The reply data is read as a number: 0 means the balance covered the whole
                    // purchase, while a value such as 20.5 means 20.5 is still due and the popup
                    // opens. Non-numeric data throws, is caught, and nothing happens.
                    if (Float.valueOf(jb.getData()) == 0) {
                        toast("购买成功");
                        finish();
                    } else {
                        mBuyMoney = jb.getData();
                        qinminbaoPay(mHolder);
                    }
                } catch (Exception e) {
                }


                break;
            case BUY_PRODUCT_NEW:
                try {
                    JsonStringBean js = BeanUtils.parseJson(result, JsonStringBean.class);
                    // mPayType was set by the popup just before the request; the Alipay path
                    // passes the due amount and the reply data to check, and the WeChat path
                    // passes the reply data to genPayReq.
                    if (mPayType == 1) {
                        check("亲民宝", "产品应付金额", mBuyMoney, js.getData(), HttpConstant.getPath() + HttpConstant.PAY_SUCCESS_QMB);
                    } else if (mPayType == 2) {
                        genPayReq(js.getData());
                    }
                } catch (Exception e) {
                }


                break;
        }
    }

    /**
     * 亲民宝余额不足
     */
    private void qinminbaoPay(final ViewHolder holder) {
        // The popup is anchored to the clicked row's view, so mHolder must already be set by the
        // buy click.
        mPop = new ChoosePayPopupWindow(this, holder.getConvert());
        mPop.setTitleText("您的亲民宝余额不足，不足部分请选择支付方式：");
        mPop.setOnPopupWindowListener(new ChoosePayPopupWindow.OnPopupWindowListener() {
            @Override
            public void onFromZFB() {
                // The type is set before the request, so requestSuccess picks the right path for
                // the reply.
                mPayType = 1;
                // Resends the order saved by the dialog callback, with payType "1".
                buyGarnoLorBaoNew(mId, mPayMoney, mPayNum, "1");
            }

            @Override
            public void onFromWX() {
                mPayType = 2;
                // Same order, with payType "2".
                buyGarnoLorBaoNew(mId, mPayMoney, mPayNum, "2");
            }
        });
    }


    @Override
    protected void paySucceed(boolean isSucceed) {
        if (isSucceed) {
            toast("购买成功");
            finish();
        } else {
            toast("支付失败");
        }
    }

    /**
     * Binds each product to a row and wires that row's buy button into the purchase flow.
     */
    private class QmbProductAdatpter extends CommonAdapter<GarnoLorBaoProductBean> {

        public QmbProductAdatpter(Context context, List<GarnoLorBaoProductBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final GarnoLorBaoProductBean t) {
            // The formatted rate is multiplied by 100 so it reads as a percentage; if formatDouble
            // yields 0.5, the view shows "50.0".
            String rate = String.valueOf(Double.valueOf(Utils.formatDouble(t.getRate())) * 100);
            holder.setImgResource(R.id.qinminbao_product_item_img, t.getImage())
                    .setTextViewText(R.id.qinminbao_product_item_name, t.getTitle())
                    .setTextViewText(R.id.qinminbao_product_item_yield, rate)
                    .setTextViewText(R.id.qinminbao_product_item_price, "￥" + t.getPrice())
                    .setTextViewText(R.id.qinminbao_product_item_deadline, "到期时间：\n" + t.getEndTime())
                    .setTextViewText(R.id.qinminbao_product_item_now_num, t.getRemainCount())
                    .setTextViewText(R.id.qinminbao_product_item_total_num, "/" + t.getCount());
            // A new listener is set on every bind, so it always captures the holder and product
            // currently shown in that row.
            holder.getView(R.id.qinminbao_product_item_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Products flagged noBuy only show a toast, and no dialog opens.
                    if (t.isNoBuy()) {
                        toast("您当前已持有其它产品，不能继续购买");
                    } else {
                        // Saves the row for the popup anchor before the dialog opens.
                        mHolder = holder;
                        mPayPosition = holder.getPosition();
                        // The remaining count is parsed as an int for the dialog; a non-numeric
                        // value throws inside this click.
                        mDialog = new GarnoLorBaoBuyDialog(mContext, t.getPrice(), Integer.valueOf(t.getRemainCount()));
                        mDialog.show();
                        mDialog.setBuyListener(new GarnoLorBaoBuyDialog.setBuyListener() {
                            @Override
                            public void buy(String price) {
                                // Order fields are saved only when the network is up, and the
                                // request is sent with those same saved values.
                                if (Utils.isNetworkConnected(GarnoLorBaoProductActivity.this)) {
                                    mId = t.getId();
                                    mPayMoney = price;
                                    mPayNum = String.valueOf(mDialog.getPayNum());
                                    buyGarnoLorBao(mId, price, mPayNum);
                                } else {
                                    toast("网络已断开，请检查您的网络！");
                                }
                            }
                        });
                    }
                }
            });

        }
    }
}
