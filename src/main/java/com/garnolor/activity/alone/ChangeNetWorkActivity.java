/*
 * Lets the user pick one of four request base paths with buttons. Each tap stores the choice
 * through HttpConstant.changePath and logs the resulting path. It then opens the welcome screen,
 * overwrites the cached "poster" entry and closes this screen.
 */
package com.garnolor.activity.alone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.login.WelcomeActivity;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.ACache;

/**
 * description ： 切换网络请求地址
 * 
 */
public class ChangeNetWorkActivity extends BaseAcitivity {
    @ViewInject(R.id.dp)
    private Button dp;
    @ViewInject(R.id.jb)
    private Button jb;
    @ViewInject(R.id.ww)
    private Button ww;
    @ViewInject(R.id.cs)
    private Button cs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.change_notwork_activity);
	ViewUtils.inject(this);
    }

    /**
     * All four buttons share this handler. The switch maps dp to 1, jb to 2, ww to 3 and cs to 4.
     * An id outside these leaves the path unchanged, but logging, navigation and the cache write
     * still run.
     */
    @OnClick({ R.id.dp, R.id.jb, R.id.ww, R.id.cs })
    public void click(View v) {
	switch (v.getId()) {
	case R.id.dp:
	    HttpConstant.changePath(1);
	    break;
	case R.id.jb:
	    HttpConstant.changePath(2);
	    break;
	case R.id.ww:
	    HttpConstant.changePath(3);
	    break;
	case R.id.cs:
	    HttpConstant.changePath(4);
	    break;
	}
	System.out.println("http---" + HttpConstant.getPath());
	startActivity(WelcomeActivity.class);
	ACache cache = ACache.get(this);
	// The "poster" entry is overwritten before finishing, so it no longer holds what was cached
	// while the earlier path was active.
	cache.put("poster", "");
	finish();
    }
}
