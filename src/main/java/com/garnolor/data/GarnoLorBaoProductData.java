package com.garnolor.data;

/**
 * Wraps a GarnoLorBaoProductInfo payload in the data field, alongside whatever BaseData carries.
 */
public class GarnoLorBaoProductData extends BaseData{
    private GarnoLorBaoProductInfo data;

    public GarnoLorBaoProductInfo getData() {
        return data;
    }

    public void setData(GarnoLorBaoProductInfo data) {
        this.data = data;
    }
}
