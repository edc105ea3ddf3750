/*
 * Areas reply. getData returns null when the reply has no data field.
 */
package com.garnolor.data;

import com.garnolor.bean.Area;

import java.util.List;

/**
 * Area list reply: data is the list itself, with no Info object.
 */
public class AreaData extends BaseData{

	private List<Area> data;

	public List<Area> getData() {
		return data;
	}
}
