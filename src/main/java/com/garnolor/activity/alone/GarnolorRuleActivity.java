/*
 * Shows the fixed rules layout and adds no logic beyond setting the content view.
 */
package com.garnolor.activity.alone;

import android.os.Bundle;

import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;

/**
 * description ： 规则
 * 
 */
public class GarnolorRuleActivity extends BaseAcitivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.garnolor_rule_activity);

    }
}
