/*
 * Shows the signed-in user's shopping cart and lets them select items, delete them after a
 * confirmation dialog, or send the selection to the checkout screen. initData runs from
 * onViewCreated and again from onResume, posts the cart request, and requestSuccess handles the
 * reply by request code, building the list adapter and choosing between the item layout and the
 * empty layout. The footer totals are rewritten by updateTotalData, both when a broadcast on
 * Constant.UPDATE_SHOPPING_CART_TOTAL_DATA arrives and after the adapter is built or checkout
 * succeeds. A confirmed delete and a successful checkout both remove the adapter's selected
 * objects from the shared mCartDatas list, then refresh the adapter or show the empty layout.
 */
package com.garnolor.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.shopping.SettleAccountsActivity;
import com.garnolor.adapter.shopping.ShoppingCartAdapter;
import com.garnolor.application.MyApplication;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.ShoppingCartBean;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ShoppingCartData;
import com.garnolor.dialog.CommonDialog;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.view.CenterHorImgBtn;
import com.garnolor.view.ListViewInScrollView;

import java.util.List;

/**
 * 购物车界面
 */
public class ShoppingCartFragment extends BaseFragment {
    /**
     * Request codes passed to post and matched in requestSuccess; FOR_SETTLE is the
     * startActivityForResult code checked in onActivityResult.
     */
    private static final int CART_DATAS = 1;
    private static final int DELETE_CART_DATAS = 2;
    private static final int FOR_SETTLE = 7;
    /**
     * Set in onViewCreated, so getInstance returns null until a view has been created and
     * afterwards returns the most recently created instance.
     */
    private static ShoppingCartFragment mFragment;
    /**
     * The list object handed to the adapter. getCartDatas empties it before each reload, so
     * requestSuccess sees it empty and builds a fresh adapter.
     */
    private List<ShoppingCartBean> mCartDatas;
    private ShoppingCartAdapter mAdapter;
    private double totalPrice;
    private Integer number = 0;
    /**
     * Kept so the cancel button and a successful delete reply can both dismiss the same dialog.
     */
    private CommonDialog mDialog;

    // 从页面往上走的箭头
    @ViewInject(R.id.shopping_cart_return_top)
    private ImageView mReturnTopImg;
    // 全选
    @ViewInject(R.id.shopping_cart_cb)
    private CheckBox mCheckBox;
    // 有商品显示的布局
    @ViewInject(R.id.shopping_cart_product_show_lay)
    private RelativeLayout mShowProductView;
    // 无商品布局
    @ViewInject(R.id.shopping_cart_no_product)
    private View mNoProductView;
    // 无商品情况下去购物
    @ViewInject(R.id.shopping_cart_no_product_go_shopping)
    private Button mGoShopping;
    // 整个ScrollView
    @ViewInject(R.id.shopping_cart_scroll)
    private ScrollView mScroll;
    // 购物车商品列表
    @ViewInject(R.id.shopping_cart_product_list)
    private ListViewInScrollView mShowProductLv;
    // 选中删除按钮
    @ViewInject(R.id.shopping_cart_product_delete)
    private CenterHorImgBtn mDeleteBtn;
    // 选中结算按钮
    @ViewInject(R.id.shopping_cart_product_settle_accounts)
    private CenterHorImgBtn mSettleAccountsBtn;
    // 所选商品总数量
    @ViewInject(R.id.shopping_cart_product_total_number)
    private TextView mProductTotalNum;
    // 所选商品返还的价格
    @ViewInject(R.id.shopping_cart_product_return_price)
    private TextView mProductReturnPrice;
    // 所选商品总价格
    @ViewInject(R.id.shopping_cart_product_total_price)
    private TextView mProductTotalPrice;
    /**
     * Registered with the host activity in registBroad and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    public static ShoppingCartFragment getInstance() {
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shopping_cart_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so it must
        // run before any line below touches those views.
        mFragment = this;
        ViewUtils.inject(this);
        MyApplication.mCheckBox = mCheckBox;
        // Registering before initData means a totals broadcast sent during the first load already
        // reaches updateTotalData.
        registBroad();
        initData();
        initCenterHorImgBtnLis();
        // 屏幕滑动事件，滑动超过400时显示回到顶部的箭头
        mScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scroll offset is read only when a touch event arrives, so the arrow follows
                // the position at touch time. Example: at scrollY 401 the arrow shows, and at 400
                // it hides.
                if (v.getScrollY() > 400) {
                    mReturnTopImg.setVisibility(View.VISIBLE);
                } else {
                    mReturnTopImg.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Reloads the cart each time the fragment resumes, which picks up changes made on
            // other screens.
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // 注册广播
    private void registBroad() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action recomputes the footer from the adapter's current
                // selection.
                updateTotalData();
            }
        };
        IntentFilter filter = new IntentFilter(Constant.UPDATE_SHOPPING_CART_TOTAL_DATA);
        getActivity().registerReceiver(mReceiver, filter);
    }

    // 更新所选商品数据
    private void updateTotalData() {
        // Before the first cart reply there is no adapter, so the footer labels keep their layout
        // text.
        if (mAdapter != null) {
            mProductTotalNum.setText("您选择了" + mAdapter.getTotalNumber() + "件商品");
            mProductReturnPrice.setText(mAdapter.getSelectReturnPrice());
            mProductTotalPrice.setText(mAdapter.getSelectTotalPrice());
        }
    }

    // 初始化删除按钮和结算按钮
    private void initCenterHorImgBtnLis() {
        mDeleteBtn.setBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // An empty selection only shows a toast. The dialog, and so the delete
                    // request, is reached only with at least one item selected.
                    if (mAdapter.getSelectPositions().isEmpty()) {
                        toast("您还未选择任何物品");
                    } else {
                        showDeleteDialog();
                    }
                }
            }
        });
        mSettleAccountsBtn.setBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    if (mAdapter.getSelectPositions().size() > 0) {
                        // Every extra is read from the adapter's current selection, so checkout
                        // receives the same items the footer totals describe.
                        Intent intent = new Intent(getActivity(), SettleAccountsActivity.class);
                        intent.putExtra("totalPrice", mAdapter.getSelectTotalPrice());
                        intent.putExtra("price", mAdapter.getGoodsPrices());
                        intent.putExtra("ids", mAdapter.getGoodsIds());
                        intent.putExtra("shoppingIds", mAdapter.getShoppingIds());
                        intent.putExtra("number", mAdapter.getGoodsNumbers());
                        intent.putExtra("attr", mAdapter.getGoodsAttrs());
                        intent.putExtra("obj", mAdapter.getSelectProducts());
                        intent.putExtra("message", mAdapter.getProductMessage());
                        intent.putExtra("colorIds", mAdapter.getAttrsIds());
                        // The result returns to onActivityResult under FOR_SETTLE.
                        startActivityForResult(intent, FOR_SETTLE);
                    } else {
                        toast("您还未选择任何物品");
                    }
                }
            }
        });
    }

    // 注解点击
    @OnClick({R.id.shopping_cart_return_top, R.id.shopping_cart_no_product_go_shopping})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.shopping_cart_return_top:
                // 返回顶部
                mScroll.smoothScrollTo(0, 0);
                mReturnTopImg.setVisibility(View.GONE);
                break;
            case R.id.shopping_cart_no_product_go_shopping:
                // 去购物
                MainActivity.getInstance().markerClick();
                MainActivity.getInstance().getBottomNavView().setNavSelectIndex(2);
                break;
        }
    }

    public void initData() {
        if (getActivity() != null) {
            // 访客不请求购物数据
            if (!LocalUtils.isVisitor(getActivity())) {
                getCartDatas();
            }
            // Attached on every initData call, so each call replaces the previous listener rather
            // than adding another.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mAdapter != null) {
                        // Pushes the select-all state into the adapter when one exists. The label
                        // then flips between select-all and cancel-select-all text.
                        mAdapter.setChecked(isChecked);
                    }
                    if (isChecked) {
                        mCheckBox.setText("取消全选");
                    } else {
                        mCheckBox.setText("全选");
                    }
                }
            });
        }
    }

    private void getCartDatas() {
        // Clearing here, rather than replacing the reference, is what makes the emptiness check in
        // requestSuccess true and forces a new adapter.
        if (mCartDatas != null) {
            mCartDatas.clear();
        }
        RequestParams params = new RequestParams();
        // Requests only the first page with a page size of 100, so at most that page of entries is
        // loaded.
        params.addBodyParameter("page.currentPage", "1");
        params.addBodyParameter("page.pageSize", "100");
        post(HttpConstant.SHOPPING_CART_LIST, params, CART_DATAS, true, true);
    }

    // 删除所选购物车中的商品
    private void deleteGoods() {
        RequestParams params = new RequestParams();
        // Sends the adapter's shopping ids for the current selection. The same getter feeds the
        // checkout intent.
        params.addBodyParameter("ids", mAdapter.getShoppingIds());
        post(HttpConstant.DELETE_CART_GOODS, params, DELETE_CART_DATAS, true, true);
    }

    // 弹出删除对话框
    private void showDeleteDialog() {
        mDialog = new CommonDialog(getActivity());
        mDialog.show();
        mDialog.setTitleImg(R.drawable.ic_shopping_orange);
        mDialog.setTitleText("删除");
        mDialog.setContentText("确定要删除所选项吗？");
        mDialog.setLeftBtnText("取消");
        mDialog.setRightBtnText("确定");
        // The confirm button only sends the request. The dialog is dismissed only when the delete
        // reply reports success, so it stays open if the server returns false.
        mDialog.setCommonBtnListener(new CommonDialog.CommonDialogBtnListener() {

            @Override
            public void right(View v) {
                // 删除所选购物车中的商品
                deleteGoods();
            }

            @Override
            public void left(View v) {
                mDialog.dismiss();
            }
        });
    }

    // 网络请求成功
    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        switch (requestCode) {
            case CART_DATAS:
                // 获取购物车列表数据
                try {
                    // Parse failures and any other exception in this case are caught below and
                    // ignored, leaving the views unchanged.
                    ShoppingCartData data = BeanUtils.parseJson(result, ShoppingCartData.class);
                    if (data.isOk()) {
                        // 判断购物车数据是否为空
                        if ((data.getData().getShoppList() != null) && !data.getData().getShoppList().isEmpty()) {
                            // 有数据
                            mNoProductView.setVisibility(View.GONE);
                            mShowProductView.setVisibility(View.VISIBLE);
                            // A new adapter is built only when the list is null or empty.
                            // getCartDatas normally clears it first, so each successful load
                            // rebuilds the adapter.
                            if ((mCartDatas == null) || mCartDatas.isEmpty()) {
                                // mCartDatas now refers to the parsed list itself, and later
                                // removals in deletion and checkout change that same list.
                                mCartDatas = data.getData().getShoppList();
                                // 放入适配器
                                mAdapter = new ShoppingCartAdapter(getActivity(), mCartDatas, R.layout.shopping_cart_item_view);
                                mShowProductLv.setAdapter(mAdapter);
                                // Carries the current select-all checkbox state into the new
                                // adapter before the totals are drawn.
                                mAdapter.setChecked(mCheckBox.isChecked());
                                updateTotalData();
                            }
                        } else {
                            // 无数据
                            mShowProductView.setVisibility(View.GONE);
                            mNoProductView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case DELETE_CART_DATAS:
                // 删除所选购物车中的商品
                try {
                    JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
                    if (jb.isData()) {
                        mDialog.dismiss();
                        // 删除后去除数据源里面的数据
                        List<ShoppingCartBean> selected = mAdapter.getSelectObjects();
                        for (int i = 0; i < selected.size(); i++) {
                            mCartDatas.remove(selected.get(i));
                        }
                        // Once the last item is gone, the empty layout replaces the list instead
                        // of showing an empty adapter.
                        if (mCartDatas.isEmpty()) {
                            // 购物车为空
                            mShowProductView.setVisibility(View.GONE);
                            mNoProductView.setVisibility(View.VISIBLE);
                        } else {
                            // 更新适配器
                            mAdapter.updata(mCartDatas);
                        }
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from checkout removes the purchased items. A cancelled checkout
        // leaves the cart as it was.
        if (requestCode == FOR_SETTLE && resultCode == Activity.RESULT_OK) {
            // 结算后去除数据源里面已选的商品
            List<ShoppingCartBean> selected = mAdapter.getSelectObjects();
            for (int i = 0; i < selected.size(); i++) {
                mCartDatas.remove(selected.get(i));
            }
            if (mCartDatas.isEmpty()) {
                // 购物车为空
                mShowProductView.setVisibility(View.GONE);
                mNoProductView.setVisibility(View.VISIBLE);
                // Returns before the adapter and footer totals are updated, because the list
                // layout is hidden.
                return;
            }
            // 更新适配器
            mAdapter.updata(mCartDatas);
            // Recomputes the footer for the remaining items, because the removed ones were the
            // selected ones.
            updateTotalData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Unregisters with the activity that registerReceiver was called on in registBroad.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

}
