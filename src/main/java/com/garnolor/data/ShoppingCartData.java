/*
 * Wraps a ShoppingCartInfo payload in the data field, alongside whatever BaseData carries.
 */
package com.garnolor.data;

public class ShoppingCartData extends BaseData{
    private ShoppingCartInfo data;

    public ShoppingCartInfo getData() {
        return data;
    }

    public void setData(ShoppingCartInfo data) {
        this.data = data;
    }
}
