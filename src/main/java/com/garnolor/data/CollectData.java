/*
 * Response wrapper holding a CollectInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class CollectData extends BaseData{

    private CollectInfo data;

	public CollectInfo getData() {
		return data;
	}

	public void setData(CollectInfo data) {
		this.data = data;
	}
    

}
