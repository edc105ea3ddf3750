/*
 * Cities reply. getData is null when the reply carries no data field.
 */
package com.garnolor.data;

import com.garnolor.bean.City;

import java.util.List;

/**
 * City list reply: data is the list itself, with no Info object.
 */
public class CityData extends BaseData{

	private List<City> data;

	public List<City> getData() {
		return data;
	}
}
