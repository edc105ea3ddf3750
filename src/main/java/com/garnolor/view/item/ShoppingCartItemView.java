/*
 * Inflates the shopping_cart_item_view layout into this row and binds its checkbox, image,
 * quantity control and product text fields through @ViewInject.
 */
package com.garnolor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.view.AddAndSubtractView;

/**
 * Only the binding is done here; the fields are private and no setters exist, so any code that
 * fills them must live in this class.
 */
public class ShoppingCartItemView extends LinearLayout {

	/**
	 * 选中图片
	 */
	@ViewInject(R.id.shopping_cart_item_cb)
	private CheckBox mCheckBox;

	/**
	 * 图片
	 */
	@ViewInject(R.id.shopping_cart_item_img)
	private ImageView mImg;

	/**
	 * 加减View
	 */
	@ViewInject(R.id.shopping_cart_item_product_add_or_substract)
	private AddAndSubtractView mAddOrSubstract;

	/**
	 * 数量
	 */
	@ViewInject(R.id.shopping_cart_item_product_number)
	private TextView mProductNumber;

	/**
	 * 价格
	 */
	@ViewInject(R.id.shopping_cart_item_product_price)
	private TextView mProductPrice;

	/**
	 * 商品名称
	 */
	@ViewInject(R.id.shopping_cart_item_product_name)
	private TextView mProductName;

	/**
	 * 商品属性
	 */
	@ViewInject(R.id.shopping_cart_item_product_attr)
	private TextView mProductAttr;

	/**
	 * Each constructor funnels into the three-argument one, so inflation happens once whichever is
	 * used.
	 */
	public ShoppingCartItemView(Context context) {
		this(context, null);
	}

	public ShoppingCartItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShoppingCartItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the children and returns this view, which is what
		// ViewUtils.inject scans for the annotated fields.
		View view = inflater.inflate(R.layout.shopping_cart_item_view, this);
		ViewUtils.inject(view);
	}

}
