package com.garnolor.data;

import com.garnolor.bean.GarnoLorBaoBean;

/**
 * data is a single GarnoLorBaoBean directly rather than an Info wrapper.
 */
public class GarnoLorBaoData extends BaseData{

	private GarnoLorBaoBean data;

	public GarnoLorBaoBean getData() {
		return data;
	}

	public void setData(GarnoLorBaoBean data) {
		this.data = data;
	}

	

	
	
}
