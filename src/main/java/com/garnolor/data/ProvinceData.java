/*
 * Provinces reply. getData is null when the reply omits the data list.
 */
package com.garnolor.data;

import com.garnolor.bean.Province;

import java.util.List;

/**
 * Province list reply: data is the list itself, with no Info object.
 */
public class ProvinceData extends BaseData{

	private List<Province> data;

	public List<Province> getData() {
		return data;
	}
}
