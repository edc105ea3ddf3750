package com.garnolor.data;

/**
 * GarnoLorBao consumption response; data holds GarnoLorBaoConsumeInfo and stays null until set.
 */
public class GarnoLorBaoConsumeData extends BaseData{

	private GarnoLorBaoConsumeInfo data;

	public GarnoLorBaoConsumeInfo getData() {
		return data;
	}

	public void setData(GarnoLorBaoConsumeInfo data) {
		this.data = data;
	}
	
}
