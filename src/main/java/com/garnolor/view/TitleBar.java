/*
 * Builds the app's top title bar from the title_bar layout: a back image, a title text with an
 * optional image to its right, and a right-hand slot for one caller-supplied view. The
 * constructors inflate the layout and look up the children, and the two that take an AttributeSet
 * then read the topTitle styled attributes to set the initial title, its size, the back image and
 * which images show. After construction, the public setters change the background, title text,
 * back image and click listeners, all acting directly on the looked-up children.
 */
package com.garnolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolor.R;

/**
 * Application顶部标题栏
 * 
 * 
 */
public class TitleBar extends RelativeLayout {

    /**
     * 标题的布局RelatvieLayout
     */
    private RelativeLayout titleLay;

    /**
     * 返回的符号的Image
     */
    private ImageView titleImg;

    /**
     * TitleBar标题文本右侧的ImageView
     */
    private ImageView titleTextRightImg;

    /**
     * TitleBar标题文本的TextView
     */
    private TextView titleTv;

    /**
     * RelatvieLayout右侧的FrameLayout,放置在RelativeLayout中
     */
    private FrameLayout titleRight;

    /**
     * 布局填充
     * 
     * @see LayoutInflater
     */
    private LayoutInflater mInflater;

    /**
     * 填充后的布局
     */
    private View mView;

    /**
     * 上下文对象Context
     * 
     * @see Context
     */
    private Context mContext;

    /**
     * 构造函数一
     * 
     * @param context
     */
    public TitleBar(Context context) {
        // Without attributes, the title, back image and right image keep whatever the layout
        // itself declares.
        super(context);
        initView(context);
    }

    /**
     * 构造函数二
     * 
     * @param context
     * @param attrs
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * 构造函数三
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * 布局
     * 
     * @param context
     */
    private void initView(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // so the finds below search its new children.
        mView = mInflater.inflate(R.layout.title_bar, this);
        titleLay = (RelativeLayout) mView.findViewById(R.id.top_title_lay);
        titleImg = (ImageView) mView.findViewById(R.id.top_title_img);
        titleTextRightImg = (ImageView)mView.findViewById(R.id.top_title_tv_right_img);
        titleTv = (TextView) mView.findViewById(R.id.top_title_tv);
        titleRight = (FrameLayout) mView.findViewById(R.id.top_title_right);
    }

    /**
     * 属性赋值
     * 
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.topTitle);
        // 初始化标题
        String text = ta.getString(R.styleable.topTitle_tbTitle);
        if (text != null) {
            titleTv.setText(text);
        } else {
            // 默认为应用程序名称
            titleTv.setText(context.getResources().getString(R.string.app_name));
        }

        // 设置字体大小
        float tvSize = ta.getDimension(R.styleable.topTitle_tbTitleSize, 0);
        if (tvSize > 0) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
        }

        // 0 is the no-resource value, so the layout's back image stays unless a drawable is given.
        int backImgId = ta.getResourceId(R.styleable.topTitle_tbTitleSrc, 0);
        if (backImgId > 0) {
            titleImg.setImageResource(backImgId);
        }

        // The back image shows by default and is hidden with GONE, freeing its space, only when
        // tbTitleWithBack is false.
        boolean showBack = ta.getBoolean(R.styleable.topTitle_tbTitleWithBack, true);
        if (!showBack) {
            titleImg.setVisibility(View.GONE);
        }
        
        // Opposite default: the image beside the title is made visible only when
        // tbTitleTvRightShow is true; otherwise its layout visibility is left untouched.
        boolean showRight = ta.getBoolean(R.styleable.topTitle_tbTitleTvRightShow, false);
        if(showRight){
                titleTextRightImg.setVisibility(View.VISIBLE);
        }
        ta.recycle();

    }

    /**
     * 设置标题栏的背景
     * 
     * @param bgId
     *            -R.drawable.xxx
     */
    public void setTitleBg(int bgId) {
        titleLay.setBackgroundResource(bgId);
    }

    /**
     * 设置标题栏的背景色
     * 
     * @param bgColor
     *            -颜色值
     */
    public void setTitleBgColor(int bgColor) {
        titleLay.setBackgroundColor(bgColor);
    }

    /**
     * 设置TitleBar的背景颜色,自定义Background.可实现Gradient
     * 
     * @param drawer
     *            -Drawable
     */
    public void setTitleBgDrawer(Drawable drawer) {
        titleLay.setBackgroundDrawable(drawer);
    }

    /**
     * TitleBar标题内容文本设置,以字符串传入
     * 
     * @param title
     *            -XXX:你要显示的文本
     */
    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    /**
     * TitleBar标题内容文本设置,以数字id传入
     * 
     * @param textId
     *            -R.string.xxx
     */
    public void setTitleText(int textId) {
        titleTv.setText(textId);
    }

    /**
     * 设置标题栏返回键的监听器
     * 
     * @param listener
     */
    public void setTitleBackLis(OnClickListener listener) {
        // The listener goes on the back image only, not on the whole bar.
        titleImg.setOnClickListener(listener);
    }

    /**
     * 设置返回键的图片
     * 
     * @param resId
     *            -R.drawable.xxx
     */
    public void setTitleImg(int resId) {
        titleImg.setImageResource(resId);
    }

    /**
     * 设置返回键的Bitmap
     * 
     * @param bm
     *            -Bitmap
     */
    public void setTitleImg(Bitmap bm) {
        titleImg.setImageBitmap(bm);
    }

    /**
     * 添加View到RelativeLayout右侧
     * 
     * @param view
     */
    public void addTitleRightView(View view) {
        // The right slot holds at most one view: any earlier one is removed before the new view is
        // added.
        if (titleRight.getChildCount() > 0) {
            titleRight.removeAllViews();
        }
        titleRight.addView(view);
    }

    /**
     * 设置TextView标题的事件监听器
     * 
     * @param listener
     *            -View.OnClickListener
     */
    public void setTitleListener(OnClickListener listener) {
        titleTv.setOnClickListener(listener);
    }

}
